/*
 * Records a voice clip from the microphone for a résumé entity, plays it back and uploads it to
 * Qiniu storage. The ResumeEntity comes from the launching intent, and its local voice file or
 * remote record path decides whether the screen opens in the not-started layout or the finished
 * layout. A java.util.Timer posts one message per second to the main-thread handler. While
 * recording it sends what 0, which counts record_time; while playing it sends what 1, which counts
 * play_time. Both counts go to the same text view, and the timer field holds whichever timer was
 * started last. Changes to the entity are posted as ResumeMessage through EventBus.
 */
package com.belverio.pinba.ui;

import android.Manifest;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class RecorderVoiceActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.play_img)
    ImageView playImg;
    @BindView(R.id.play_video)
    RelativeLayout playVideo;
    @BindView(R.id.record_time)
    TextView recordTime;
    @BindView(R.id.record_again)
    RelativeLayout recordAgain;
    @BindView(R.id.send)
    RelativeLayout send;
    @BindView(R.id.record_finish_layout)
    LinearLayout recordFinishLayout;
    @BindView(R.id.record)
    RelativeLayout record;
    @BindView(R.id.not_begin_record_layout)
    LinearLayout notBeginRecordLayout;
    @BindView(R.id.stop)
    RelativeLayout stop;
    @BindView(R.id.begin_record_layout)
    LinearLayout beginRecordLayout;

    /**
     * Pads counters to two digits, so 5 becomes "05"; values of 100 or more print in full.
     */
    private DecimalFormat format = new DecimalFormat("00");
    private ResumeEntity resumeEntity;
    /**
     * Seconds of playback counted so far; reset to 0 on completion and on re-record.
     */
    private int play_time = 0;
    /**
     * Seconds recorded so far; the handler ends the recording when this reaches 60.
     */
    private int record_time = 0;
    private int record_type = 1;//1:无； 2正在录制；3录制完毕
    /**
     * Playback state: 1 initial, 2 playing, 3 paused. Pausing stops the timer and resuming starts a new one.
     */
    private int playType = 1;//1;初始状态；2；正在播放；3暂停播放

    private MediaRecorder mMediaRecorder;
    /**
     * Gates the stop() call in stopRecord, because stopping a recorder that was never started
     * would throw.
     */
    private boolean isRecording = false;
    /**
     * Output file of the current recording, named by createRecordDir and deleted on re-record.
     */
    private File mRecordFile;
    private MediaPlayer mediaPlayer;

    /**
     * Shared by the recording and playback ticks; each finished phase cancels it.
     */
    private Timer timer;

    private LoadingDialog loadingDialog;

    /**
     * Runs on the main thread, so the timer threads post here instead of touching views. Case 0
     * displays first and then increments: the tick at 0 ms shows 00:00, and the tick about 60 s
     * later finds record_time at 60, shows 00:60 and runs the same stop sequence as the stop
     * button.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    recordTime.setText("00:" + format.format(record_time));
                    if (record_time == 60) {//录制时长超过1分钟作停止处理
                        // Releases the recorder, switches to the finished layout, hands the file
                        // to the entity and builds a player for it.
                        stopRecord();
                        isRecording = false;
                        beginRecordLayout.setVisibility(View.GONE);
                        recordFinishLayout.setVisibility(View.VISIBLE);
                        playType = 1;
                        record_type = 3;
                        timer.cancel();
                        timer = null;
                        resumeEntity.setVoiceFile(mRecordFile);
                        setVoice();
                    } else {
                        record_time++;
                    }
                    break;
                case 1:
                    // Never stops itself; the completion listener set in setVoice ends the
                    // playback count.
                    recordTime.setText("00:" + format.format(play_time));
                    play_time++;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_voice);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.RecorderVoice_title);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        // Requires the intent extras to hold a ResumeEntity under "resume"; with no extras,
        // getExtras() returns null and this line throws.
        resumeEntity = (ResumeEntity) getIntent().getExtras().getSerializable("resume");
        loadingDialog=new LoadingDialog(this);
        // init runs only once microphone permission is held; otherwise the permission is
        // requested, and onPermissionsGranted calls init later.
        String[] perms = { Manifest.permission.RECORD_AUDIO };
        if (EasyPermissions.hasPermissions(this, perms)) {
            init();
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions), 0, perms);
        }

    }
        /**
         * A local voice file or a non-empty remote record path both lead to the finished layout
         * with a player prepared by setVoice; otherwise only the record button layout shows.
         */
        private void init(){
            if (resumeEntity.getVoiceFile() != null) {
                setVoice();
                recordFinishLayout.setVisibility(View.VISIBLE);
                notBeginRecordLayout.setVisibility(View.GONE);
                beginRecordLayout.setVisibility(View.GONE);
            } else if (!StringUtils.isEmpty(resumeEntity.getRecord())) {
                setVoice();
                recordFinishLayout.setVisibility(View.VISIBLE);
                notBeginRecordLayout.setVisibility(View.GONE);
                beginRecordLayout.setVisibility(View.GONE);
            } else {
                recordFinishLayout.setVisibility(View.GONE);
                notBeginRecordLayout.setVisibility(View.VISIBLE);
                beginRecordLayout.setVisibility(View.GONE);
            }
        }
    @OnClick({R.id.play_video, R.id.record_again, R.id.stop, R.id.record, R.id.header_left_icon, R.id.send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.stop://停止录制
                // The recorder is released before mRecordFile goes to the entity, so the file is
                // finalized when setVoice opens it.
                stopRecord();
                isRecording = false;
                beginRecordLayout.setVisibility(View.GONE);
                recordFinishLayout.setVisibility(View.VISIBLE);
                playType = 1;
                record_type = 3;
                timer.cancel();
                timer = null;
                resumeEntity.setVoiceFile(mRecordFile);
                setVoice();
                break;
            case R.id.record_again:
                // Pauses only while playing; in playType 1 or 3 the player is not running.
                if (mediaPlayer != null && playType == 2) {
                    mediaPlayer.pause();
                }
                // Deleting the file and clearing the entity's voice file and record returns to the
                // no-recording state; the posted ResumeMessage lets subscribers see the cleared
                // entity.
                if (mRecordFile != null && mRecordFile.exists()) {
                    mRecordFile.delete();
                    mRecordFile = null;
                }
                if (timer != null) {
                    timer.cancel();
                }

                resumeEntity.setVoiceFile(null);
                resumeEntity.setRecord(null);
                EventBus.getDefault().post(new ResumeMessage(resumeEntity));
                notBeginRecordLayout.setVisibility(View.VISIBLE);
                beginRecordLayout.setVisibility(View.GONE);
                recordFinishLayout.setVisibility(View.GONE);
                playType = 1;
                record_type = 1;
                play_time = 0;
                record_time = 0;
                recordTime.setText(R.string.RecorderVoice_remind);
                playImg.setImageResource(R.mipmap.icon_play_video);
                break;
            case R.id.play_video://播放录音
                // The player is null when setVoice failed or has not run, and then the tap does
                // nothing.
                if (mediaPlayer == null) break;
                switch (playType) {
                    // The timer ticks play_time only while playing.
                    case 1:
                        // From the initial state the first tick fires at once, so it shows 00:00
                        // and moves play_time to 1.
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
                    // Resuming keeps play_time from before the pause and waits a full second
                    // before the next tick. For example, if the pause came after 00:03 was shown,
                    // play_time is 4, and the first tick a second after resuming shows 00:04.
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
                if(StringUtils.isEmpty(resumeEntity.getRecord())){//未上传录音
                    // The dialog stays up through the token fetch and the upload. After a
                    // successful upload getRecord is non-empty, so further taps do nothing until
                    // re-record clears it.
                    loadingDialog.show();
                    getToken();
                }
                break;
            case R.id.record://录制
                String[] perms = { Manifest.permission.RECORD_AUDIO };
                if (EasyPermissions.hasPermissions(this, perms)) {
                    // createMediaRecord leaves mMediaRecorder null when storage is missing or
                    // prepare fails; the click is then ignored.
                    createMediaRecord();
                    if (mMediaRecorder == null) break;
                    isRecording = true;
                    notBeginRecordLayout.setVisibility(View.GONE);
                    beginRecordLayout.setVisibility(View.VISIBLE);
                    // start() is reached only after prepare succeeded in createMediaRecord.
                    mMediaRecorder.start();
                    record_type = 2;
                    timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    };
                    // The first tick runs at once, so the display starts at 00:00.
                    timer.schedule(timerTask, 0, 1000);
                } else {
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions), 0, perms);
                }
                break;
            case R.id.header_left_icon:
                finish();
                break;
        }
    }

    /**
     * Works whether or not a recording is active. stop and reset run only while isRecording is
     * set, and any recorder that is present is released and nulled, so both onDestroy and the stop
     * paths call it.
     */
    public void stopRecord() {
        if (isRecording && mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            if (mMediaRecorder != null) {
                try {
                    // MediaRecorder.stop throws RuntimeException when no valid audio was captured,
                    // for example when stop follows start immediately; the exception is logged and
                    // teardown continues.
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            mMediaRecorder.reset();
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Sets mRecordFile to a new file under DCIM/Record in public external storage, named with a
     * timestamp to the second. Returns false with a toast when external storage is not mounted.
     */
    private boolean createRecordDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sampleDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Record");
            if (!sampleDir.exists()) {
                sampleDir.mkdirs();
            }
            String recordName = "pinba_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".wav";
            mRecordFile = new File(sampleDir, recordName);
            return true;
        } else {
            Toast.makeText(this, "请查看您的SD卡是否存在！", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * The calls follow MediaRecorder's required order: audio source, output format, encoder,
     * output file, then prepare. Any failure releases the recorder and leaves the field null for
     * the caller to check.
     */
    private void createMediaRecord() {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        if (createRecordDir()) {
            mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            try {
                mMediaRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } else {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }

    }

    /**
     * Rebuilds the player for the entity's audio, with a local voice file taking priority over the
     * remote record path. A local file that is set but missing only shows an error and keeps the
     * old player. Preparation is asynchronous, so mediaPlayer exists before it is ready to play.
     */
    private void setVoice() {
        if (resumeEntity.getVoiceFile() != null&&!resumeEntity.getVoiceFile().exists()) {
            Toast.makeText(RecorderVoiceActivity.this, R.string.video_path_err, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Releases the previous player so each call ends with only the new one held.
                if (mediaPlayer != null)
                    mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.reset();
                if (resumeEntity.getVoiceFile() != null)
                    mediaPlayer.setDataSource(resumeEntity.getVoiceFile().getAbsolutePath());
                else if (!StringUtils.isEmpty(resumeEntity.getRecord())) {
                    mediaPlayer.setDataSource(resumeEntity.getRecord());
                }
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.seekTo(0);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Returns to playType 1, so the next tap restarts from the start with
                        // play_time 0 and a fresh timer.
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
                        L.e("","???????????");
                        // Returning false makes MediaPlayer call the completion listener, which
                        // resets the play state.
                        return false;
                    }

                });
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                // setDataSource and the calls around it can throw; the half-built player is
                // released and the field left null, which the play button checks.
                e.printStackTrace();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                Toast.makeText(RecorderVoiceActivity.this, R.string.video_path_err, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * A null token entity only closes the dialog. Otherwise the voice file is uploaded under the
     * key fileName + ".wav". On success that key becomes the entity's record, which marks the clip
     * as uploaded, and the entity is posted. With the name "abc", both the key and the stored
     * record are "abc.wav".
     */
    private void upload(final FileTokenEntity entity) {
        if (entity == null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            MyApplication.uploadManager.put(resumeEntity.getVoiceFile(), entity.getFileName() + ".wav", entity.getToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (info.isOK()) {
                        resumeEntity.setRecord(entity.getFileName() + ".wav");
                        resumeEntity.setVoiceFile(mRecordFile);
                        EventBus.getDefault().post(new ResumeMessage(resumeEntity));
                        T.show(RecorderVoiceActivity.this, R.string.upload_success, Toast.LENGTH_SHORT);
                    } else
                        T.show(RecorderVoiceActivity.this, R.string.upload_failed, Toast.LENGTH_SHORT);
                }
            }, null);
        }
    }

    /**
     * Fetches an upload token. A 200 code passes the data to upload, and a response error closes
     * the dialog.
     */
    private void getToken() {
        RXUtils.requestGet(this, "", "getFileToken", new SupportSubscriber<Response<FileTokenEntity>>() {
            @Override
            public void onNext(Response<FileTokenEntity> response) {
                if (response.getCode() == 200) {
                    upload(response.getData());
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        init();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When the user has chosen not to be asked again, opens a dialog that leads to the app's
        // system settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops queued ticks so none reach the views after destruction; the timer is cancelled
        // first, so no new ticks arrive.
        handler.removeCallbacksAndMessages(null);
        stopRecord();
        isRecording = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
