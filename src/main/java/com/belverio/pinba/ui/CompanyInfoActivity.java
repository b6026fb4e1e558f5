/*
 * Edits or creates a company profile: user nickname, sex, position, full name, location, size,
 * advantages, description, email, abbreviation, website, business range and business hours. The
 * integer extra activity_type picks the mode: 1 loads the user's current company from the server,
 * 3 takes a company passed in the intent, and any other value starts an empty form. Clicking a row
 * opens a separate editing screen with a Bundle holding the mode and the current company. Those
 * screens answer by posting EventBus messages, which the onEventMainThread handlers store in
 * fields and show. Confirm checks position and full name, then addCompany builds a new
 * CompanyEntity from the stored fields and posts it.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.CompanySizeEntity;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.IndustryEntity;
import com.belverio.pinba.entity.LocationEntity;
import com.belverio.pinba.evenbusMessage.AbbreviationMessage;
import com.belverio.pinba.evenbusMessage.BusinessHourMessage;
import com.belverio.pinba.evenbusMessage.CompanySizeMessage;
import com.belverio.pinba.evenbusMessage.EmailMessage;
import com.belverio.pinba.evenbusMessage.FullNameMessage;
import com.belverio.pinba.evenbusMessage.IndustryMessage;
import com.belverio.pinba.evenbusMessage.LocationMessage;
import com.belverio.pinba.evenbusMessage.NIckNameMessage;
import com.belverio.pinba.evenbusMessage.PositionMessage;
import com.belverio.pinba.evenbusMessage.ProfileMessage;
import com.belverio.pinba.evenbusMessage.RefreshCompanyListMessage;
import com.belverio.pinba.evenbusMessage.SexMessage;
import com.belverio.pinba.evenbusMessage.UniqueAdvantagesMessage;
import com.belverio.pinba.evenbusMessage.UpdateCompanyMessage;
import com.belverio.pinba.evenbusMessage.UpdateUserInfoMessage;
import com.belverio.pinba.evenbusMessage.WebSiteMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CompanyInfoActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.nick_name_layout)
    RelativeLayout nickNameLayout;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.sex_layout)
    RelativeLayout sexLayout;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.position_layout)
    RelativeLayout positionLayout;
    @BindView(R.id.full_name)
    TextView fullName;
    @BindView(R.id.full_name_layout)
    RelativeLayout fullNameLayout;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.location_layout)
    RelativeLayout locationLayout;
    @BindView(R.id.company_size)
    TextView companySize;
    @BindView(R.id.company_size_layout)
    RelativeLayout companySizeLayout;
    @BindView(R.id.unique_advantages)
    TextView uniqueAdvantages;
    @BindView(R.id.unique_advantages_layout)
    RelativeLayout uniqueAdvantagesLayout;
    @BindView(R.id.profile)
    TextView profile;
    @BindView(R.id.profile_layout)
    RelativeLayout profileLayout;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.email_layout)
    RelativeLayout emailLayout;
    @BindView(R.id.abbreviation)
    TextView abbreviation;
    @BindView(R.id.abbreviation_layout)
    RelativeLayout abbreviationLayout;
    @BindView(R.id.website)
    TextView website;
    @BindView(R.id.website_layou)
    RelativeLayout websiteLayou;
    @BindView(R.id.scope)
    TextView scope;
    @BindView(R.id.scope_layout)
    RelativeLayout scopeLayout;
    @BindView(R.id.Business_Hours)
    TextView BusinessHours;
    @BindView(R.id.Business_Hours_layout)
    RelativeLayout BusinessHoursLayout;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    /**
     * Shown only for the addCompany request and dismissed in both of its callbacks.
     */
    private LoadingDialog loadingDialog;
    @BindView(R.id.confrim)
    Button confrim;
    /**
     * These strings start null and are filled only by the matching message handlers; init never
     * sets them, so they hold only values edited on this screen.
     */
    private String nickNameStr;
    private String sexStr;
    private String positionStr;
    private String fullNameStr;
    private String profileStr;
    private String emailStr;
    private String abbreviationStr;
    private String websiteStr;
    /**
     * Mode from the intent: 1 edits the user's company loaded from the server, 3 edits a passed
     * company, and anything else creates a new one.
     */
    private int activity_type;
    /**
     * Advantages from UniqueAdvantagesMessage; null until that message arrives, and addCompany
     * sends it as it is.
     */
    private List<ConfiguresEntity> list;
    /**
     * These start as empty objects so addCompany can call their getters even when the user never
     * picked a location, size, range or hours.
     */
    private IndustryEntity industryEntity = new IndustryEntity();
    private LocationEntity locationEntity = new LocationEntity();
    private CompanySizeEntity companySizeEntity = new CompanySizeEntity();
    private BusinessHourMessage businessHourMessage = new BusinessHourMessage();
    /**
     * Null in new-company mode unless an UpdateCompanyMessage arrives; init and the business-hours
     * handler skip their entity work while it is null.
     */
    private CompanyEntity companyEntity;
    /**
     * Set only by SexMessage; stays 0 otherwise and is sent as the new company's user_sex.
     */
    private int sex_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);
        ButterKnife.bind(this);
        // Registered before any edit screen can open, so no reply is missed; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        loadingDialog=new LoadingDialog(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        // The starting intent must carry extras; a missing activity_type key reads as 0 and falls
        // into the new-company branch.
        activity_type = getIntent().getExtras().getInt("activity_type");
        if (activity_type == 1) {
            headerTitle.setText(R.string.update_data);
            // getCompany fills companyEntity asynchronously; until the reply arrives, the rows
            // show only what the layout holds.
            getCompany();
        } else if (activity_type == 3) {
            headerTitle.setText(R.string.update_data);
            companyEntity = (CompanyEntity) getIntent().getExtras().getSerializable("company");
            // Nickname and sex rows are hidden in modes other than 1.
            sexLayout.setVisibility(View.GONE);
            nickNameLayout.setVisibility(View.GONE);
            init();
        } else {
            headerTitle.setText(R.string.new_company);
            // Confirm is made visible only here; the other modes leave it as the layout sets it.
            confrim.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.GONE);
            nickNameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies companyEntity into the rows, first overwriting its nickname and sex with the
     * logged-in user's values.
     */
    private void init() {
        if (companyEntity != null) {
            companyEntity.setUser_nickname(ContextParameter.getUsersInfo().getNickname());
            nickName.setText(companyEntity.getUser_nickname());
            companyEntity.setUser_sex(ContextParameter.getUsersInfo().getSex());
            // Sex 1 shows male; every other value, 0 included, shows female.
            if (companyEntity.getUser_sex() == 1) {
                sex.setText(R.string.Sex_male);
            } else {
                sex.setText(R.string.Sex_female);
            }
            position.setText(companyEntity.getUser_position());
            fullName.setText(companyEntity.getName());
            location.setText(companyEntity.getLocation());
            companySize.setText(companyEntity.getScale());
            // Shows the advantage count followed by the lights string, e.g. 3 fortes gives "3"
            // plus that text; getFortes must not be null here.
            uniqueAdvantages.setText(companyEntity.getFortes().size() + getResources().getString(R.string.lights));
            profile.setText(companyEntity.getDescription());
            email.setText(companyEntity.getEmail());
            abbreviation.setText(companyEntity.getAbbreviation());
            website.setText(companyEntity.getWebsite());
            scope.setText(companyEntity.getBusiness_range());
            // Reuses EditCardActivity's formatter to turn the week and the start and end times
            // into one line.
            BusinessHours.setText(EditCardActivity.businessHours(this, companyEntity.getWeek(), companyEntity.getStart_time(), companyEntity.getEnd_time()));
        }
    }

    @OnClick({R.id.header_left_icon, R.id.confrim, R.id.nick_name_layout,R.id.sex_layout, R.id.position_layout, R.id.full_name_layout,R.id.location_layout, R.id.company_size_layout, R.id.unique_advantages_layout, R.id.profile_layout, R.id.email_layout, R.id.abbreviation_layout, R.id.website_layou, R.id.scope_layout,R.id.Business_Hours_layout})
    public void onViewClicked(View view) {
        // Every click gets the mode and the current company, which may be null;
        // CompanySizeActivity, for example, posts a message back when the company is null and
        // otherwise updates the server itself.
        Bundle bundle = new Bundle();
        bundle.putInt("activity_type", activity_type);
        bundle.putSerializable("company", companyEntity);
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.nick_name_layout:
                // The type value chooses the field EditActivity edits: 1 nickname, 2 full name, 3
                // profile, 4 email, 5 abbreviation, 6 website, 7 position.
                bundle.putInt("type", 1);
                bundle.putString("editStr", nickNameStr);
                AppUtils.toActivity(this, EditActivity.class, bundle  );
                break;
            case R.id.sex_layout:
                bundle.putInt("sex", sex_id);
                AppUtils.toActivity(this, SexActivity.class, bundle);
                break;
            case R.id.position_layout:
                bundle.putInt("type", 7);
                bundle.putString("editStr", positionStr);
                AppUtils.toActivity(this, EditActivity.class, bundle  );
                break;
            case R.id.full_name_layout:
                bundle.putInt("type", 2);
                bundle.putString("editStr", fullNameStr);
                AppUtils.toActivity(this, EditActivity.class, bundle  );
                break;
            case R.id.location_layout:
                AppUtils.toActivity(this, MapActvity.class, bundle);
                break;
            case R.id.company_size_layout:
                AppUtils.toActivity(this, CompanySizeActivity.class,bundle);
                break;
            case R.id.unique_advantages_layout:
                // Here and for ChoiseIndustryActivity, type is read by a different screen, so its
                // values there need not match EditActivity's.
                bundle.putInt("type", 1);
                AppUtils.toActivity(this, UniqueAdvantagesActivity.class,bundle);
                break;
            case R.id.profile_layout:
                bundle.putInt("type", 3);
                bundle.putString("editStr", profileStr);
                AppUtils.toActivity(this, EditActivity.class, bundle  );
                break;
            case R.id.email_layout:
                bundle.putInt("type", 4);
                bundle.putString("editStr", emailStr);
                AppUtils.toActivity(this, EditActivity.class, bundle  );
                break;
            case R.id.abbreviation_layout:
                bundle.putInt("type", 5);
                bundle.putString("editStr", abbreviationStr);
                AppUtils.toActivity(this, EditActivity.class, bundle  );
                break;
            case R.id.website_layou:
                bundle.putInt("type", 6);
                bundle.putString("editStr", websiteStr);
                AppUtils.toActivity(this, EditActivity.class, bundle  );
                break;
            case R.id.scope_layout:
                bundle.putInt("type", 2);
                AppUtils.toActivity(this, ChoiseIndustryActivity.class, bundle);
                break;
            case R.id.Business_Hours_layout:
                AppUtils.toActivity(this, BusinessHoursActivity.class, bundle );
                break;
            case R.id.confrim:
                // Only position and full name are required; every other field may still be null or
                // empty when the company is sent.
                if (StringUtils.isEmpty(positionStr) || StringUtils.isEmpty(fullNameStr)) {
                    T.show(this,R.string.new_info_remaind,Toast.LENGTH_SHORT);
                  // Leaves the switch without calling addCompany, so the form stays open for
                  // correction.
                  break;
                }
                addCompany();
                break;

        }
    }

    /**
     * The local companyEntity shadows the field, so a loaded or passed company is never used here;
     * every value comes from the fields filled by messages.
     */
    private void addCompany() {
        loadingDialog.show();
        CompanyEntity companyEntity = new CompanyEntity();
        // The owner is always the logged-in user taken from ContextParameter.
        companyEntity.setUid(ContextParameter.getUsersInfo().getId_());
        companyEntity.setUser_nickname(nickNameStr);
        companyEntity.setUser_sex(sex_id);
        companyEntity.setUser_position(positionStr);
        companyEntity.setName(fullNameStr);
        companyEntity.setLocation(locationEntity.getLocation());
        companyEntity.setLatitude(locationEntity.getLatitude());
        companyEntity.setLongitude(locationEntity.getLongitude());
        companyEntity.setScale_id(companySizeEntity.getId());
        companyEntity.setScale(companySizeEntity.getName());
        companyEntity.setFortes(list);
        companyEntity.setDescription(profileStr);
        companyEntity.setEmail(emailStr);
        companyEntity.setAbbreviation(abbreviationStr);
        companyEntity.setWebsite(websiteStr);
        companyEntity.setBusiness_range_id(industryEntity.getId());
        companyEntity.setBusiness_range(industryEntity.getName());
        companyEntity.setWeek(businessHourMessage.getWeek());
        companyEntity.setStart_time(businessHourMessage.getStart_time());
        companyEntity.setEnd_time(businessHourMessage.getEnd_time());
        // Posted under the "addCompany" request name; both callbacks dismiss the dialog first so
        // it never outlives the request.
        RXUtils.requestPost(this, companyEntity, "addCompany", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Only code 200 closes the screen; any other code shows the server message and
                // keeps the form for a retry.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new RefreshCompanyListMessage());
                    // The server makes a user's first company the main one: the user info is reloaded.
                    EventBus.getDefault().post(new UpdateUserInfoMessage());
                    finish();
                } else {
                    T.show(CompanyInfoActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                // The base error handling runs first, then the dialog is dismissed and the message
                // is shown.
                super.onResponseError(response);
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                T.show(CompanyInfoActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops messages from reaching views of a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(NIckNameMessage nIckNameMessage) {
        nickNameStr = nIckNameMessage.getNickName();
        nickName.setText(nickNameStr);
    }

    @Subscribe
    public void onEventMainThread(PositionMessage positionMessage) {
        positionStr = positionMessage.getPosition();
        position.setText(positionStr);
    }

    @Subscribe
    public void onEventMainThread(FullNameMessage fullNameMessage) {
        fullNameStr = fullNameMessage.getFullName();
        fullName.setText(fullNameStr);
    }

    @Subscribe
    public void onEventMainThread(ProfileMessage profileMessage) {
        profileStr = profileMessage.getProfile();
        profile.setText(profileStr);
    }

    @Subscribe
    public void onEventMainThread(EmailMessage emailMessage) {
        emailStr = emailMessage.getEmail();
        email.setText(emailStr);
    }

    @Subscribe
    public void onEventMainThread(AbbreviationMessage abbreviationMessage) {
        abbreviationStr = abbreviationMessage.getAbbreviation();
        abbreviation.setText(abbreviationStr);
    }

    @Subscribe
    public void onEventMainThread(WebSiteMessage webSiteMessage) {
        websiteStr = webSiteMessage.getWebsite();
        website.setText(websiteStr);
    }


    @Subscribe
    public void onEventMainThread(LocationMessage locationMessage) {
        // Replaces the default entity, so later addCompany calls send this location with its
        // latitude and longitude.
        locationEntity = locationMessage.getLocationEntity();
        location.setText(locationEntity.getLocation());
    }

    @Subscribe
    public void onEventMainThread(IndustryMessage industryMessage) {
        // The chosen industry supplies both the business range id and name sent by addCompany.
        industryEntity = industryMessage.getIndustryEntity();
        scope.setText(industryEntity.getName());
    }

    @Subscribe
    public void onEventMainThread(CompanySizeMessage companySizeMessage) {
        companySizeEntity = companySizeMessage.getCompanySizeEntity();
        companySize.setText(companySizeEntity.getName());
    }

    @Subscribe
    public void onEventMainThread(UniqueAdvantagesMessage uniqueAdvantagesMessage) {
        // The list is stored whatever it holds, but the label changes only for a non-empty list;
        // with null or empty the previous count stays on screen.
        list = uniqueAdvantagesMessage.getList();
        if (list != null && list.size() > 0) {
            uniqueAdvantages.setText(list.size() + getResources().getString(R.string.lights));
        }
    }

    @Subscribe
    public void onEventMainThread(SexMessage sexMessage) {
        sexStr=sexMessage.getSex();
        sex_id=sexMessage.getSex_id();
        sex.setText(sexStr);
    }

    @Subscribe
    public void onEventMainThread(BusinessHourMessage businessHourMessage) {
        // Kept so addCompany can read week and times when no company entity exists.
        this.businessHourMessage = businessHourMessage;
        BusinessHours.setText(EditCardActivity.businessHours(this, businessHourMessage.getWeek(), businessHourMessage.getStart_time(), businessHourMessage.getEnd_time()));
        // when creating a new company there is no entity yet; addCompany reads the stored message
        if (companyEntity != null) {
            companyEntity.setWeek(businessHourMessage.getWeek());
            companyEntity.setStart_time(businessHourMessage.getStart_time());
            companyEntity.setEnd_time(businessHourMessage.getEnd_time());
        }
    }

    @Subscribe
    public void onEventMainThread(UpdateCompanyMessage updateCompanyMessage) {
         // CompanySizeActivity posts this after its update request returns; init then redraws
         // every row from the updated entity.
         companyEntity=updateCompanyMessage.getCompanyEntity();
         init();
    }

   private void getCompany(){
        // The company id is turned into a string by concatenation; no error override is given, so
        // a failed request is handled only by SupportSubscriber's defaults.
        RXUtils.requestGet(this,""+ContextParameter.getUsersInfo().getCompany_id(),"getCompany",new SupportSubscriber<Response<CompanyEntity>>(){
              @Override
              public void onNext(Response<CompanyEntity> response) {
                 companyEntity=response.getData();
                 init();
            }
      });
   }

}
