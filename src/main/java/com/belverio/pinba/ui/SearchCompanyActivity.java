/*
 * Lets the user pick a company: typing at least three characters fetches up to 1000 matching
 * companies into a list, or the typed name can be kept as it is. The entity to fill arrives in the
 * intent extras as either "currentCompanyEntity" or "workExpericenceEntity". Confirm writes the
 * choice into whichever of the two is non-null, checking currentCompanyEntity first. It then posts
 * that entity on the default EventBus in the matching message type and closes the screen.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.SearchCompanyAdatper;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.CurrentCompanyEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.WorkExpericenceEntity;
import com.belverio.pinba.evenbusMessage.CurrentCompanyMessage;
import com.belverio.pinba.evenbusMessage.ResumeWorkExperienceMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchCompanyActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.company_list)
    ListView companyList;
    @BindView(R.id.company_edit)
    EditText companyEdit;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.confrim)
    Button confrim;


    private SearchCompanyAdatper adatper;

    private List<CompanyEntity> list = new ArrayList<>();

    /**
     * page is never changed in this class, so every search asks for page 1 with up to 1000 rows.
     */
    private int page = 1,pageNum = 1000;
    private CurrentCompanyEntity currentCompanyEntity;
    private WorkExpericenceEntity workExpericenceEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company);
        ButterKnife.bind(this);

        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.SearchCompany_title);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        adatper = new SearchCompanyAdatper(this);
        companyList.setAdapter(adatper);
        // Confirm uses currentCompanyEntity when it is non-null and otherwise falls back to
        // workExpericenceEntity.
        currentCompanyEntity = (CurrentCompanyEntity) getIntent().getExtras().getSerializable("currentCompanyEntity");
        workExpericenceEntity = (WorkExpericenceEntity) getIntent().getExtras().getSerializable("workExpericenceEntity");
        companyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString();
                // Text shorter than three characters sends no request and leaves the last list on
                // screen; for example, "ab" does nothing while "abc" searches.
                if(editable.length()>=3){
                    getCompany(key);

                }

            }
        });
    }

    @OnClick({R.id.header_left_icon, R.id.confrim})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.confrim:
                // -1 means no row is chosen; getCompany resets it to -1 whenever a new list
                // arrives, so a chosen position refers to the list now shown.
                if(adatper.getChoisePersition()!=-1){
                    if(null !=currentCompanyEntity){
                        // The two entities store the fields differently: here setCompany takes the
                        // company id and setName the name, while the work experience entity takes
                        // the name in setCompany and the id in setCompany_id.
                        currentCompanyEntity.setCompany(list.get(adatper.getChoisePersition()).getId_());
                        currentCompanyEntity.setName(list.get(adatper.getChoisePersition()).getName());
                    }else{
                        workExpericenceEntity.setCompany(list.get(adatper.getChoisePersition()).getName());
                        workExpericenceEntity.setCompany_id(list.get(adatper.getChoisePersition()).getId_());
                    }
                }else{
                    // With no row chosen, only the typed text is stored as the name, and no
                    // company id is set.
                    if(null !=currentCompanyEntity){
                       currentCompanyEntity.setName(companyEdit.getText().toString());
                    }else{
                        workExpericenceEntity.setCompany(companyEdit.getText().toString());
                    }
                }
                // The message type follows the same null check as above, so it always matches the
                // entity that was filled.
                if(null !=currentCompanyEntity){
                    EventBus.getDefault().post(new CurrentCompanyMessage(currentCompanyEntity));
                }else{
                    EventBus.getDefault().post(new ResumeWorkExperienceMessage(workExpericenceEntity));
                }

                finish();
                break;

        }
    }


    /**
     * Every response replaces the whole list. A response whose key no longer matches the typed
     * text is ignored.
     */
    private void getCompany(final String key) {

        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class},
                new Object[]{0, page, pageNum, key},
                "getComanyList", new SupportSubscriber<Response<DataList<CompanyEntity>>>() {
            @Override
            public void onNext(Response<DataList<CompanyEntity>> dataListResponse) {
                if (!key.equals(companyEdit.getText().toString())) {
                    return;
                }
                if (dataListResponse.getData() != null) {
                    // The selection is cleared before the rows are swapped, so an old position
                    // cannot point into the new list.
                    list.clear();
                    adatper.setChoisePersition(-1);
                    list.addAll(dataListResponse.getData().getRecords());
                    adatper.setList(list);
                    adatper.notifyDataSetChanged();
                }
            }
        });

    }
}
