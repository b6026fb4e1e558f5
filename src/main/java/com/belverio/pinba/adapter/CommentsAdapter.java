/*
 * Binds each CommentEntity to a row of a BaseQuickAdapter list: author name, time, text and star
 * rating. Each row also gets a report link that opens ComplaintActivity for that comment. convert
 * runs on every bind, so the colour, drawable and click listener are applied again each time a row
 * is reused.
 */
package com.belverio.pinba.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.CommentEntity;
import com.belverio.pinba.ui.ComplaintActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentsAdapter extends BaseQuickAdapter<CommentEntity,BaseViewHolder> {
    /**
     * One instance is shared by all binds. It formats to minute precision in the device's default
     * time zone.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public CommentsAdapter(int layoutID, List data) {
        super(layoutID, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentEntity item) {

        TextView report=helper.getView(R.id.report);
        report.setTextColor(AppUtils.getColor(mContext));
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // A fixed report_type code and this comment's id are passed. The id comes from the
                // item captured at bind time, so each row reports its own comment.
                bundle.putInt("report_type", 991008);
                bundle.putLong("id",item.getId_());
                AppUtils.toActivity(mContext,ComplaintActivity.class,bundle);
            }
        });
        helper.setText(R.id.name, item.getFrom_name());
        // create_time is epoch milliseconds as a string. A non-numeric value makes parseLong
        // throw. When it is empty, creat_time is cleared on this bind.
        if (!StringUtils.isEmpty(item.getCreate_time())){
            String createTime=format.format(new Date(Long.parseLong(item.getCreate_time())));
            helper.setText(R.id.creat_time,createTime);
        } else {
            helper.setText(R.id.creat_time,"");
        }
        helper.setText(R.id.comment, item.getComment());
        RatingBar score=helper.getView(R.id.score);
        // The tiled star drawable comes from AppUtils. The score is passed to setRating unchanged.
        score.setProgressDrawableTiled(mContext.getDrawable(AppUtils.getIconSmallRatingBaBg()));
        score.setRating(item.getScore());
    }
}
