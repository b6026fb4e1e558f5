/*
 * Shows one comment under its article or quiz, lets the user like or unlike that comment, and
 * opens the comment writer for the article. onCreate reads two Serializable extras,
 * "ArticleQuizEntity" and "CommentEntity", styles the header and buttons, and sizes the two like
 * icons before init fills the views from both objects. Clicks arrive at onViewClicked, which picks
 * likes or dislikes from the comment's current is_praise value. Each request changes
 * commentEntity, the icon and the count only after the server accepts it, then posts the changed
 * commentEntity on the default EventBus for other subscribers.
 */
package com.belverio.pinba.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.ArticleQuizEntity;
import com.belverio.pinba.entity.CommentEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.DisLike;
import com.belverio.pinba.request.Like;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class CommentDetailsActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.creat_time)
    TextView creatTime;
    @BindView(R.id.portrait)
    RoundImageView portrait;
    @BindView(R.id.comment_nick_name)
    TextView commentNickName;
    @BindView(R.id.comment_creat_time)
    TextView commentCreatTime;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.likes_count)
    TextView likesCount;
    @BindView(R.id.like)
    RelativeLayout like;
    @BindView(R.id.write_comment)
    TextView writeComment;

    private Drawable icon_like;
    private Drawable icon_disLike;


    /**
     * Minute-precision pattern; with no zone set, SimpleDateFormat formats in the device's default
     * time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private ArticleQuizEntity entity;
    private CommentEntity commentEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);
        ButterKnife.bind(this);
        // Both extras must be present, because init dereferences entity and commentEntity without
        // checks.
        entity = (ArticleQuizEntity) getIntent().getExtras().getSerializable("ArticleQuizEntity");
        commentEntity = (CommentEntity) getIntent().getExtras().getSerializable("CommentEntity");

        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        writeComment.setBackgroundColor(AppUtils.getColor(this));
        like.setBackgroundColor(AppUtils.getBottomLeftBtn(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.comment_details);

        icon_like = getDrawable(R.mipmap.icon_liked_white);
        // setCompoundDrawables draws with the drawable's own bounds, so without these setBounds
        // calls the icons would have zero size.
        icon_like.setBounds(0, 0, icon_like.getMinimumWidth(), icon_like.getMinimumHeight());
        icon_disLike = getDrawable(R.mipmap.icon_dis_like_white);
        icon_disLike.setBounds(0, 0, icon_disLike.getMinimumWidth(), icon_disLike.getMinimumHeight());
        init();
    }

    private void init() {
        // 100 is the value likes() stores on success; any other value shows the unliked icon.
        if (commentEntity.getIs_praise() == 100)
            likesCount.setCompoundDrawables(icon_like, null, null, null);
        else
            likesCount.setCompoundDrawables(icon_disLike, null, null, null);
        // Appending "" turns the int into a String, so setText(CharSequence) runs instead of
        // setText(int), which would treat the count as a resource id.
        likesCount.setText(commentEntity.getPraise_count() + "");

        title.setText(entity.getTitle());
        nickName.setText(entity.getAuthor());
        // create_time is a string of epoch milliseconds; a non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        creatTime.setText(format.format(new Date(Long.parseLong(entity.getCreate_time()))));

        commentNickName.setText(commentEntity.getFrom_name());
        commentCreatTime.setText(format.format(new Date(Long.parseLong(commentEntity.getCreate_time()))));
        content.setText(commentEntity.getComment());
        // Loads the avatar as a bitmap with every disk-cache level enabled, and falls back to the
        // default male image if loading fails.
        GlideApp.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).load(commentEntity.getFrom_head_img())
                .error(R.mipmap.default_user_male).into(portrait);
    }

    @OnClick({R.id.header_left_icon, R.id.like, R.id.write_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.write_comment:
                Bundle bundle = new Bundle();
                // Passes the article's type and id, not the comment's, to the comment writer.
                bundle.putInt("type", entity.getType());
                bundle.putInt("id", entity.getId_());
                AppUtils.toActivity(this, WriteCommentsActivity.class, bundle);
                break;
            case R.id.like:
                // The toggle direction comes from local state, which likes and dislikes keep in
                // step with the server's answers.
                if (commentEntity.getIs_praise() == 100)
                    dislikes();
                else
                    likes();
                break;
        }
    }

    /**
     * Builds a Like for the current user with fixed type 201 and to_type 202 and the comment's id
     * narrowed to int; on error the icon and count stay unchanged and the server's message is
     * shown.
     */
    private void likes() {
        Like like = new Like();
        like.setUid(ContextParameter.getUsersInfo().getId_());
        like.setType(201);
        like.setTo_type(202);
        like.setTo_id((int) commentEntity.getId_());
        like.setRole(ContextParameter.getUsersInfo().getRole());
        RXUtils.requestPost(this, like, "like", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                likesCount.setCompoundDrawables(icon_like, null, null, null);
                commentEntity.setIs_praise(100);
                commentEntity.setPraise_count(commentEntity.getPraise_count() + 1);
                likesCount.setText(commentEntity.getPraise_count() + "");
                // Posts the same CommentEntity instance this screen holds, now carrying the new
                // praise state and count.
                EventBus.getDefault().post(commentEntity);
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(CommentDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Mirror of likes: after a successful request it sets is_praise to 101 and lowers the count by
     * one; DisLike takes the id without the int cast.
     */
    private void dislikes() {
        DisLike disLike = new DisLike();
        disLike.setRole(ContextParameter.getUsersInfo().getRole());
        disLike.setTo_id(commentEntity.getId_());
        disLike.setTo_type(202);
        disLike.setUid(ContextParameter.getUsersInfo().getId_());

        RXUtils.requestPost(this, disLike, "dislike", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                likesCount.setCompoundDrawables(icon_disLike, null, null, null);
                commentEntity.setIs_praise(101);
                commentEntity.setPraise_count(commentEntity.getPraise_count() - 1);
                likesCount.setText(commentEntity.getPraise_count() + "");
                EventBus.getDefault().post(commentEntity);
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(CommentDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }
}
