/*
 * Loads a list of industries into a ListView and, when a row is tapped, opens
 * ChoiseSpecialtyActivity. It passes on the tapped industry together with the "type" and "company"
 * values it received from its own launching intent. A loading dialog is shown before the single
 * request is made. Both the success and the error callbacks dismiss it.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.belverio.pinba.adapter.IndustryAdatper;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.IndustryEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ChoiseIndustryActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.choise_industry_list)
    ListView choiseIndustryList;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    private IndustryAdatper adatper;
    private List<IndustryEntity> list=new ArrayList<>();
    private CompanyEntity companyEntity;
    private LoadingDialog loadingDialog;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choise_industry);
        ButterKnife.bind(this);
        // The launching intent must carry extras, since getExtras() is dereferenced directly. A
        // missing "type" reads as 0, and a missing "company" stays null and is forwarded as is.
        type=getIntent().getExtras().getInt("type");
        companyEntity= (CompanyEntity) getIntent().getExtras().getSerializable("company");
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.ChoiseIndustry_title);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        adatper=new IndustryAdatper(this);
        choiseIndustryList.setAdapter(adatper);
        // The dialog is shown before getIndustry, so that whichever callback arrives can dismiss
        // it.
        loadingDialog=new LoadingDialog(this);loadingDialog.show();
        getIndustry();
        choiseIndustryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // position indexes list directly, which is only valid while the adapter shows list
                // in the same order.
                bundle.putSerializable("parent",list.get(position));
                bundle.putInt("type",type);
                bundle.putSerializable("company",companyEntity);
                AppUtils.toActivity(ChoiseIndustryActivity.this, ChoiseSpecialtyActivity.class,bundle);
            }
        });
    }


    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }


    private void getIndustry() {
        // Sends the four values 1, 100, "" and 0 through "getIndustry", each declared as
        // Object.class.
        RXUtils.request(this, new Class[]{Object.class,Object.class,Object.class,Object.class}, new Object[]{1,100,"",0}, "getIndustry", new SupportSubscriber<Response<DataList<IndustryEntity>>>() {
            @Override
            public void onNext(Response<DataList<IndustryEntity>> response) {
                L.e("",response.toString());
                // isShowing guards against dismissing a dialog that is already closed.
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Records are appended without clearing first. This is correct only because
                // getIndustry runs once, while list is still empty.
                if(response.getData()!=null&&response.getData().getRecords()!=null){
                    list.addAll(response.getData().getRecords());
                    adatper.setList(list);
                    adatper.notifyDataSetChanged();
                }

            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Shows the server's message as a short toast after the dialog is closed.
                T.show(ChoiseIndustryActivity.this,response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }
}
