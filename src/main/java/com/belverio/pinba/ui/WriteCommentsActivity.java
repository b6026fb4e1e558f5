/*
 * Posts a comment, with an optional star rating, on a target given by intent extras. onCreate
 * reads the target type and id and styles the views. The post button sends the request only when
 * the text is not empty. On success the server's saved comment is broadcast on the event bus, a
 * refresh message follows, and the screen closes.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.CommentEntity;
import com.belverio.pinba.evenbusMessage.AddCommentMessage;
import com.belverio.pinba.evenbusMessage.RefreshCommentsMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class WriteCommentsActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.score)
    RatingBar score;
    @BindView(R.id.comment)
    EditText comment;
    @BindView(R.id.post_comment)
    Button postComment;

    /**
     * Target kind and id come from the "type" and "id" extras and are copied into the comment as
     * to_type and to_id.
     */
    private int type=0;
    private int id=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comments);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.WriteComment_title);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        score.setProgressDrawableTiled(getDrawable(AppUtils.getIconBigRatingBaBg()));
        postComment.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        type=getIntent().getExtras().getInt("type");
        id=getIntent().getExtras().getInt("id");
        // For types 104 and 105 the rating bar is hidden, but comment() still sends its current
        // rating.
        if (type==104||type==105)
            score.setVisibility(View.GONE);
    }

    @OnClick({R.id.post_comment, R.id.header_left_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.post_comment:
                // Empty text does nothing: no request is sent and no message is posted.
                if (!StringUtils.isEmpty(comment.getText().toString())) {
                    comment();
                }
                break;
            case R.id.header_left_icon:
                finish();
                break;
            default:
                break;
        }
    }

    private void comment() {
        CommentEntity commentEntity=new CommentEntity();
        commentEntity.setTo_type(type);
        commentEntity.setTo_id(id);
        // The author comes from the logged-in user held in ContextParameter, which must be set
        // before this screen is used.
        commentEntity.setFrom_id(ContextParameter.getUsersInfo().getId_());
        commentEntity.setFrom_name(ContextParameter.getUsersInfo().getNickname());
        commentEntity.setScore(score.getRating());
        commentEntity.setComment(comment.getText().toString());
        // Posts the entity to the "addComments" endpoint. Only onNext is overridden, so errors go
        // to SupportSubscriber's own handling and the screen stays open.
        RXUtils.requestPost(this, commentEntity, "addComments", new SupportSubscriber<Response<CommentEntity>>() {
            @Override
            public void onNext(Response<CommentEntity> response) {
                AddCommentMessage addCommentMessage=new AddCommentMessage();
                addCommentMessage.setCommentEntity(response.getData());
                // The added comment, as returned by the server, goes out first, then a plain
                // refresh message, so listeners can either insert it or reload.
                EventBus.getDefault().post(addCommentMessage);
                EventBus.getDefault().post(new RefreshCommentsMessage());
                finish();
            }
        });
    }
}
