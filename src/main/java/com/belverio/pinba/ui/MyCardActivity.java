/*
 * Shows the signed-in user's cards in a vertical RecyclerView and keeps that list in step with the
 * server. onCreate does the setup in this order: it binds and styles the header, picks the owner
 * type from the user's role, builds the list with init, loads it with getCards, and registers with
 * EventBus. After that, any RefreshCardMessage makes onEventMainThread call getCards again, and
 * onDestroy unregisters. getCards sends the user id, page, page size and owner type to the remote
 * "getCards" call. On code 200 with data it gives the records to the adapter; on any other code it
 * shows the server message in a toast.
 */
package com.belverio.pinba.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.MyCardAdatper;
import com.belverio.pinba.entity.CardEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.evenbusMessage.RefreshCardMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyCardActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.my_card)
    RecyclerView myCard;
    private MyCardAdatper adatper;
    /**
     * Page number and page size sent by getCards. Nothing in this class changes them, so every
     * request asks for page 1 with a size of 100.
     */
    private int page = 1;
    private int pageNum = 100;
    /**
     * Owner type sent with the card request. It is USER by default and becomes COMPANY in onCreate
     * when the user's role is 2.
     */
    private String from_type = "USER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmy_card);
        ButterKnife.bind(this);
        headerImg.setImageResource(R.mipmap.icon_pus);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerTitle.setText(R.string.PersionalCenter_card);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        // This check runs before getCards in onCreate, so the first request already carries the
        // right owner type.
        if (ContextParameter.getUsersInfo().getRole()==2){
            from_type="COMPANY";
        }
        init();
        getCards();
        EventBus.getDefault().register(this);
    }

    private void init(){
        // Adds 10 dp of space on each side of every card. The dp value is converted to pixels each
        // time an item is laid out.
        myCard.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left= AppUtils.dip2px(MyCardActivity.this,10);
                outRect.right= AppUtils.dip2px(MyCardActivity.this,10);
                outRect.bottom=  AppUtils.dip2px(MyCardActivity.this,10);
                outRect.top=AppUtils.dip2px(MyCardActivity.this,10);
            }
        });
        LinearLayoutManager manager=new LinearLayoutManager(MyCardActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        myCard.setLayoutManager(manager);
        // The adapter starts empty and is only filled when getCards gets a successful response.
        adatper=new MyCardAdatper(MyCardActivity.this);
        myCard.setAdapter(adatper);
    }

    @OnClick({R.id.header_left_icon, R.id.header_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_img:
                // The header image opens the add-card screen. The list here is only reloaded when
                // a RefreshCardMessage arrives.
                AppUtils.toActivity(this, AddCardActivity.class);
                break;
        }
    }



    private void getCards() {
        // Arguments are passed by position as plain Objects. Their order (user id, page, page
        // size, owner type) has to match the remote method named "getCards".
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class,Object.class},
                new Object[]{ContextParameter.getUsersInfo().getId_(),page,pageNum,from_type}, "getCards", new SupportSubscriber<Response<DataList<CardEntity>>>() {
            @Override
            public void onNext(Response<DataList<CardEntity>> listResponse) {
                if (listResponse.getCode() == 200) {
                    // A 200 response without data leaves the cards already on screen unchanged.
                    if (listResponse.getData() != null) {
                       // Each successful load replaces the adapter's whole list; it does not
                       // append a page.
                       adatper.setList(listResponse.getData().getRecords());
                       adatper.notifyDataSetChanged();
                    }
                } else {
                    T.show(MyCardActivity.this, listResponse.getMsg(), Toast.LENGTH_SHORT);
                }
            }

        });
    }


    @Subscribe
    public void onEventMainThread(RefreshCardMessage messageEvent) {
       getCards();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
