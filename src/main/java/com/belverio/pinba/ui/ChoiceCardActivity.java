/*
 * Lets the user pick one of their cards and send it into a chat conversation. onCreate reads the
 * target conversation from the intent, chooses "COMPANY" instead of "USER" as the owner type when
 * the user's role is 2, sets up the list and loads the cards. Loaded cards accumulate in list,
 * which the adapter shares. The adapter tracks which position is selected, and the header send
 * icon turns that card's id and background into a CardMessage sent through RongIM, closing the
 * screen once the send succeeds.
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
import com.belverio.pinba.adapter.ChoiceCardAdatper;
import com.belverio.pinba.entity.CardEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.rongcloudMessage.CardMessage;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ChoiceCardActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.cards)
    RecyclerView cards;
    @BindView(R.id.header_title)
    TextView headerTitle;

    /**
     * Paging values for getCards. page stays 1 and getCards runs once, so a single request for up
     * to 100 cards fills the list.
     */
    private int page = 1;
    private int pageNum = 100;
    private ChoiceCardAdatper adatper;
    private String targetId;
    private Conversation.ConversationType conversationType;
    /**
     * Owner type sent to getCards; onCreate switches it to COMPANY when the user's role is 2.
     */
    private String from_type="USER";
    /**
     * The same list object is handed to the adapter, so the adapter's choice index points into it.
     */
    private List<CardEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_card);
        ButterKnife.bind(this);
        headerImg.setImageResource(R.mipmap.iconsend);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.send_card);
        targetId = getIntent().getExtras().getString("targetId");
        // The conversation type arrives as a serializable extra and is cast back; together with
        // targetId it addresses the outgoing message.
        conversationType = (Conversation.ConversationType) getIntent().getExtras().get("conversationType");
        if (ContextParameter.getUsersInfo().getRole()==2){
            from_type="COMPANY";
        }
        init();
        getCards();
    }

    private void init() {
        // Adds 10dp on every side of each card, converted to pixels for the screen density, so
        // neighbouring cards end up 20dp apart (10 bottom plus 10 top).
        cards.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = AppUtils.dip2px(ChoiceCardActivity.this, 10);
                outRect.right = AppUtils.dip2px(ChoiceCardActivity.this, 10);
                outRect.bottom = AppUtils.dip2px(ChoiceCardActivity.this, 10);
                outRect.top = AppUtils.dip2px(ChoiceCardActivity.this, 10);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        cards.setLayoutManager(manager);
        adatper = new ChoiceCardAdatper(this);
        cards.setAdapter(adatper);
    }

    @OnClick({R.id.header_left_icon, R.id.header_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_img:
                // With no cards loaded, the send icon does nothing.
                if (list.size() != 0) {
                    CardMessage cardMessage = new CardMessage();
                    // The index comes from the adapter's current choice and must fall within list.
                    cardMessage.setCard_id(list.get(adatper.getChoiseIndex()).getId_());
                    cardMessage.setCard_bg(list.get(adatper.getChoiseIndex()).getBg_img());
                    Message message = Message.obtain(targetId, conversationType, cardMessage);
                    // The string resource is passed as push content and push data is left empty.
                    // onAttached and onError are empty, so only a successful send has any visible
                    // effect: the screen closes.
                    RongIM.getInstance().sendMessage(message, getResources().getString(R.string.card_message), "", new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            finish();
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode e) {

                        }
                    });
                }

                break;
        }
    }

    private void getCards(){
        // Every parameter type is declared as Object. The values go in the order user id, page,
        // page size, owner type.
        RXUtils.request(this, new Class[]{Object.class,Object.class,Object.class,Object.class},
                new Object[]{ContextParameter.getUsersInfo().getId_(),page,pageNum,from_type},
                "getCards", new SupportSubscriber<Response<DataList<CardEntity>>>() {
                    @Override
                    public void onNext(Response<DataList<CardEntity>> response) {
                        if (response.getCode() == 200) {
                            if (response.getData() != null) {
                                // Records are appended rather than replaced, then the adapter is
                                // redrawn. A null data body leaves the list unchanged.
                                list.addAll(response.getData().getRecords());
                                adatper.setList(list);
                                adatper.notifyDataSetChanged();
                            }
                        } else {
                            T.show(ChoiceCardActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        T.show(ChoiceCardActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }
}
