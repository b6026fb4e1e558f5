/*
 * Lists the signed-in user's specialties in a ListView and offers a button to add one. onCreate
 * binds and styles the header and the add button, registers with EventBus, attaches the adapter
 * and calls getMyExpertiseList. That method calls the remote "getMySpecialty" with only the user
 * id and refills the local list with the returned records. A SpecialtyChangeMessage reloads the
 * list, and onDestroy unregisters. The add button opens ChoiseIndustryActivity with type 3 in the
 * bundle, and the back icon finishes the screen.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.MyExpertiseAdatper;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.evenbusMessage.SpecialtyChangeMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.Specialty;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyExpertiseActivity extends BaseActivity {


    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.my_expertise_list)
    ListView myExpertiseList;
    @BindView(R.id.add)
    Button add;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    private MyExpertiseAdatper adatper;
    /**
     * Local copy given to the adapter. Each load clears and refills this same instance.
     */
    private List<Specialty> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_expertise);
        ButterKnife.bind(this);
        getMyExpertiseList();
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.PersionalCenter_my_expertise);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        // The add button's background drawable id is picked at run time by AppUtils.getIconbtnBg
        // rather than set in the layout.
        add.setBackground(getResources().getDrawable(AppUtils.getIconbtnBg()));
        EventBus.getDefault().register(this);
        adatper=new MyExpertiseAdatper(this);
        myExpertiseList.setAdapter(adatper);
        getMyExpertiseList();
    }


    @OnClick({R.id.add, R.id.header_left_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add:
                Bundle bundle = new Bundle();
                // The bundle carries type 3 to ChoiseIndustryActivity.
                bundle.putInt("type", 3);
                AppUtils.toActivity(MyExpertiseActivity.this, ChoiseIndustryActivity.class, bundle);
                break;
            case R.id.header_left_icon:
                finish();
                break;
        }
    }

    private void getMyExpertiseList() {
        // Only the user id is sent, with no page or size, unlike the other lists in these screens.
        RXUtils.request(MyExpertiseActivity.this, new Class[]{Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_()}, "getMySpecialty", new SupportSubscriber<Response<DataList<Specialty>>>() {
            @Override
            public void onNext(Response<DataList<Specialty>> expertiseEntityEntityResponse) {
                // The response code is not checked. A response without data leaves the current
                // list in place.
                if (expertiseEntityEntityResponse.getData() != null) {
                    // Clearing first keeps records from an earlier load from appearing twice.
                    list.clear();
                    list.addAll(expertiseEntityEntityResponse.getData().getRecords());
                    adatper.setList(list);
                    adatper.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(SpecialtyChangeMessage demandChangeMessage) {
        getMyExpertiseList();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
