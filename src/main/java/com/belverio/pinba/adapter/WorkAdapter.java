/*
 * Binds ArticleQuizEntity items into article rows showing title, description, author, formatted
 * creation time, one cover image and the comment count. The cover is sized on every bind from the
 * screen width, so all rows share the same 16:9 image size.
 */
package com.belverio.pinba.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.ArticleQuizEntity;
import com.belverio.pinba.request.Img;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WorkAdapter extends BaseQuickAdapter<ArticleQuizEntity,BaseViewHolder> {
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public WorkAdapter(int layoutResId, List<ArticleQuizEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleQuizEntity item) {
        ImageView imageView=helper.getView(R.id.img);
        helper.setTextColor(R.id.comment_count,AppUtils.getColor(mContext));
        helper.setTextColor(R.id.all,AppUtils.getColor(mContext));
        helper.setText(R.id.title,item.getTitle());
        helper.setText(R.id.content,item.getDescription());
        helper.setText(R.id.nick_name,item.getAuthor());
        // create_time is parsed as epoch milliseconds; a non-numeric value makes parseLong throw
        // NumberFormatException.
        if(!StringUtils.isEmpty(item.getCreate_time())){
            String str = format.format(new Date(Long.parseLong(item.getCreate_time())));
            helper.setText(R.id.creat_time,str);
        }else{
            helper.setText(R.id.creat_time,"");
        }
        int screen_w=AppUtils.getWindownWight(mContext);
        // The width is the screen width minus 40 dp, and the height is 9/16 of that with integer
        // division. With a 1080 px screen where 40 dp is 120 px, w is 960 and h is 540. A width of
        // 1000 gives 9000/16 = 562, truncated.
        int w=screen_w-AppUtils.dip2px(mContext,40);
        int h=w*9/16;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h);
        // The left and right margins add up to 20 dp, and the bottom margin is 5 dp.
        params.setMargins(AppUtils.dip2px(mContext,10),0,AppUtils.dip2px(mContext,10),AppUtils.dip2px(mContext,5));
        imageView.setLayoutParams(params);
        // Only the first image is shown.
        if(item.getImages()!=null&& item.getImages().size()>0){
            imageView.setVisibility(View.VISIBLE);
            GlideApp.with(mContext).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).load(item.getImages().get(0).getImg()).into(imageView);
        }else {
            imageView.setVisibility(View.GONE);
            // Clearing the drawable keeps a recycled row from holding on to the previous item's
            // image while hidden.
            imageView.setImageDrawable(null);
        }
        // The count is placed directly before the localized suffix with no separator; for example
        // 3 becomes "3" followed by the resource text.
        helper.setText(R.id.comment_count,item.getComments()+mContext.getResources().getString(R.string.ExpertDetails_comments));

    }
}
