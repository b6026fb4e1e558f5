/*
 * Records a square video with the camera, plays it back on the same surface, and uploads it for
 * the resume passed in with the launching intent. onCreate makes the surface square and checks
 * permissions. The surface callback then opens the camera preview. The record button starts a
 * MediaRecorder and a one-second Timer, whose ticks reach the handler to update the counter and
 * stop the recording at 15. Stopping hands the file to resumeEntity, and setVideo builds a
 * MediaPlayer that the play button cycles through three states. Send fetches an upload token,
 * uploads the file and posts the updated entity on EventBus. One timer field is shared by
 * recording and playback.
 */
package com.belverio.pinba.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.FileTokenEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.evenbusMessage.ResumeMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 录制视频
 */

public class RecorderVideoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.not_begin_record_layout)
    LinearLayout notBeginRecordLayout;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.begin_record_layout)
    LinearLayout beginRecordLayout;
    @BindView(R.id.record_finish_layout)
    LinearLayout recordFinishLayout;
    @BindView(R.id.play_img)
    ImageView playImg;
    @BindView(R.id.flash_img)
    ImageView flashImg;
    @BindView(R.id.record_time)
    TextView recordTime;

    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private boolean isRecording;//是否在录制
    private File mVecordFile;

    private int record_type = 1;//1：未开始录制，2：录制中，3：录制完成
    /**
     * Read by startRecord, the flash button and changeCamera; changeCamera sets it back to 1 when
     * no front camera can be opened.
     */
    private int cameraType = 1;//打开的摄像头 1：后置，2：前置，默认为后置
    private boolean isFlash = false;//是否打开闪光灯（默认关闭）
    /**
     * Seconds counter for the recording, raised once per tick; when a tick sees 15 the recording
     * is stopped.
     */
    private int record_time = 0;//录制时间
    /**
     * Shared by the recording counter and the playback counter, so each phase cancels and replaces
     * it before scheduling its own task.
     */
    private Timer timer;
    /**
     * Pads a counter to two digits, e.g. 7 becomes "07", so the label reads "00:07".
     */
    private DecimalFormat format = new DecimalFormat("00");
    /**
     * Screen width and height in pixels, taken in onCreate and used for the square surface and the
     * holder's buffer size.
     */
    private int w_wight;
    private int w_hight;
    private long mRecordCurrentTime = 0;//视频已经录制的时长

    /**
     * Moves 1 to 2 on the first play, then between 2 and 3 on pause and resume, and back to 1 when
     * playback completes or a new player is built.
     */
    private int playType = 1;//播放状态   1：未开始播放，2：播放中，3：暂停
    /**
     * Playback seconds shown in the same label as the recording counter, raised by handler message
     * 1.
     */
    private int play_time = 0;//播放时间

    private LoadingDialog loadingDialog;
    /**
     * Holds the local recorded file and the uploaded video key; it is reposted on EventBus
     * whenever either changes.
     */
    private ResumeEntity resumeEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_video);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.RecorderVideo_title);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        // The launching intent must carry a serializable ResumeEntity under "resume", because
        // later steps use resumeEntity without null checks.
        resumeEntity = (ResumeEntity) getIntent().getExtras().getSerializable("resume");

        WindowManager m = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(outMetrics);
        w_wight = outMetrics.widthPixels;
        w_hight = outMetrics.heightPixels;
        // Width by width makes the preview square; e.g. a 1080x1920 screen gives a 1080x1080
        // surface.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w_wight, w_wight);
        surfaceView.setLayoutParams(params);

        loadingDialog = new LoadingDialog(this);

        // With every permission already granted, this only attaches the surface callback;
        // otherwise the result comes back through onPermissionsGranted.
        premissions();
    }

    /**
     * 判断权限
     */

    private void premissions() {
        // All three must be granted here for init to run directly; the record button later checks
        // only camera and audio.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            init();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions), 0, perms);
        }
    }

    private void init() {
        mSurfaceHolder = surfaceView.getHolder();
        // The buffer is given as height by width, so a 1080x1920 screen gets a 1920x1080 buffer
        // inside the square view.
        mSurfaceHolder.setFixedSize(w_hight, w_wight);
        mSurfaceHolder.setKeepScreenOn(true);
        // From here on, surfaceCreated opens the preview and surfaceDestroyed releases the camera.
        mSurfaceHolder.addCallback(mCallBack);
    }

    /**
     * 预览
     */

    private void initCamera() {
        // Releasing any open camera first lets the next Camera.open succeed, since a camera held
        // by this process would otherwise be in use.
        if (mCamera != null) {
            stopCamera();
        }
        // Passes the back-facing constant as the camera id, so this path opens that camera
        // regardless of cameraType; changeCamera switches afterwards when needed.
        mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        if (mCamera == null) {
            Toast.makeText(this, "未能获取到相机！", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            setCameraParams();

            mCamera.startPreview();

        } catch (IOException e) {
            Log.d("？", "Error starting camera preview: " + e.getMessage());
        }
        // When the entity already has a local file or an uploaded video, playback replaces
        // recording and the finished layout is shown; setVideo picks the file before the remote
        // key.
        if (resumeEntity.getFile() != null) {
            setVideo();
            recordFinishLayout.setVisibility(View.VISIBLE);
            notBeginRecordLayout.setVisibility(View.GONE);
            beginRecordLayout.setVisibility(View.GONE);
        } else if (!StringUtils.isEmpty(resumeEntity.getVideo())) {
            setVideo();
            recordFinishLayout.setVisibility(View.VISIBLE);
            notBeginRecordLayout.setVisibility(View.GONE);
            beginRecordLayout.setVisibility(View.GONE);
        }
    }

    private void setCameraParams() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();

            // These are preview sizes; the camera must report at least one, because the first
            // entry is read unconditionally.
            List<Camera.Size> pictureSizes = params.getSupportedPreviewSizes();
            int length = pictureSizes.size();
            // If no square size is listed, the first supported size is used.
            int w = pictureSizes.get(0).width, h = pictureSizes.get(0).height;
            // Takes the first square size, e.g. a list of 1920x1080, 1280x720 and 720x720 ends
            // with 720x720.
            for (int i = 0; i < length; i++) {
                L.e("SupportedPictureSizes : " + pictureSizes.get(i).width + "x" + pictureSizes.get(i).height);
                if (pictureSizes.get(i).width == pictureSizes.get(i).height) {
                    w = pictureSizes.get(i).width;
                    h = pictureSizes.get(i).width;
                    break;
                }
            }
            params.setPreviewSize(w, h);
            int degree = 0;
            // Any orientation other than landscape rotates the preview by 90 degrees so it
            // displays upright in portrait.
            if (getResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_LANDSCAPE) {
                params.set("orientation", "portrait");
                degree = 90;
                mCamera.setDisplayOrientation(degree);
            } else {
                params.set("orientation", "landscape");
                degree = 0;
                mCamera.setDisplayOrientation(degree);
            }
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            params.setRecordingHint(true);
            // Flash comes from isFlash on every call, so the flash button toggles the flag and
            // then calls this method again.
            if (isFlash) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            if (params.isVideoStabilizationSupported()) {
                params.setVideoStabilization(true);
            }
            // None of the changes above reach the camera until this single setParameters call.
            mCamera.setParameters(params);
        }
    }

    /**
     * 停止预览
     */

    private void stopCamera() {
        if (mCamera != null) {
            // Clears the preview callback before stopping, so no frame arrives after release;
            // mCamera is then set to null so later calls reopen it.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        L.e("???", "!!!!!!!!!!");
        // Some permissions have been granted
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            return;
        }
        init();
        initCamera();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Only a permanent denial opens the settings dialog; any other denial leaves the
            // screen without a preview.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private SurfaceHolder.Callback mCallBack = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
            if (mSurfaceHolder.getSurface() == null) {
                return;
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Runs each time the surface is created again, e.g. when the activity returns to the
            // foreground, so the preview is reopened.
            initCamera();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Releases the camera with the surface so it is not held while nothing can show its
            // preview.
            stopCamera();
        }
    };

    /**
     * 打开摄像头，type 1：后置，2：前置
     */

    @SuppressLint("NewApi")
    private Camera openCamera(int type) {
        // Scans every camera and keeps the last index seen for each facing, e.g. ids 0 back and 1
        // front give type 2 the id 1; it returns null when no camera of that facing exists.
        int frontIndex = -1;
        int backIndex = -1;
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
            Camera.getCameraInfo(cameraIndex, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontIndex = cameraIndex;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backIndex = cameraIndex;
            }
        }

        if (type == 2 && frontIndex != -1) {
            return Camera.open(frontIndex);
        } else if (type == 1 && backIndex != -1) {
            return Camera.open(backIndex);
        }
        return null;
    }

    /**
     * 切换摄像头
     */

    private void changeCamera() {
        if (mCamera == null) {
            initCamera();
        }

        // Only one camera is held at a time, so the current one is released before the other
        // facing is opened.
        mCamera.stopPreview();
        mCamera.release();
        mCamera = openCamera(cameraType);
        // With no camera of the requested facing, the back camera is reopened and cameraType goes
        // back to 1.
        if (mCamera == null) {
            cameraType = 1;
            initCamera();
            return;
        }
        setCameraParams();
        try {
            // A newly opened camera has no display, so the preview must be attached again before
            // startPreview.
            mCamera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
    }

    private MediaRecorder.OnErrorListener onErrorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            // Reset returns the recorder to its idle state after an error; stopRecord then finds
            // it and releases it.
            if (mr != null) {
                try {
                    mr.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void startRecord() {
        // Picks the output file first; with no mounted storage nothing is recorded, although the
        // click handler still starts the timer.
        boolean creakOk = createRecordDir();
        if (creakOk) {
            // Reopens the back camera, then switches to the front one when that is the selected
            // camera.
            initCamera();
            if (cameraType == 2) {
                changeCamera();
            }
            // MediaRecorder can use the camera only after it is unlocked from this process, so
            // this must come before setConfigRecord calls setCamera.
            mCamera.unlock();
            setConfigRecord();

            try {
                // Prepare must succeed before start, and isRecording becomes true only when both
                // return without an exception.
                mediaRecorder.prepare();
                mediaRecorder.start();
                isRecording = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止录制
     */

    public void stopRecord() {
        // Calls stop only on a running recorder, with its error listener removed so a failure here
        // does not trigger the reset handler.
        if (isRecording) {
            if (mediaRecorder != null) {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setPreviewDisplay(null);
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                }
                mediaRecorder.reset();
            }
        }
        // Releases the recorder whether or not it was recording, so the next startRecord builds a
        // new one.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        isRecording = false;
        if (mCamera != null) {
            // Locks the camera back to this process before releasing it, undoing the unlock done
            // in startRecord.
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer and pending handler messages go first, so no tick touches views or the
        // recorder after they are released.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        stopRecord();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private boolean createRecordDir() {
        String sdStatus = Environment.getExternalStorageState();
        // Recording needs mounted external storage; otherwise a toast is shown and no file is
        // chosen.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "请查看您的SD卡是否存在！", Toast.LENGTH_SHORT).show();
            return false;
        }
        String recordName = "";
        File sampleDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Record");

        if (!sampleDir.exists()) {
            sampleDir.mkdirs();
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The name follows "pinba_" plus a yyyyMMdd_HHmmss timestamp plus ".mp4" inside
        // DCIM/Record, so two recordings within the same second get the same path.
        recordName = "pinba_" + formatter.format(new Date()) +  ".mp4";
        mVecordFile = new File(sampleDir, recordName);
        return true;
    }

    private void setConfigRecord() {
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: camera and sources, then output format, then encoders
        // and sizes, and all of them before prepare.
        mediaRecorder.reset();
        mediaRecorder.setCamera(mCamera);
        mediaRecorder.setOnErrorListener(onErrorListener);
        mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音频源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);//视频源
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // The 480P profile supplies only the bitrate threshold and the frame rate; the output size
        // is fixed separately.
        CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        mediaRecorder.setAudioEncodingBitRate(44100);
        // A profile above 2 Mbit/s is capped at 2097152, and anything else gets 1048576; e.g. 2.5
        // Mbit/s gives 2097152 and 1.5 Mbit/s gives 1048576.
        if (mProfile.videoBitRate > 2 * 1024 * 1024) {
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        } else {
            mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        }
        mediaRecorder.setVideoFrameRate(mProfile.videoFrameRate);
        // Tags the file with a 90-degree rotation so players show it in portrait.
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setVideoSize(352, 288);
        mediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
    }

    /**
     * Created on the main thread, so Timer threads send messages here and the views are changed on
     * the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The first tick comes at once and shows 00:00, then the counter rises; the
                    // tick 15 seconds later shows 00:15 and ends the recording.
                    recordTime.setText("00:" + format.format(record_time));
                    // Does the same steps as the stop button: release the recorder, show the
                    // finished layout, store the file and build the player.
                    if (record_time == 15) {
                        //录制完成
                        stopRecord();
                        beginRecordLayout.setVisibility(View.GONE);
                        recordFinishLayout.setVisibility(View.VISIBLE);
                        resumeEntity.setFile(mVecordFile);
                        timer.cancel();
                        timer = null;
                        setVideo();
                    } else {
                        record_time++;
                    }
                    break;
                case 1:
                    recordTime.setText("00:" + format.format(play_time));
                    play_time++;
                    break;
            }
        }
    };


    @OnClick({R.id.change_camera, R.id.record_video, R.id.flash, R.id.stop, R.id.record_again, R.id.play_video, R.id.send, R.id.header_left_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.change_camera:
                // Flips the selected camera; initCamera reopens the back camera and changeCamera
                // then opens the chosen facing.
                if (cameraType == 1) {
                    cameraType = 2;
                } else {
                    cameraType = 1;
                }
                initCamera();
                changeCamera();
                break;
            case R.id.record_video:
                String[] perms = {Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    //开始录制
                    timer = new Timer();
                    startRecord();
                    notBeginRecordLayout.setVisibility(View.GONE);
                    beginRecordLayout.setVisibility(View.VISIBLE);
                    record_type = 2;
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    };
                    // First tick with no delay, then one every 1000 ms.
                    timer.schedule(timerTask, 0, 1000);

                } else {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions), 0, perms);
                }

                break;
            case R.id.flash://闪光灯（仅后置摄像头）
                // Flash is toggled only while the back camera is selected; with the front camera
                // the click does nothing.
                if (cameraType == 1) {
                    isFlash = !isFlash;
                    if (isFlash) {
                        flashImg.setImageResource(R.mipmap.icon_flash_on);
                    } else {
                        flashImg.setImageResource(R.mipmap.icon_flash_off);
                    }
                    setCameraParams();
                }
                break;
            case R.id.stop://录制停止
                stopRecord();
                beginRecordLayout.setVisibility(View.GONE);
                recordFinishLayout.setVisibility(View.VISIBLE);
                // Stores the recorded file on the entity so setVideo and upload can use it.
                resumeEntity.setFile(mVecordFile);
                timer.cancel();
                timer = null;
                record_type = 3;
                setVideo();
                break;
            case R.id.record_again://重新录制
                // Deletes the local file and clears both file and video key, then posts the entity
                // so subscribers see that the video was removed.
                if (mVecordFile != null && mVecordFile.exists()) {
                    mVecordFile.delete();
                    mVecordFile = null;
                }
                if (timer != null) {
                    timer.cancel();
                }
                resumeEntity.setFile(null);
                resumeEntity.setVideo(null);
                EventBus.getDefault().post(new ResumeMessage(resumeEntity));
                timer = null;
                playType = 1;
                record_type = 1;
                play_time = 0;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
                record_time = 0;
                recordTime.setText(R.string.RecorderVideo_remind);
                playImg.setImageResource(R.mipmap.icon_play_video);
                notBeginRecordLayout.setVisibility(View.VISIBLE);
                beginRecordLayout.setVisibility(View.GONE);
                recordFinishLayout.setVisibility(View.GONE);
                break;
            case R.id.play_video://播放视频
                if (mediaPlayer == null) {
                    break;
                }
                // 1 starts playback and its counter, 2 pauses and cancels the timer, 3 resumes
                // with a fresh timer.
                switch (playType) {
                    case 1:
                        timer = new Timer();
                        mediaPlayer.start();
                        playType = 2;
                        playImg.setImageResource(R.mipmap.ico_record_stop);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(1);
                            }
                        };
                        // Starting from state 1 ticks at once, so 00:00 is shown at the moment
                        // playback starts.
                        timer.schedule(task, 0, 1000);
                        break;
                    case 2:
                        mediaPlayer.pause();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        playType = 3;
                        playImg.setImageResource(R.mipmap.icon_play_video);
                        break;
                    case 3:
                        mediaPlayer.start();
                        playType = 2;
                        playImg.setImageResource(R.mipmap.ico_record_stop);
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(1);
                            }
                        }, 1000, 1000);
                        break;
                }

                break;
            case R.id.send:
                // Uploads only when the entity has no remote video key yet; otherwise send does
                // nothing.
                if(StringUtils.isEmpty(resumeEntity.getVideo())){
                    loadingDialog.show();
                    getToken();
                }
                break;
            case R.id.header_left_icon:
                finish();
                break;
        }
    }

    /**
     * 停止视频播放
     */

    protected void stop() {
        // Stops only while playing and drops the reference without releasing it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
    }

    /**
     * 设置播放视频
     */
    protected void setVideo() {
        // A stored local file that no longer exists stops here; an entity with only a remote key
        // goes on.
        if (resumeEntity.getFile() != null && !resumeEntity.getFile().exists()) {
            Toast.makeText(this, R.string.video_path_err, Toast.LENGTH_SHORT).show();
            return;
        }

        // Releases the recorder and the camera, because the player draws on the same surface.
        stopRecord();

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // The new player starts from the beginning, so the play state and its timer do too.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            playType = 1;
            play_time = 0;
            playImg.setImageResource(R.mipmap.icon_play_video);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            // A local file is played before a remote key; with neither set, the player has no
            // source and the exception is caught below.
            if (resumeEntity.getFile() != null) {
                mediaPlayer.setDataSource(resumeEntity.getFile().getAbsolutePath());
            } else if (!StringUtils.isEmpty(resumeEntity.getVideo())) {
                mediaPlayer.setDataSource(resumeEntity.getVideo());
            }
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback does not start when preparation finishes; it waits at the start for
                    // the play button.
                    mediaPlayer.seekTo(0);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Returns to state 1 with the counter at zero, so the next click plays from
                    // the beginning.
                    mediaPlayer.seekTo(0);
                    playType = 1;
                    play_time = 0;
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;
                    playImg.setImageResource(R.mipmap.icon_play_video);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    L.e("", "???????????");
                    // Returning false lets MediaPlayer go on to call the completion listener,
                    // which resets the play state.
                    return false;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传视频到七牛
     * @param entity 上传用的文件名和token
     */

    private void upload(final FileTokenEntity entity) {
        // A null token result from getToken only closes the loading dialog.
        if (entity == null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }

        // The upload key is the server-supplied file name plus ".mp4", e.g. "abc" becomes
        // "abc.mp4".
        MyApplication.uploadManager.put(resumeEntity.getFile(), entity.getFileName() + ".mp4", entity.getToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // On success the key is saved as the entity's video, and the entity is
                        // posted so other screens receive it.
                        if (info.isOK()) {
                            resumeEntity.setVideo(entity.getFileName() + ".mp4");
                            resumeEntity.setFile(mVecordFile);
                            EventBus.getDefault().post(new ResumeMessage(resumeEntity));
                            T.show(RecorderVideoActivity.this, R.string.upload_success, Toast.LENGTH_SHORT);
                        } else {
                            T.show(RecorderVideoActivity.this, R.string.upload_failed, Toast.LENGTH_SHORT);
                        }
                    }
                }, null);
    }

    /**
     * 获取七牛上传的token
     */

    private void getToken() {
        RXUtils.requestGet(this, "", "getFileToken", new SupportSubscriber<Response<FileTokenEntity>>() {
            @Override
            public void onNext(Response<FileTokenEntity> response) {
                // Only response code 200 goes on to upload.
                if (response.getCode() == 200) {
                    upload(response.getData());
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // Error responses close the loading dialog opened by the send button.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
