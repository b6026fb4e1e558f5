/*
 * Shows a single-choice list made of a parent IndustryEntity from the extras followed by its child
 * records from the server, and sends the chosen entry into one of several flows. onCreate reads
 * the extras, builds the adapter, shows a loading dialog and calls getIndustry. The callback fills
 * list and, when a company is being edited, preselects its current business range. onViewClicked
 * then updates the company through updateCompany when one was passed in. Otherwise the int extra
 * type chooses one of three actions: saving to the local database, posting an IndustryMessage on
 * EventBus and returning, or posting a Specialty through addSpecialty. Each branch does nothing
 * while the adapter's selection is -1.
 */
package com.belverio.pinba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.SpecialtyAdatper;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.IndustryEntity;
import com.belverio.pinba.evenbusMessage.ArticleOrQuizClassifyChangeMessage;
import com.belverio.pinba.evenbusMessage.IndustryChangeMessage;
import com.belverio.pinba.evenbusMessage.IndustryMessage;
import com.belverio.pinba.evenbusMessage.RefreshCompanyListMessage;
import com.belverio.pinba.evenbusMessage.SpecialtyChangeMessage;
import com.belverio.pinba.evenbusMessage.UpdateCompanyMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.Specialty;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

public class ChoiseSpecialtyActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.choise_specialty_list)
    ListView choiseSpecialtyList;
    @BindView(R.id.header_right_text)
    TextView headerRightText;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    /**
     * This is non-null only when a "company" extra is passed. It then takes precedence over type
     * on confirm and is changed in place with the chosen industry.
     */
    private CompanyEntity companyEntity;//判断是修改还是添加
    private SpecialtyAdatper adatper;
    /**
     * Values 1 to 6 each select a confirm action in onViewClicked. Any other value, including 0
     * when the key is absent, makes confirm do nothing unless companyEntity is set.
     */
    private int type = 0;//判断是添加自己的还是查询的
    /**
     * Its id is the query argument for getIndustry, and it is also inserted as the first
     * selectable row.
     */
    private IndustryEntity parent;
    /**
     * This is the adapter's backing data, and adapter positions index straight into it.
     */
    private List<IndustryEntity> list = new ArrayList<>();
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choise_specialty);
        ButterKnife.bind(this);
        type = getIntent().getExtras().getInt("type");
        companyEntity = (CompanyEntity) getIntent().getExtras().getSerializable("company");
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.ChoiseIndustry_title);
        headerRightText.setText(R.string.confrim);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        loadingDialog = new LoadingDialog(this);
        parent = (IndustryEntity) getIntent().getExtras().getSerializable("parent");
        adatper = new SpecialtyAdatper(this);
        // When editing, the selection starts at -1, so confirm is ignored until the fetch
        // preselects the company's range or the user picks a row.
        if (companyEntity != null) {
            adatper.setChoisePersition(-1);
        }
        choiseSpecialtyList.setAdapter(adatper);
        loadingDialog = new LoadingDialog(this);
        // Stays visible until getIndustry's onNext or onResponseError dismisses it.
        loadingDialog.show();
        getIndustry();


    }

    private void getIndustry() {
        // Sends parent.getId() as the fourth positional argument of the "getIndustry" call. Each
        // argument is declared as Object for the reflective request.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class}, new Object[]{1, 100, "", parent.getId()}, "getIndustry", new SupportSubscriber<Response<DataList<IndustryEntity>>>() {
            @Override
            public void onNext(Response<DataList<IndustryEntity>> dataListResponse) {
                L.e("",dataListResponse.toString());
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // If data or records are null, list stays empty and nothing can be selected.
                if (dataListResponse.getData() != null && dataListResponse.getData().getRecords() != null) {
                    // Puts the parent first, then its children. For a parent with three children,
                    // list becomes [parent, c1, c2, c3], and positions 0 to 3 map to those
                    // entries.
                    list.add(parent);
                    list.addAll(dataListResponse.getData().getRecords());
                    if (companyEntity != null) {
                        // The scan does not stop at a match, so if several entries share the
                        // company's business_range_id, the last one becomes the selection.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId() == companyEntity.getBusiness_range_id()) {
                                adatper.setChoisePersition(i);
                            }
                        }
                    }
                    adatper.setList(list);
                    adatper.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponseError(Response response) {
                // On failure the dialog is closed and the server's message is shown as a short
                // toast. The list stays as it was.
                super.onResponseError(response);
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                T.show(ChoiseSpecialtyActivity.this,response.getMsg(),Toast.LENGTH_SHORT);
            }
        });


    }


    @OnClick({R.id.header_left_icon, R.id.header_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_right_text:
                // The company path is checked before type, so a passed company always leads to an
                // update rather than one of the type flows.
                if (companyEntity != null) {
                    if (adatper.getChoisePersition() != -1) {
                        // Both the id and the name of the chosen entry are copied, so the company
                        // sent to the server and the one broadcast afterwards carry the same
                        // range.
                        companyEntity.setBusiness_range_id(list.get(adatper.getChoisePersition()).getId());
                        companyEntity.setBusiness_range(list.get(adatper.getChoisePersition()).getName());
                        updateCompany();
                    }
                } else {
                    // Types 1 and 6 both store the chosen entity locally. They differ only in the
                    // type value set on it (1 or 2) and in the message posted afterwards.
                    if (type == 1) {
                        if (adatper.getChoisePersition() != -1) {
                            try {
                                IndustryEntity industryEntity = list.get(adatper.getChoisePersition());
                                industryEntity.setType(1);
                                MyApplication.dbManager.save(industryEntity);
                                // With CLEAR_TOP plus SINGLE_TOP, an existing NewIndustryActivity
                                // in the task is brought back and the activities above it are
                                // finished, instead of a new copy being started.
                                AppUtils.toActivity(ChoiseSpecialtyActivity.this, NewIndustryActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                EventBus.getDefault().post(new IndustryChangeMessage());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (type == 2) {
                        if (adatper.getChoisePersition() != -1) {
                            AppUtils.toActivity(ChoiseSpecialtyActivity.this, CompanyInfoActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Type 2 returns to CompanyInfoActivity and hands over the chosen
                            // entity through an IndustryMessage rather than an intent extra.
                            EventBus.getDefault().post(new IndustryMessage(list.get(adatper.getChoisePersition())));
                        }
                    } else if (type == 3) {
                        if (adatper.getChoisePersition() != -1) {
                            Specialty specialty = new Specialty();
                            // Builds the new specialty for the current user from ContextParameter,
                            // using the chosen industry's id as the specialty id.
                            specialty.setUid(ContextParameter.getUsersInfo().getId_());
                            specialty.setSpecialty_id(list.get(adatper.getChoisePersition()).getId());
                            specialty.setIs_main(101);
                            addSpecialty(specialty);
                        }
                    } else if (type == 4) {
                        if (adatper.getChoisePersition() != -1) {
                            AppUtils.toActivity(ChoiseSpecialtyActivity.this, WriteQuizArticleActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            EventBus.getDefault().post(new IndustryMessage(list.get(adatper.getChoisePersition())));
                        }
                    } else if (type == 5) {
                        if (adatper.getChoisePersition() != -1) {
                            // Unlike types 2 and 4, type 5 posts the message before navigating.
                            EventBus.getDefault().post(new IndustryMessage(list.get(adatper.getChoisePersition())));

                            AppUtils.toActivity(this, TermsSearchActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }

                    } else if (type == 6) {
                        if (adatper.getChoisePersition() != -1) {
                            try {
                                IndustryEntity industryEntity = list.get(adatper.getChoisePersition());
                                industryEntity.setType(2);
                                MyApplication.dbManager.save(industryEntity);
                                AppUtils.toActivity(ChoiseSpecialtyActivity.this, NewIndustryActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // Type 6 posts ArticleOrQuizClassifyChangeMessage instead of
                                // IndustryChangeMessage after saving with type 2.
                                EventBus.getDefault().post(new ArticleOrQuizClassifyChangeMessage());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }
                break;
        }
    }

    /**
     * Sends the modified companyEntity to "updateCompany". On onNext, which checks no response
     * code, it broadcasts the updated company and a list refresh, then returns to
     * CompanyInfoActivity. No error override exists here, so failures use SupportSubscriber's own
     * handling.
     */
    private void updateCompany() {
        RXUtils.requestPost(this, companyEntity, "updateCompany", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                EventBus.getDefault().post(new UpdateCompanyMessage(companyEntity));
                EventBus.getDefault().post(new RefreshCompanyListMessage());
                AppUtils.toActivity(ChoiseSpecialtyActivity.this, CompanyInfoActivity.class, "android.intent.action.VIEW", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            }
        });
    }


    /**
     * Posts the new specialty to "addSpecialty". On onNext it broadcasts SpecialtyChangeMessage so
     * listeners reload, then returns to MyExpertiseActivity with the clear-top flags.
     */
    private void addSpecialty(Specialty specialty) {
        RXUtils.requestPost(this, specialty, "addSpecialty", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                EventBus.getDefault().post(new SpecialtyChangeMessage());
                AppUtils.toActivity(ChoiseSpecialtyActivity.this, MyExpertiseActivity.class, "android.intent.action.VIEW", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            }
        });
    }

}
