/*
 * Binds CommentEntity rows with a like icon and count, the author name, a formatted time and the
 * comment text. Tapping the like icon posts either a like or a dislike request, chosen by the
 * item's current is_praise value. On success the item is updated, and the row is repainted only if
 * it still shows that item. Tapping the comment body remembers that row's holder and item, then
 * opens CommentDetailsActivity with the ArticleQuizEntity set through setEntity. A CommentEntity
 * later delivered on the default EventBus copies its praise count and state into that remembered
 * row.
 */
package com.belverio.pinba.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.ArticleQuizEntity;
import com.belverio.pinba.entity.CommentEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.DisLike;
import com.belverio.pinba.request.Like;
import com.belverio.pinba.ui.CommentDetailsActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuizCommentsAdapter extends BaseQuickAdapter<CommentEntity, BaseViewHolder> {
    /**
     * Pattern used for every row's creation time; create_time is treated as epoch milliseconds.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Holder and item of the last row whose comment body was tapped. Both stay null until the
     * first such tap, and onEventMainThread does nothing before then.
     */
    private BaseViewHolder helper;
    private CommentEntity item;
    private ArticleQuizEntity entity;
    public QuizCommentsAdapter(int layoutResId, List<CommentEntity> data) {
        super(layoutResId, data);
        // Registering in the constructor means each adapter instance receives CommentEntity events
        // from the moment it is created.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommentEntity item) {
        final ImageView likes=helper.getView(R.id.likes);
        // The item is tagged on the row's view so that the asynchronous like and dislike callbacks
        // can tell whether this recycled holder still shows the same item.
        helper.itemView.setTag(R.id.likes, item);
        if(item.getIs_praise()==100){
            helper.setImageResource(R.id.likes, AppUtils.getIconlike());
        }else{
            helper.setImageResource(R.id.likes, AppUtils.getIconDisLike());
        }
        helper.setTextColor(R.id.likes_count,AppUtils.getColor(mContext));
        helper.setText(R.id.likes_count,""+item.getPraise_count());
        helper.setText(R.id.name,item.getFrom_name());
        // When create_time is empty, the time field is cleared on this bind.
        if(!StringUtils.isEmpty(item.getCreate_time())){
            // create_time must be a numeric string; anything else makes parseLong throw
            // NumberFormatException.
            String str = format.format(new Date(Long.parseLong(item.getCreate_time())));
            helper.setText(R.id.creat_time,str);
        }else{
            helper.setText(R.id.creat_time,"");
        }
        helper.setText(R.id.comment,item.getComment());
        // The listener is replaced on every bind, so it always acts on the item currently bound.
        // It decides at tap time, using that item's is_praise value, whether to like or dislike.
        likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.getIs_praise()==100){
                    dislikes(helper,item);
                }else{
                    likes(helper,item);
                }
            }
        });
        View view=helper.getView(R.id.comment_layout);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fields are assigned only when the body is tapped, not on bind, so the
                // EventBus handler targets the row that was opened.
                QuizCommentsAdapter.this.helper=helper;
                QuizCommentsAdapter.this.item=item;
                Bundle bundle=new Bundle();
                bundle.putSerializable("ArticleQuizEntity", entity);
                bundle.putSerializable("CommentEntity", item);
                AppUtils.toActivity(mContext, CommentDetailsActivity.class,bundle);
            }
        });
    }

    private void likes(final BaseViewHolder helper,final CommentEntity item){
        Like like=new Like();
        // The user id and role come from the current user info, so a user must be present before
        // any like is sent.
        like.setUid(ContextParameter.getUsersInfo().getId_());
        like.setType(201);
        like.setTo_type(202);
        like.setTo_id((int) item.getId_());
        like.setRole(ContextParameter.getUsersInfo().getRole());
        RXUtils.requestPost(mContext, like, "like", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                // The item is updated even if its row has been recycled, so it shows the new state
                // when it is bound again. For example, a count of 4 becomes 5.
                item.setIs_praise(100);
                item.setPraise_count(item.getPraise_count()+1);
                // The reference comparison against the tag skips repainting a holder that now
                // shows a different item.
                if(helper.itemView.getTag(R.id.likes)==item){
                    helper.setImageResource(R.id.likes, AppUtils.getIconlike());
                    helper.setText(R.id.likes_count,""+item.getPraise_count());
                }
            }
            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // The server's message is shown as a short toast; the item and the row stay
                // unchanged.
                T.show(mContext, response.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }
    private void dislikes(final BaseViewHolder helper,final CommentEntity item){
        DisLike disLike=new DisLike();
        disLike.setRole(ContextParameter.getUsersInfo().getRole());
        disLike.setTo_id(item.getId_());
        disLike.setTo_type(202);
        disLike.setUid(ContextParameter.getUsersInfo().getId_());
        RXUtils.requestPost(mContext, disLike, "dislike", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                // Mirrors likes: is_praise becomes 101 and the count drops by one, for example
                // from 5 to 4, before any repaint.
                item.setIs_praise(101);
                item.setPraise_count(item.getPraise_count()-1);
                if(helper.itemView.getTag(R.id.likes)==item){
                    helper.setImageResource(R.id.likes, AppUtils.getIconDisLike());
                    helper.setText(R.id.likes_count,""+item.getPraise_count());
                }
            }
            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(mContext, response.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }
    @Subscribe
    public void onEventMainThread(CommentEntity entity) {
        if(item==null||helper==null){
            return;
        }
        item.setPraise_count(entity.getPraise_count());
        item.setIs_praise(entity.getIs_praise());
        if(item.getIs_praise()==100){
            helper.setImageResource(R.id.likes, AppUtils.getIconlike());
        }else{
            helper.setImageResource(R.id.likes, AppUtils.getIconDisLike());
        }
        helper.setText(R.id.likes_count,""+item.getPraise_count());
    }

    public ArticleQuizEntity getEntity() {
        return entity;
    }

    public void setEntity(ArticleQuizEntity entity) {
        this.entity = entity;
    }
}
