/*
 * Shows and changes the settings of a one-to-one chat whose id, targetId, comes from the intent
 * extras. init loads the stored ChatTopAndNotifyEntity row for that id, creating one if none
 * exists, and fills the pin and notification labels from it. Toggling pin or sound asks the RongIM
 * client to change the state; its success callback then updates the label, the entity and the
 * stored row together. Clearing history and blacklisting each need a confirmation dialog and show
 * a LoadingDialog until the client answers. Blacklisting also marks matching local user rows and
 * posts a RefreshFriendsMessage so friend lists can reload.
 */
package com.belverio.pinba.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.ChatTopAndNotifyEntity;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.evenbusMessage.RefreshFriendsMessage;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class PrivateChatSettingActivity extends BaseActivity {

    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.is_top)
    TextView isTop;
    @BindView(R.id.is_sound)
    TextView isSound;
    @BindView(R.id.re_black)
    RelativeLayout reBlack;
    @BindView(R.id.re_clean)
    RelativeLayout reClean;
    @BindView(R.id.re_complaint)
    RelativeLayout reComplaint;

    /**
     * Conversation id read from the extras in onCreate; it is the key for the local settings row,
     * the argument of every client call, and the source of the complaint id.
     */
    private String targetId;
    /**
     * Shared progress dialog shown while the clear-history and blacklist calls run; their
     * callbacks dismiss it only if it is still showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Local copy of the pin and notify flags for targetId, loaded or created by init; each toggle
     * reads its current value to choose the request and writes the result back to the database.
     */
    private ChatTopAndNotifyEntity chatTopAndNotifyEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat_setting);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.GroupChatSetting_setting);
        // Must be read before init, which queries and creates the stored row by this id.
        targetId = getIntent().getExtras().getString("targetId");

        loadingDialog = new LoadingDialog(this);
        // Runs after ButterKnife.bind so the isTop and isSound views exist when init sets their
        // text.
        init();

    }

    @OnClick({R.id.re_top, R.id.re_sound, R.id.re_clean, R.id.re_black, R.id.header_left_icon, R.id.re_complaint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.re_top:
                // The request inverts the stored flag: is_top 0 asks to pin, and any other value
                // asks to unpin.
                boolean is_top = false;
                if (chatTopAndNotifyEntity.getIs_top() == 0) {
                    is_top = true;
                }

                RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, targetId, is_top, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // The flag and label flip only when the client reports true; the row is
                        // saved either way, so a false result rewrites the unchanged state.
                        if (aBoolean) {
                            if (chatTopAndNotifyEntity.getIs_top() == 0) {
                                isTop.setText(R.string.on);
                                chatTopAndNotifyEntity.setIs_top(1);
                            } else {
                                isTop.setText(R.string.off);
                                chatTopAndNotifyEntity.setIs_top(0);
                            }
                        }
                        try {
                            MyApplication.dbManager.saveOrUpdate(chatTopAndNotifyEntity);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed call leaves the label, the entity and the stored row as they were.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });


                break;

            case R.id.re_sound:

                // As with pinning, the request inverts the stored flag: notify 0 asks for NOTIFY,
                // and any other value requests DO_NOT_DISTURB.
                Conversation.ConversationNotificationStatus is_notif = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                if (chatTopAndNotifyEntity.getNotify() == 0) {
                    is_notif = Conversation.ConversationNotificationStatus.NOTIFY;
                }

                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, is_notif, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // The new state comes from the status the client returns, not from the
                        // request: DO_NOT_DISTURB stores 0 and any other status stores 1.
                        if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                            isSound.setText(R.string.off);
                            chatTopAndNotifyEntity.setNotify(0);
                        } else {
                            isSound.setText(R.string.on);
                            chatTopAndNotifyEntity.setNotify(1);
                        }
                        try {
                            MyApplication.dbManager.saveOrUpdate(chatTopAndNotifyEntity);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are dropped, so the previous label and stored value stay in place.
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

                break;
            case R.id.re_clean:

                // History is cleared only after the user confirms; the cancel button just closes
                // the dialog.
                android.support.v7.app.AlertDialog.Builder cleanBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                cleanBuilder.setTitle(R.string.remain);
                cleanBuilder.setMessage(R.string.clean_history_remind);

                cleanBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                cleanBuilder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingDialog.show();
                        // Clears the messages of this private conversation; both callbacks close
                        // the progress dialog before showing a success or failure toast.
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                T.show(PrivateChatSettingActivity.this, R.string.clean_success, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                T.show(PrivateChatSettingActivity.this, R.string.clean_faild, Toast.LENGTH_SHORT);
                            }
                        });

                    }
                });

                Dialog cleanDialog = cleanBuilder.create();
                cleanDialog.show();
                break;
            case R.id.re_complaint:
                // The complaint screen receives a fixed report_type and the numeric id taken from
                // targetId.
                Bundle bundle = new Bundle();
                bundle.putInt("report_type", 991003);
                // Drops the first five characters of targetId and parses the rest as a long, so an
                // id such as abcde42 gives 42.
                String idStr = targetId.substring(5, targetId.length());
                long id = Long.parseLong(idStr);
                bundle.putLong("id", id);
                AppUtils.toActivity(this, ComplaintActivity.class, bundle);
                break;
            case R.id.re_black:
                // Blacklisting also needs confirmation; the positive button closes the dialog
                // itself before showing progress.
                android.support.v7.app.AlertDialog.Builder blackBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                blackBuilder.setTitle(R.string.remain);
                blackBuilder.setMessage(R.string.add_blacklist_remind);
                blackBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                blackBuilder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadingDialog.show();
                        RongIM.getInstance().addToBlacklist(targetId, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                // The database update, the refresh event and the success toast run
                                // only while the progress dialog is still showing, so they are
                                // skipped if it was already closed.
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    try {
                                        // Sets is_blacklist to 1 on every RongUsersEntity row
                                        // whose relation_rongcloud_id equals targetId, then posts
                                        // RefreshFriendsMessage; a DbException is printed and
                                        // skips the post, but the toast below still shows.
                                        MyApplication.dbManager.update(RongUsersEntity.class, WhereBuilder.b("relation_rongcloud_id", "=", targetId), new KeyValue("is_blacklist", 1));
                                        EventBus.getDefault().post(new RefreshFriendsMessage());
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    T.show(PrivateChatSettingActivity.this, R.string.add_success, Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                // On failure only the dialog and a failure toast are handled, and
                                // no local row changes.
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    T.show(PrivateChatSettingActivity.this, R.string.add_faild, Toast.LENGTH_SHORT);
                                }
                            }
                        });

                    }
                });

                Dialog blackDialog = blackBuilder.create();
                blackDialog.show();

                break;
        }
    }

    /**
     * Loads the settings row whose rong_id equals targetId; when none exists, a new one with
     * notify set to 1 is saved, so a new conversation starts with sound on.
     */
    private void init() {

        try {
            chatTopAndNotifyEntity = MyApplication.dbManager.selector(ChatTopAndNotifyEntity.class).where("rong_id", "=", targetId).findFirst();
            if (chatTopAndNotifyEntity == null) {
                chatTopAndNotifyEntity = new ChatTopAndNotifyEntity();
                chatTopAndNotifyEntity.setRong_id(targetId);
                chatTopAndNotifyEntity.setNotify(1);
                MyApplication.dbManager.saveOrUpdate(chatTopAndNotifyEntity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Only is_top 1 shows on for pinning; for sound, only notify 0 shows off and any other
        // value shows on.
        if (chatTopAndNotifyEntity.getIs_top() == 1) {
            isTop.setText(R.string.on);
        } else {
            isTop.setText(R.string.off);
        }
        if (chatTopAndNotifyEntity.getNotify() == 0) {
            isSound.setText(R.string.off);
        } else {
            isSound.setText(R.string.on);
        }
    }


}
