/*
 * Toggles the phone's ringer between silent and normal and shows the current state in is_sound.
 * init reads the ringer mode and sets the label, and each toggle and volume-up key press calls it
 * again to refresh. On Android N and later, changing the ringer mode needs notification policy
 * access. Without that access, a tap opens the system screen for granting it instead of toggling.
 */
package com.belverio.pinba.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.utils.AppUtils;

public class ReminderSettingsActivity extends BaseActivity {


    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.is_sound)
    TextView isSound;

    private AudioManager audioManager;
    private boolean shake = true;
    private boolean sound = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_settings);
        ButterKnife.bind(this);
        headerTitle.setText(R.string.Setting_remaind_setting);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        init();

    }
    private void init(){
        // Silent shows the on string and normal shows the off string; vibrate mode leaves the
        // label as it was.
        if(audioManager.getRingerMode()== AudioManager.RINGER_MODE_SILENT){
            isSound.setText(R.string.on);
        }else if(audioManager.getRingerMode()== AudioManager.RINGER_MODE_NORMAL){
            isSound.setText(R.string.off);
        }
    }
    @OnClick({R.id.re_voice, R.id.header_left_icon})
    public void onViewClicked(View view) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        switch (view.getId()) {
            case R.id.re_voice:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && !notificationManager.isNotificationPolicyAccessGranted()) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    // started from the application context, so it needs its own task
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }
                else {
                    // Silent switches to normal with the ring stream volume set to 4 and no flags,
                    // so no volume UI appears; normal or vibrate switches to silent.
                    if (audioManager.getRingerMode()== AudioManager.RINGER_MODE_SILENT) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
                    } else {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                    init();
                }
                break;
            case R.id.header_left_icon:
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up returns false without calling super, and it refreshes the label only when the
        // ring volume is already above zero; other keys get the default handling.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (audioManager.getStreamVolume(AudioManager.STREAM_RING) > 0) {
                    init();
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The ringer mode and ring volume are already updated by the time the key is released.
            init();
        }
        return super.onKeyUp(keyCode, event);
    }
}
