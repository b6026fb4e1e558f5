/*
 * Lists the current user's resumes and, when the send icon is tapped, sends the selected one as a
 * ResumeMessage into a RongIM conversation, then closes once sending succeeds. The target id and
 * conversation type come from the launching intent. onCreate sets up the RecyclerView before it
 * requests the resumes. The response refills list, which the adapter shares, and the send action
 * reads list at the adapter's chosen index, so both must stay in the same order.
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
import com.belverio.pinba.adapter.ChoiceResumeAdatper;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.rongcloudMessage.ResumeMessage;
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

public class ChoiseResumeActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.resumes)
    RecyclerView resumes;
    /**
     * page and pageNum are sent as the request's third and fourth values. Nothing here changes
     * them, so every fetch uses 1 and 100.
     */
    private int page = 1;
    private int pageNum = 100;
    private String from_type = "USER";
    private List<ResumeEntity> list = new ArrayList<>();
    private ChoiceResumeAdatper adatper;
    @BindView(R.id.header_img)
    ImageView headerImg;
    private String targetId;
    private Conversation.ConversationType conversationType;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choise_resume);
        ButterKnife.bind(this);
        headerImg.setImageResource(R.mipmap.iconsend);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.send_card);
        // Extras must be present. "conversationType" is cast straight to
        // Conversation.ConversationType, so any other type stored there throws a
        // ClassCastException.
        targetId =  getIntent().getExtras().getString("targetId");
        conversationType = (Conversation.ConversationType) getIntent().getExtras().get("conversationType");
        init();
        getResume();
    }

    private void init() {
        resumes.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every side gets AppUtils.dip2px(this, 10), so two neighbouring cards are
                // separated by two such amounts: one as the upper card's bottom and one as the
                // lower card's top.
                outRect.left = AppUtils.dip2px(ChoiseResumeActivity.this, 10);
                outRect.right = AppUtils.dip2px(ChoiseResumeActivity.this, 10);
                outRect.bottom = AppUtils.dip2px(ChoiseResumeActivity.this, 10);
                outRect.top=AppUtils.dip2px(ChoiseResumeActivity.this, 10);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        resumes.setLayoutManager(manager);
        adatper = new ChoiceResumeAdatper(this);
        resumes.setAdapter(adatper);
    }


    @OnClick({R.id.header_img, R.id.header_left_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_img:
                // With no resumes loaded, tapping send does nothing.
                if(list.size()!=0){
                    ResumeMessage resumeMessage = new ResumeMessage();
                    // getChoiseIndex is read four times here. All four fields come from one resume
                    // only if the selection stays the same during this block.
                    resumeMessage.setId_(list.get(adatper.getChoiseIndex()).getId_());
                    resumeMessage.setNickName(list.get(adatper.getChoiseIndex()).getName());
                    resumeMessage.setFunction(list.get(adatper.getChoiseIndex()).getFunction());
                    resumeMessage.setPortrait(list.get(adatper.getChoiseIndex()).getHead_img());
                    // Message.obtain ties the content to the conversation identified by targetId
                    // and conversationType, both taken from the intent.
                    Message message = Message.obtain(targetId, conversationType, resumeMessage);
                    // The card_message string is passed as the push content and "" as the push
                    // data for this send.
                    RongIM.getInstance().sendMessage(message, getResources().getString(R.string.card_message), "", new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            // Only a successful send closes the screen. onAttached and onError do
                            // nothing, so after an error the user stays here with no feedback.
                            finish();
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }

                break;
            case R.id.header_left_icon:
                finish();
                break;
        }
    }

    private void getResume() {
        // The user's id_ is passed as both of the first two values, followed by page and pageNum,
        // through "getMyResumeList".
        RXUtils.request(ChoiseResumeActivity.this, new Class[]{Object.class, Object.class, Object.class, Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_(), ContextParameter.getUsersInfo().getId_(), page, pageNum}, "getMyResumeList", new SupportSubscriber<Response<DataList<ResumeEntity>>>() {
            @Override
            public void onNext(Response<DataList<ResumeEntity>> response) {
                // Only code 200 updates the list. Any other code shows the response message as a
                // short toast.
                if (response.getCode() == 200) {
                    if (response.getData() != null && response.getData().getRecords() != null) {
                        // Clearing first means a repeated fetch replaces the rows instead of
                        // duplicating them.
                        list.clear();
                        list.addAll(response.getData().getRecords());
                        adatper.setList(list);
                        adatper.notifyDataSetChanged();
                    }
                } else {
                    T.show(ChoiseResumeActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                // Error responses also surface the server message, after the superclass handler
                // has run.
                super.onResponseError(response);
                T.show(ChoiseResumeActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }
}
