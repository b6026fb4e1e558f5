/*
 * Binds each ResumeEntity into a list row that shows either a playable video or a portrait image,
 * plus a name, a function line and a certification badge. convert picks the video branch whenever
 * the entry has a non-empty video URL and hides the portrait, and otherwise loads the head image
 * into the portrait and hides the player. The width stored by setW is shared by every row: once it
 * is non-zero, each bind makes the video area a w by w square. loadVideoScreenshot fills the
 * player's thumbnail with a single frame decoded by Glide from the video URL.
 */
package com.belverio.pinba.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.view.MyJZVideoPlayerStandard;

import java.security.MessageDigest;
import java.util.List;

/**
 * 个人用户
 */

public class PersonnalAdapter extends BaseQuickAdapter<ResumeEntity,BaseViewHolder> {
    private int w=0;
    public PersonnalAdapter(int layoutResId, List<ResumeEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,final ResumeEntity item) {
        View view=helper.getView(R.id.personal_item_layout);
        view.getWidth();
        RelativeLayout videoLayout=helper.getView(R.id.video_layout);
        final MyJZVideoPlayerStandard  myVideoLayout=helper.getView(R.id.mVideo);
        // This is a static call on the player class, so it sets the thumbnail display type for
        // every JZ player, not only this row's.
        MyJZVideoPlayerStandard.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
        myVideoLayout.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        helper.setImageResource(R.id.authentication, AppUtils.getIconCertified());
        // The badge icon is set on every bind, but it is shown only when is_proof equals exactly
        // 100; any other value hides it.
        if(item.getIs_proof()==100){
            helper.setVisible(R.id.authentication,true);
        }else {
            helper.setVisible(R.id.authentication,false);
        }
        // While w is 0 the layout params are left alone, so the video area keeps whatever size it
        // already has. After setW(300), for example, every later bind forces it to 300 by 300.
        if(w!=0){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
            videoLayout.setLayoutParams(params);
        }

        if(StringUtils.isEmpty(item.getVideo())){
            // If the head image fails to load, Glide shows the default user icon instead.
            GlideApp.with(mContext).asBitmap().load(item.getHead_img()).error(R.mipmap.icon_user_default).into((ImageView) helper.getView(R.id.portrait));
            myVideoLayout.setVisibility(View.GONE);
            helper.setVisible(R.id.portrait,true);
        }else{
            // The player is set up in list-window mode with an empty title. The same URL is then
            // used again to build the thumbnail.
            myVideoLayout.setUp(item.getVideo(), JZVideoPlayer.SCREEN_WINDOW_LIST
                    , "");
            loadVideoScreenshot(item.getVideo(),myVideoLayout.thumbImageView);
            myVideoLayout.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.portrait,false);
        }
        helper.setText(R.id.name,item.getName());
        helper.setText(R.id.function,item.getFunction());

    }

    public void loadVideoScreenshot(String uri, ImageView imageView) {
        // frameOf takes microseconds, so this asks for the frame at 1 microsecond into the video.
        // OPTION_CLOSEST lets the decoder return the frame nearest that time, not only a sync
        // frame.
        RequestOptions requestOptions = RequestOptions.frameOf(1L);
        requestOptions.set(VideoBitmapDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        // The transformation returns the decoded bitmap unchanged.
        requestOptions.transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                return toTransform;
            }

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    // getBytes with a charset name declares a checked
                    // UnsupportedEncodingException, which is why this line is wrapped in a try.
                    messageDigest.update((mContext.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        GlideApp.with(mContext)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * The new width takes effect only for rows bound after this call.
     */
    public void setW(int w) {
        this.w = w;
    }
}
