/*
 * Wraps a MyVideoView in a cover made of a thumbnail and a play button, and moves between a cover
 * state and a playing state. setUrl stores the address that the play tap later uses. The first
 * play tap after creation, completion or stopVideo sets the URI and shows the video; later taps
 * only resume it. Tapping the video while it plays pauses it. The cover image is either loaded by
 * Glide or grabbed from a frame on a worker thread and handed to the UI through the shared bitmap
 * field and the handler.
 */
package com.belverio.pinba.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.belverio.pinba.R;
import com.belverio.pinba.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Video cover widget: shows a thumbnail and play button, loads url on the first play tap (and again
 * after playback stops), and only resumes on later taps.
 */
public class MyVideoLayout extends RelativeLayout {
    private View mView;
    /**
     * True from a play tap until a tap on the video pauses playback; it decides whether a tap on
     * the video pauses it.
     */
    private boolean isPlay = false;
    /**
     * When true, the next play tap must set the URI again, because completion and stopVideo have
     * called stopPlayback.
     */
    private boolean firstLoad = true;
    @BindView(R.id.mvideo)
    MyVideoView mvideo;
    @BindView(R.id.play)
    ImageView play;
    @BindView(R.id.thumb)
    ImageView thumb;
    private String url;
    private Context context;

    public MyVideoLayout(Context context) {
        super(context);
        init(context);
    }

    public MyVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Written by the frame-grab thread and read in handleMessage, so the image crosses threads
     * through this field.
     */
    private Bitmap bitmap;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so
     * handleMessage touches thumb on that thread.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            thumb.setImageDrawable(new BitmapDrawable(bitmap));
        }
    };


    private void init(Context context) {
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.my_video_view, this);
        // Inflating with this as root returns this layout, so the bound fields are filled here;
        // the listeners below need mvideo to be bound first.
        ButterKnife.bind(mView);
        mvideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        mvideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play.setVisibility(VISIBLE);
                // Rewinds before stopping; together with firstLoad the next play tap starts from
                // the beginning with a fresh URI.
                mvideo.seekTo(0);
                mvideo.stopPlayback();
                firstLoad = true;
                mvideo.setVisibility(GONE);
                thumb.setVisibility(VISIBLE);
            }
        });
    }

    @OnClick({R.id.play, R.id.mvideo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.play:
                // Only the first tap after loading or stopping sets the URI; afterwards firstLoad
                // is false and taps just call start().
                if (firstLoad) {
                    mvideo.setVideoURI(Uri.parse(url));
                    mvideo.start();
                    firstLoad = false;
                    isPlay = true;
                    mvideo.setVisibility(VISIBLE);
                    thumb.setVisibility(GONE);
                    play.setVisibility(GONE);
                } else {
                    isPlay = true;
                    mvideo.start();
                    play.setVisibility(GONE);
                }
                break;
            // Taps on the video while it is paused are ignored; only the play button resumes it.
            case R.id.mvideo:
                if (isPlay) {
                    mvideo.pause();
                    isPlay = false;
                    play.setVisibility(VISIBLE);
                }
                break;
        }
    }

    public void setUrl(String url) {
        this.url = url;
        // If the address is empty, the play button keeps whatever visibility it already had.
        if (!StringUtils.isEmpty(url)) {
            play.setVisibility(VISIBLE);
        }
    }

    /**
     * Puts the view back in the same cover state as completion, so the next play tap reloads url.
     */
    public void stopVideo() {
        mvideo.stopPlayback();
        firstLoad = true;
        mvideo.setVisibility(GONE);
        thumb.setVisibility(VISIBLE);
        play.setVisibility(VISIBLE);
    }
    public void setBackground(String url) {
        // Only null is filtered here; any other string goes straight to the frame grab.
        if (url != null) {
            getNetVideoBitmap(url);
        }
    }
    public void setBackgroundUrl(String url) {
        // Glide loads the image into thumb by itself, with no need for the handler path.
        if (!StringUtils.isEmpty(url)) {
            Glide.with(context).asBitmap().load(url).into(thumb);
        }
    }
    /**
     * 获取网络视频封面图片
     *
     * @param videoUrl
     */
    public void getNetVideoBitmap(String videoUrl) {
        // setDataSource on a network address blocks, so the frame is read on a new thread and the
        // UI is told through an empty message.
        new Thread(new Runnable() {

            public void run() {
                // 创建一个MediaMetadataRetriever对象
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                // 空的请求头
                Map<String, String> headers = new HashMap<String, String>();
                try {
                    // 根据网络链接videoUrl获取一帧的图片bitmap
                    retriever.setDataSource(videoUrl, headers);
                    // With no time given, getFrameAtTime returns a representative frame of the
                    // video.
                    bitmap = retriever.getFrameAtTime();
                    //通知更新
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    // On failure no message is sent, so thumb keeps its earlier image.
                    e.printStackTrace();
                } finally {
                    // Release runs in finally so the retriever is freed even when the grab fails.
                    try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
                }
            }
        }).start();
    }
}
