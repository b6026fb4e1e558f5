/*
 * Displays one resume together with its newest comments. A RecyclerView carries the resume fields
 * in an inflated header, comment rows in its body and a more-comments link in a footer. A resume
 * passed in the intent is rendered at once by init(); getResume() then fetches it by id_ and
 * renders it again, while getComments() fills the list, and EventBus messages repeat either fetch.
 * resumeEntity is the shared state that every click handler checks first and that the like, mark
 * and delete calls update. Voice playback uses one MediaPlayer, requires the record-audio
 * permission, is released in onPause and rebuilt in onResume.
 */
package com.belverio.pinba.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.labels.LabelsView;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.CommentsAdapter;
import com.belverio.pinba.entity.CommentEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.LightSpotEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.evenbusMessage.RefreshCommentsMessage;
import com.belverio.pinba.evenbusMessage.ResumeChangeMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.DeleteResumeOrDamand;
import com.belverio.pinba.request.DisLike;
import com.belverio.pinba.request.Greet;
import com.belverio.pinba.request.Like;
import com.belverio.pinba.request.ShareCount;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.PreferenceUtil;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;
import com.belverio.pinba.view.MyJZVideoPlayerStandard;
import com.belverio.pinba.view.RoundImageView;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that the audio permission result decides whether the
 * voice player gets built. onRequestPermissionsResult forwards that result here.
 */
