/*
 * Lets the user choose a company size from a list fetched from the server. On create it loads the
 * sizes, preselects the entry whose id matches the passed company's scale_id, and shows them
 * through the adapter. Confirming a selection either posts a CompanySizeMessage back when no
 * company was passed, or writes the choice into the passed company and sends updateCompany. After
 * that request returns, it posts UpdateCompanyMessage and RefreshCompanyListMessage.
 */
package com.belverio.pinba.ui;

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
import com.belverio.pinba.adapter.CompanySizeAdatper;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.CompanySizeEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.evenbusMessage.CompanySizeMessage;
import com.belverio.pinba.evenbusMessage.RefreshCompanyListMessage;
import com.belverio.pinba.evenbusMessage.UpdateCompanyMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CompanySizeActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_right_text)
    TextView headerRightText;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.company_size_list)
    ListView companySizeList;
    private CompanySizeAdatper adatper;
    /**
     * Filled by getCompanySize; its indices match the adapter's positions, so the chosen position
     * indexes straight into it.
     */
    private List<CompanySizeEntity> list = new ArrayList<>();
    private CompanyEntity companyEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_size);
        ButterKnife.bind(this);
        // Null when the caller passed no company, and that choice decides whether confirm posts a
        // message or updates the server.
        companyEntity = (CompanyEntity) getIntent().getExtras().getSerializable("company");
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.CompanyInfo_company_size);
        headerRightText.setText(R.string.confrim);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        adatper = new CompanySizeAdatper(this);
        getCompanySize();
    }

    @OnClick({R.id.header_left_icon, R.id.header_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_right_text:
                // -1 means nothing is chosen, so confirm then does nothing and the screen stays
                // open.
                if (adatper.getChoisePersition() != -1) {
                    if (companyEntity == null) {
                        EventBus.getDefault().post(new CompanySizeMessage(list.get(adatper.getChoisePersition()) ));
                        finish();
                        break;
                    }
                    companyEntity.setScale(list.get(adatper.getChoisePersition()).getName());
                    companyEntity.setScale_id(list.get(adatper.getChoisePersition()).getId());
                    // The screen stays open until the update reply, when onNext finishes it.
                    updateCompany();
                }
                break;
        }


    }

    private void getCompanySize() {

        RXUtils.request(this, new Class[]{Object.class}, new Object[]{0}, "getCompanySize", new SupportSubscriber<Response<DataList<CompanySizeEntity>>>() {
            @Override
            public void onNext(Response<DataList<CompanySizeEntity>> response) {
                if (response.getData() != null) {
                    // Records are appended, and the adapter is attached only when data is present;
                    // a null body leaves the list empty and the ListView with no adapter.
                    list.addAll(response.getData().getRecords());
                    if (companyEntity != null) {
                        for (int i = 0; i < list.size(); i++) {
                            // The first size whose id equals the company's scale_id becomes the
                            // selection; with no match the adapter keeps its own selection.
                            if (list.get(i).getId() == companyEntity.getScale_id()) {
                                adatper.setChoisePersition(i);
                                break;
                            }
                        }
                    }

                    // The selection is set before attaching the adapter, so the first draw already
                    // marks the preselected row.
                    adatper.setList(list);
                    companySizeList.setAdapter(adatper);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(CompanySizeActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }


    private void updateCompany() {
        RXUtils.requestPost(this, companyEntity, "updateCompany", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                // onNext posts the changed entity without checking the response code;
                // CompanyInfoActivity's UpdateCompanyMessage handler redraws its rows from it.
                EventBus.getDefault().post(new UpdateCompanyMessage(companyEntity));
                EventBus.getDefault().post(new RefreshCompanyListMessage());
                finish();
            }
        });
    }
}