public class PersonnalDetailsActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * These views live in the activity layout, so ButterKnife.bind in onCreate fills them. The
     * header and footer views further down are assigned by hand.
     */
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.comment)
    RecyclerView comment;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.bottom_left_btn)
    RelativeLayout bottomLeftBtn;
    @BindView(R.id.chat_now)
    TextView chatNow;
    @BindView(R.id.bottom_left_text)
    TextView bottomLeftText;
    /**
     * Holds the header and footer views as well as the comment rows. It is created before
     * initheader() because initheader() adds views to it.
     */
    private CommentsAdapter adapter;
    /**
     * The adapter keeps this same list instance, so getComments() clears and refills it in place
     * rather than replacing it.
     */
    private List<CommentEntity> commentEntities = new ArrayList<>();
    /**
     * These views sit inside the inflated header or footer, not the activity layout, so
     * initheader() assigns them with findViewById. They stay null until it has run.
     */
    TextView name;
    ImageView sex;
    ImageView authentication;
    TextView describe;
    ImageView likes;
    TextView timeToPost;
    TextView funtion_type;
    TextView likesCount;
    TextView address;
    TextView function;
    RoundImageView portrait;
    TextView company;
    TextView releaseTime;
    TextView report;
    TextView voice;
    MyJZVideoPlayerStandard video;
    LabelsView labels;
    LinearLayout workLayout;
    LinearLayout projectLayout;
    LinearLayout educationalLayout;
    TextView writeComment;
    TextView moreComment;
    /**
     * Kept so that getComments() can add the footer back after removeAllFooterView() has dropped
     * it.
     */
    private View footerView;
    /**
     * Null until the intent supplies a resume or getResume() succeeds. Every click handler returns
     * early while it is null.
     */
    private ResumeEntity resumeEntity;
    /**
     * The resume id used by getComments() and getResume(). It is taken from the passed resume or
     * from the "id_" extra.
     */
    private long id_;
    private LoadingDialog loadingDialog;
    /**
     * Play and pause icons for the voice button. Their bounds are set in onCreate because
     * setCompoundDrawables draws nothing without bounds.
     */
    private Drawable start,stop;
    private MediaPlayer mediaPlayer;
    private SimpleDateFormat format;
    /**
     * Voice playback is started, and the player built, only while this permission is held.
     */
    String[] perms = {Manifest.permission.RECORD_AUDIO};
    /**
     * Value 1 means the next tap on the voice button starts playback; value 2 means it is playing
     * and the next tap stops it.
     */
    private  int status=1;// 1 播放
    /**
     * The setup order matters: the header views must exist before they are styled, and the adapter
     * must exist before the header is added to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnal_details);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        adapter = new CommentsAdapter(R.layout.item_comments, commentEntities);
        // This call assigns voice, likes, writeComment and the other header fields, which the
        // styling lines below dereference.
        initheader();
        // The resume object is preferred when the caller passed one; otherwise only the long "id_"
        // extra is read, and the screen stays empty until getResume() answers.
        resumeEntity = (ResumeEntity) getIntent().getExtras().getSerializable("resume");
        if (resumeEntity != null) {
            id_ = resumeEntity.getId_();
        } else {
            id_ = getIntent().getExtras().getLong("id_");
        }
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.ExpertDetails_resume_details);
        headerImg.setImageResource(R.mipmap.icon_share);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        // From here to the authentication icon, colours and icons come from AppUtils so that the
        // screen follows the app's current colour scheme.
        voice.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        likes.setImageResource(AppUtils.getIconlike());
        likesCount.setTextColor(AppUtils.getColor(this));
        writeComment.setTextColor(AppUtils.getColor(this));
        Drawable drawable = getDrawable(AppUtils.getIconComment());
        // setCompoundDrawables uses the drawable's bounds as given, so they are set here to its
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        writeComment.setCompoundDrawables(drawable, null, null, null);
        bottomLeftBtn.setBackgroundColor(AppUtils.getBottomLeftBtn(this));
        chatNow.setBackgroundColor(AppUtils.getColor(this));
        report.setTextColor(AppUtils.getColor(this));
        moreComment.setTextColor(AppUtils.getColor(this));
        authentication.setImageResource(AppUtils.getIconCertified());
        format = new SimpleDateFormat("yy-MM-dd");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        comment.setLayoutManager(layoutManager);
        // Indents comment rows only. Adapter position 0 is the header and position size + 1 is the
        // footer.
        comment.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // With 3 comments, positions 1 to 3 get 10dp on each side, while positions 0 and 4
                // stay full width.
                if (parent.getChildAdapterPosition(view) != 0 && parent.getChildAdapterPosition(view) != commentEntities.size() + 1) {
                    outRect.left = AppUtils.dip2px(PersonnalDetailsActivity.this, 10);
                    outRect.right = AppUtils.dip2px(PersonnalDetailsActivity.this, 10);
                }

            }
        });
        loadingDialog = new LoadingDialog(this);
        stop = getDrawable(R.mipmap.icon_pause_mall);
        stop.setBounds(0, 0, stop.getMinimumWidth(), stop.getMinimumHeight());
        start = getDrawable(R.mipmap.icon_play_small);
        start.setBounds(0, 0, start.getMinimumWidth(), start.getMinimumHeight());
        // init() renders the intent's resume straight away, if there is one; the two requests then
        // refresh comments and resume from the server.
        init();
        getComments();
        getResume();
    }

    /**
     * Inflates the resume header and the more-comments footer, assigns their views and wires their
     * click handlers. Each handler ignores taps while resumeEntity is null.
     */
    private void initheader() {
        View view = LayoutInflater.from(this).inflate(R.layout.header_resume, null);
        ButterKnife.bind(view);
        adapter.addHeaderView(view);
        name = view.findViewById(R.id.name);
        sex = view.findViewById(R.id.sex);
        authentication = view.findViewById(R.id.authentication);
        describe = view.findViewById(R.id.describe);
        likes = view.findViewById(R.id.likes);
        likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resumeEntity == null) {
                    return;
                }
                // 100 marks an already liked resume, so a tap toggles it: dislikes() when the
                // value is 100, likes() for any other value.
                if (resumeEntity.getIs_like() == 100) {
                    dislikes();
                } else {
                    likes();
                }
            }
        });
        timeToPost = view.findViewById(R.id.time_to_post);
        funtion_type = view.findViewById(R.id.function_type);
        likesCount = view.findViewById(R.id.likes_count);
        address = view.findViewById(R.id.address);
        function = view.findViewById(R.id.function);
        portrait = view.findViewById(R.id.portrait);
        company = view.findViewById(R.id.company);
        releaseTime = view.findViewById(R.id.release_time);
        report = view.findViewById(R.id.report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resumeEntity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("resume", resumeEntity);
                // The report screen receives the whole resume plus this report_type code and the
                // resume id.
                bundle.putInt("report_type", 991006);
                bundle.putLong("id", resumeEntity.getId_());
                AppUtils.toActivity(PersonnalDetailsActivity.this, ComplaintActivity.class, bundle);
            }
        });
        voice = view.findViewById(R.id.voice);
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission the tap only asks for it. Playback is then set up in
                // onPermissionsGranted, and the user must tap again.
                if (EasyPermissions.hasPermissions(PersonnalDetailsActivity.this, perms)) {
                    if (mediaPlayer != null) {
                        // A null player, for example before preparation was set up or after
                        // onPause, makes the tap do nothing.
                        if(status == 1){
                            mediaPlayer.start();
                            status = 2;
                            voice.setCompoundDrawables(stop, null, null, null);
                        }else{
                            // stop() leaves MediaPlayer in the stopped state, so prepareAsync() is
                            // needed before the next start(). onPrepared then rewinds to 0 and
                            // shows the play icon.
                            status = 1;
                            mediaPlayer.stop();
                            mediaPlayer.prepareAsync();
                            mediaPlayer.seekTo(0);
                            voice.setCompoundDrawables(start, null, null, null);
                        }
                    }
                } else {
                    EasyPermissions.requestPermissions(PersonnalDetailsActivity.this, getResources().getString(R.string.permissions),
                            0, perms);
                }

            }
        });
        video = view.findViewById(R.id.video);
        labels = view.findViewById(R.id.labels);
        labels.setLabelBackgroundResource(AppUtils.getLableReadOnly());
        workLayout = view.findViewById(R.id.work_layout);
        workLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resumeEntity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("resume", resumeEntity);
                // The work, project and education handlers differ only in this "type" value (1, 3
                // and 2), which ReadOnlyExperienceActivity receives with the resume.
                bundle.putInt("type", 1);
                AppUtils.toActivity(PersonnalDetailsActivity.this, ReadOnlyExperienceActivity.class, bundle);
            }
        });
        projectLayout = view.findViewById(R.id.project_layout);
        projectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resumeEntity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("resume", resumeEntity);
                bundle.putInt("type", 3);
                AppUtils.toActivity(PersonnalDetailsActivity.this, ReadOnlyExperienceActivity.class, bundle);

            }
        });
        educationalLayout = view.findViewById(R.id.educational_layout);
        educationalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resumeEntity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("resume", resumeEntity);
                bundle.putInt("type", 2);
                AppUtils.toActivity(PersonnalDetailsActivity.this, ReadOnlyExperienceActivity.class, bundle);

            }
        });
        writeComment = view.findViewById(R.id.write_comment);
        writeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resumeEntity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("resume", resumeEntity);
                // The same bundle, type 102 plus the resume id, is sent by the more-comments
                // footer; only the target activity differs.
                bundle.putInt("type", 102);
                bundle.putInt("id", resumeEntity.getId_());
                AppUtils.toActivity(PersonnalDetailsActivity.this, WriteCommentsActivity.class, bundle);
            }
        });

        // Inflated separately and kept in footerView, so getComments() can detach it and attach it
        // again.
        View view1 = LayoutInflater.from(this).inflate(R.layout.bottom_resume, null);
        moreComment = view1.findViewById(R.id.more_comment);
        moreComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resumeEntity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("resume", resumeEntity);
                bundle.putInt("type", 102);
                bundle.putInt("id", resumeEntity.getId_());
                AppUtils.toActivity(PersonnalDetailsActivity.this, MoreCommentsActivity.class, bundle);
            }
        });

        footerView = view1;
        adapter.addFooterView(view1);
    }

    /**
     * Builds a fresh MediaPlayer for the resume's voice note and starts asynchronous preparation;
     * start() happens only on a tap. Callers must have checked that resumeEntity is non-null.
     */
    private void setVoice() {
        // A local voice file that is set but missing on disk only shows a toast, and no player is
        // built.
        if (resumeEntity.getVoiceFile() != null &&
                !resumeEntity.getVoiceFile().exists()) {

            Toast.makeText(this, R.string.video_path_err, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Releases any earlier player first, because init() and onPermissionsGranted can
                // both call this more than once.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.reset();
                // A local voice file takes priority; the remote record address is used only when
                // there is no file.
                if (resumeEntity.getVoiceFile() != null) {
                    mediaPlayer.setDataSource(resumeEntity.getVoiceFile().getAbsolutePath());
                } else if (!StringUtils.isEmpty(resumeEntity.getRecord())) {
                    mediaPlayer.setDataSource(resumeEntity.getRecord());
                }

                // Runs after each prepareAsync(), both here and after a stop tap. It rewinds and
                // shows the play icon so the button is ready for a new start.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.seekTo(0);
                        voice.setCompoundDrawables(start, null, null, null);
                    }
                });
                // Resetting status to 1 makes the next tap start playback from the beginning
                // instead of stopping.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        status = 1;
                        mediaPlayer.seekTo(0);
                        voice.setCompoundDrawables(start, null, null, null);
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        L.e("", "???????????");
                        return false;
                    }
                });
                // Preparation completes later, in onPrepared. Any exception from setDataSource or
                // prepareAsync is only printed, which leaves mediaPlayer unprepared.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies resumeEntity into the header views and does nothing while it is null. It runs again
     * after each fetch and each permission grant, so every field is set on every call.
     */
    private void init() {
        if (resumeEntity != null) {
            name.setText(resumeEntity.getName());
            address.setText(resumeEntity.getLocation());
            function.setText(resumeEntity.getFunction());
            company.setText(resumeEntity.getCurrent_company().getName());
            timeToPost.setText(resumeEntity.getSituation());
            funtion_type.setText(resumeEntity.getWork_type());
            describe.setText(resumeEntity.getDescription());
            // 100 in is_proof shows the certification badge; any other value hides it.
            if (resumeEntity.getIs_proof() == 100) {
                authentication.setVisibility(View.VISIBLE);
            } else {
                authentication.setVisibility(View.GONE);
            }
            // The release-time label is the localized prefix followed by create_time exactly as
            // the server sent it.
            releaseTime.setText(getResources().getString(R.string.Demand_Release_time) + resumeEntity.getCreate_time());
            if (resumeEntity.getSex() == 1) {
                sex.setImageResource(AppUtils.getIconMale());
            } else if (resumeEntity.getSex() == 2) {
                sex.setImageResource(AppUtils.getIconFemale());
            } else {
                sex.setVisibility(View.GONE);
            }
            // Comparing the signed-in user id with the resume's uid decides the bottom bar: the
            // owner sees edit and delete, while others see the mark state.
            if (ContextParameter.getUsersInfo().getId_() == resumeEntity.getUid()) {
                chatNow.setText(R.string.edit_resume);
                bottomLeftText.setText(R.string.delete);
            } else {
                if (resumeEntity.getIs_collect() == 100) {
                    bottomLeftText.setText(R.string.DemandDetails_mark);
                } else {
                    bottomLeftText.setText(R.string.DemandDetails_not_mark);
                }
            }

            // The voice button shows only when a record address exists. The player is built only
            // once the permission is granted.
            if (!StringUtils.isEmpty(resumeEntity.getRecord())) {
                voice.setVisibility(View.VISIBLE);
                if (!EasyPermissions.hasPermissions(this, perms)) {
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions),
                            0, perms);
                    // Without the audio permission no player is created here. onPermissionsGranted
                    // calls init() again once the permission is granted.
                } else {
                    setVoice();
                }

            } else {
                voice.setVisibility(View.GONE);
            }
            if (StringUtils.isEmpty(resumeEntity.getVideo())) {
                video.setVisibility(View.GONE);
            } else {
                video.setVisibility(View.VISIBLE);
                // The video is a square as wide as the screen minus 20dp, centred by 10dp side
                // margins. For example, a 1080px screen at 3x density gives 60px less, a 1020px
                // square and 30px margins.
                int screen = AppUtils.getWindownWight(this);
                int w = screen - AppUtils.dip2px(this, 20);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, w);
                p.setMargins(AppUtils.dip2px(this, 10), 0, AppUtils.dip2px(this, 10), 0);
                video.setLayoutParams(p);
                MyJZVideoPlayerStandard.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
                video.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // SCREEN_WINDOW_LIST places the player inline. The thumbnail comes from the video
                // itself through loadVideoScreenshot().
                video.setUp(resumeEntity.getVideo()
                        , JZVideoPlayer.SCREEN_WINDOW_LIST, "");
                loadVideoScreenshot(resumeEntity.getVideo(), video.thumbImageView);
            }
            if (resumeEntity.getIs_like() == 100) {
                likes.setImageResource(AppUtils.getIconlike());
            } else {
                likes.setImageResource(AppUtils.getIconDisLike());
            }
            likesCount.setText("" + resumeEntity.getLike_count());
            // A failed or empty head-image load falls back to the default male avatar.
            GlideApp.with(getApplicationContext()).asBitmap().load(resumeEntity.getHead_img()).error(R.mipmap.default_user_male).into(portrait);
            // Only the names of the light-spot entries become labels. A null list hides the label
            // view, while an empty list shows it with no labels.
            if (resumeEntity.getLightspot() != null) {
                List<String> strings = new ArrayList<>();
                for (LightSpotEntity entity : resumeEntity.getLightspot()
                ) {
                    strings.add(entity.getName());

                }
                labels.setLabels(strings);
                labels.setVisibility(View.VISIBLE);
            } else {
                labels.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the header back and share icons and the two bottom buttons. The bundle is built for
     * every case but is used only by the edit path.
     */
    @OnClick({R.id.header_left_icon, R.id.bottom_left_btn, R.id.chat_now, R.id.header_img})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("resume", resumeEntity);
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.bottom_left_btn:
                if (resumeEntity != null) {

                    // The owner's left button deletes, and only after confirmation in this dialog.
                    if (ContextParameter.getUsersInfo().getId_() == resumeEntity.getUid()) {
                        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.remain)
                                .setMessage(R.string.delete_resume)
                                .setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        removeResume();
                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        dialog.show();

                    } else {
                        // 101 means not yet marked and 100 means marked. Any other value makes the
                        // tap do nothing.
                        if (resumeEntity.getIs_collect() == 101) {
                            collection();
                        } else if (resumeEntity.getIs_collect() == 100) {
                            disCollection();
                        }
                    }
                }


                break;
            case R.id.chat_now:
                if (resumeEntity != null) {
                    // The owner opens ResumeActivity with the resume to edit it; a visitor sends a
                    // greeting instead.
                    if (ContextParameter.getUsersInfo().getId_() == resumeEntity.getUid()) {
                        bundle.putSerializable("resume", resumeEntity);
                        AppUtils.toActivity(this, ResumeActivity.class, bundle);
                    } else {
                        greet();
                    }
                }

                break;
            case R.id.header_img:
                if (resumeEntity != null) {
                    showShare();
                }
                break;
        }
    }

    /**
     * Loads a still frame of the video at uri into imageView through Glide, caching on disk both
     * the source and the decoded result.
     */
    public void loadVideoScreenshot(String uri, ImageView imageView) {
        // frameOf takes microseconds, so this asks for the frame at 1µs. OPTION_CLOSEST picks the
        // frame nearest that time, not only key frames.
        RequestOptions requestOptions = RequestOptions.frameOf(1);
        requestOptions.set(VideoBitmapDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        // The transformation returns the bitmap unchanged. Its only effect is the extra string it
        // writes into the disk-cache key.
        requestOptions.transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                return toTransform;
            }

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    messageDigest.update((getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        GlideApp.with(this)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Marks the resume through the same like endpoint as likes(); the request is told apart by
     * type 203 instead of 201.
     */
    private void collection() {//收藏
        Like like = new Like();
        like.setUid(ContextParameter.getUsersInfo().getId_());
        like.setType(203);
        like.setTo_type(203);
        like.setTo_id(resumeEntity.getId_());
        like.setRole(ContextParameter.getUsersInfo().getRole());
        RXUtils.requestPost(this, like, "like", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                // Local state and label change only after the server accepts the request. On
                // failure the server message is shown and nothing changes.
                resumeEntity.setIs_collect(100);
                bottomLeftText.setText(R.string.DemandDetails_mark);
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(PersonnalDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Loads the resume's comments and rebuilds the list. The footer stays only when at least 3
     * records come back.
     */
    private void getComments() {
        // The fourth argument, 3, equals the record count that the footer check below compares
        // against.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class},
                new Object[]{100, ContextParameter.getUsersInfo().getId_(), 1, 3, id_, 102},
                "getComments", new SupportSubscriber<Response<DataList<CommentEntity>>>() {
                    @Override
                    public void onNext(Response<DataList<CommentEntity>> response) {
                        // A missing data or records object leaves the previous list and the
                        // adapter state untouched.
                        if (response.getData() == null ||
                                response.getData().getRecords() == null) {
                            return;
                        }
                        commentEntities.clear();
                        commentEntities.addAll(response.getData().getRecords());
                        // The adapter, which also carries the resume header and footer, is
                        // attached here, so those views appear only after a comments response with
                        // records arrives.
                        comment.setAdapter(adapter);
                        if (response.getData().getRecords().size() < 3) {
                            // With fewer than 3 records the footer is dropped. A later refresh
                            // that returns 3 or more adds it back.
                            adapter.removeAllFooterView();
                        } else if (footerView.getParent() == null) {
                            adapter.addFooterView(footerView);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * Fetches the full resume for id_ and the current user, then renders it. A ResumeChangeMessage
     * triggers this again.
     */
    private void getResume() {
        RXUtils.request(this, new Class[]{Object.class, Object.class},
                new Object[]{id_, ContextParameter.getUsersInfo().getId_()}, "getResumeDetails",
                new SupportSubscriber<Response<ResumeEntity>>() {
                    @Override
                    public void onNext(Response<ResumeEntity> response) {
                        // The server copy replaces whatever the intent supplied; init() then
                        // overwrites every header field from it.
                        resumeEntity = response.getData();
                        init();
                    }
                });
    }

    /**
     * Reverses collection() through the dislike endpoint. On success is_collect is set to 101 and
     * the label reverts.
     */
    private void disCollection() {//取消收藏
        DisLike disLike = new DisLike();
        disLike.setRole(ContextParameter.getUsersInfo().getRole());
        disLike.setTo_id(resumeEntity.getId_());
        disLike.setTo_type(203);
        disLike.setUid(ContextParameter.getUsersInfo().getId_());
        RXUtils.requestPost(this, disLike, "dislike", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                resumeEntity.setIs_collect(101);
                bottomLeftText.setText(R.string.DemandDetails_not_mark);
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(PersonnalDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.e("sss", "onDestroy");
        // Pairs with the register call in onCreate. The player is normally already null here,
        // because onPause has released it.
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any video and releases the voice player. onResume() creates
        // the voice player again.
        JZVideoPlayer.releaseAllVideos();
        // Setting the field to null lets onResume see that a new player is needed and lets the
        // voice tap skip it meanwhile.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer == null && resumeEntity != null && !StringUtils.isEmpty(resumeEntity.getRecord())
                && EasyPermissions.hasPermissions(this, perms)) {
            // A new player starts out not playing, so the next tap must start playback.
            status = 1;
            setVoice();
        }
    }

    /**
     * Sends a greeting from the current user to the resume's owner, showing the loading dialog
     * until the reply arrives.
     */
    private void greet() {
        loadingDialog.show();
        Greet greet = new Greet();
        greet.setUid(ContextParameter.getUsersInfo().getId_());
        greet.setTo_uid(resumeEntity.getUid());
        // The user's saved greeting is used when there is one; an empty value falls back to the
        // default text.
        String mes = PreferenceUtil.getString(this, "greet");
        if (StringUtils.isEmpty(mes)) {
            mes = getString(R.string.def_greet);
        }
        greet.setMessage(mes);

        RXUtils.requestPost(this, greet, "greet", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                loadingDialog.dismiss();
                // Only code 200 counts as sent; any other code shows the server message.
                if (response.getCode() == 200) {
                    T.show(PersonnalDetailsActivity.this, R.string.send_success, Toast.LENGTH_SHORT);
                } else {
                    T.show(PersonnalDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                loadingDialog.dismiss();
                T.show(PersonnalDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions turn the raw result into onPermissionsGranted or
        // onPermissionsDenied calls on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A grant that arrives before any resume is known is ignored. onResume builds the player
        // later, once the data is present.
        if (resumeEntity == null) {
            return;
        }
        // Creates the player and renders the resume again now that the permission is held.
        setVoice();
        init();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Likes the resume. On success it sets is_like to 100 and raises the local count by one, for
     * example from 5 to 6, without fetching again.
     */
    private void likes() {
        Like like = new Like();
        like.setUid(ContextParameter.getUsersInfo().getId_());
        like.setType(201);
        like.setTo_type(203);
        like.setTo_id(resumeEntity.getId_());
        like.setRole(ContextParameter.getUsersInfo().getRole());
        RXUtils.requestPost(this, like, "like", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                resumeEntity.setIs_like(100);
                resumeEntity.setLike_count(resumeEntity.getLike_count() + 1);
                likes.setImageResource(AppUtils.getIconlike());
                likesCount.setText("" + resumeEntity.getLike_count());
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(PersonnalDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Unlikes the resume. On success it sets is_like to 101 and lowers the local count by one, for
     * example from 6 to 5.
     */
    private void dislikes() {
        DisLike disLike = new DisLike();
        disLike.setRole(ContextParameter.getUsersInfo().getRole());
        disLike.setTo_id(resumeEntity.getId_());
        disLike.setTo_type(203);
        disLike.setUid(ContextParameter.getUsersInfo().getId_());
        RXUtils.requestPost(this, disLike, "dislike", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                resumeEntity.setIs_like(101);
                resumeEntity.setLike_count(resumeEntity.getLike_count() - 1);
                likes.setImageResource(AppUtils.getIconDisLike());
                likesCount.setText("" + resumeEntity.getLike_count());
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(PersonnalDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Posted when comments change elsewhere, for example after a comment is written, so the list
     * is fetched again.
     */
    @Subscribe
    public void onEventMainThread(RefreshCommentsMessage message) {
        getComments();
    }
    /**
     * Posted when a resume changes. This activity posts it itself in removeResume().
     */
    @Subscribe
    public void onEventMainThread(ResumeChangeMessage message) {
        getResume();
    }

    /**
     * Deletes the resume after the owner confirms. On success it announces the change and closes
     * the screen.
     */
    private void removeResume() {
        loadingDialog.show();
        DeleteResumeOrDamand deleteResumeOrDamand = new DeleteResumeOrDamand();
        deleteResumeOrDamand.setId_(resumeEntity.getId_());
        deleteResumeOrDamand.setUid(ContextParameter.getUsersInfo().getId_());
        RXUtils.requestPost(this, deleteResumeOrDamand, "deleteResume",
                new SupportSubscriber<Response>() {
                    @Override
                    public void onNext(Response response) {
                        loadingDialog.dismiss();
                        if (response.getCode() == 200) {
                            // With EventBus's default posting mode, this post also reaches this
                            // activity's own handler, which starts getResume() once more before
                            // finish() runs.
                            EventBus.getDefault().post(new ResumeChangeMessage());
                            finish();
                        } else {
                            T.show(PersonnalDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        loadingDialog.dismiss();
                        T.show(PersonnalDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Opens the share sheet with a link built from the user and resume ids. Only a completed share
     * is counted on the server.
     */
    private void showShare() {
        // Fills the share_url template in order with the user id, the resume id, the literal "P6"
        // and the user's invite code.
        String url = String.format(getString(R.string.share_url), ContextParameter.getUsersInfo().getId_() + "", resumeEntity.getId_() + "", "P6", ContextParameter.getUsersInfo().getInvite_code());
        String title = String.format(getString(R.string.xxxresume), resumeEntity.getName());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // Errors and cancellations are ignored; only onComplete reports the share.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                shareCount();

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(getString(R.string.share_resume) + url);
        oks.setUrl(url);
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.show(this);
    }
    /**
     * Records one share of this resume with share_type 101. The server reply is ignored.
     */
    private void shareCount(){
        ShareCount shareCount = new ShareCount();
        shareCount.setUid(ContextParameter.getUsersInfo().getId_());
        shareCount.setShare_id(resumeEntity.getId_());
        shareCount.setShare_type(101);
        RXUtils.requestPost(this, shareCount, "shareCount", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {

            }
        });
    }
}
