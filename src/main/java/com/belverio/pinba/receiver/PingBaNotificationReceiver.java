/*
 * Handles taps on Rong Cloud push notifications, reconnecting the IM client when needed and
 * opening a detail screen chosen by the notification's JSON extras. The connected flag lives in
 * MyApplication: a click starts connect when the flag is false, and only the connect success
 * callback sets it true. connect also registers a status listener that hands a kicked-offline
 * status to UserUtils.loginOther, while every other status is only logged. Arrival events are not
 * handled here.
 */
package com.belverio.pinba.receiver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.PushExtrasEntity;
import com.belverio.pinba.ui.ArticleOrQuizDetailsActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.UserUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 自定义接收器
 */
public class PingBaNotificationReceiver extends PushMessageReceiver {

    /**
     * 消息到达时执行的方法
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        // Returning false reports that this receiver did nothing with the arriving message itself.
        return false;
    }

    /**
     * 通知栏消息被用户点开时执行的方法。
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        // The reconnect is asynchronous and starts before the extras are read, so navigation below
        // never waits for the connection to finish.
        if (!app.isConnect()) {
            connect(context);
        }
        boolean flag = false;
        // Null or empty extras skip navigation, and the method returns false.
        String extras = message.getExtra();
        if (extras != null && !extras.trim().isEmpty()) {
            Gson gson = new Gson();
            // The extras JSON becomes a PushExtrasEntity, and its to_id goes into the bundle under
            // "id". Only to_type 2 opens ArticleOrQuizDetailsActivity and makes the method return
            // true. For example, {"to_type":2,"to_id":15} opens the details screen with id 15,
            // while to_type 1 opens nothing and returns false.
            PushExtrasEntity entity = gson.fromJson(extras, PushExtrasEntity.class);
            L.e("ss", extras);
            Bundle bundle = new Bundle();
            bundle.putLong("id", entity.getTo_id());
            if (entity.getTo_type() == 2) {
                AppUtils.toActivity(context, ArticleOrQuizDetailsActivity.class, bundle);
                flag = true;
            }
        }

        return flag;
    }

    private void connect(final Context context) {
        // The token comes from the stored user info. On success the application is marked
        // connected and the IM user cache is refreshed with the stored rongcloud id, nickname and
        // head image.
        RongIM.connect(ContextParameter.getUsersInfo().getRongcloud_token(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("onError", "onTokenIncorrect");
            }

            @Override
            public void onSuccess(String s) {
                Log.e("onSuccess", "connect");
                ((MyApplication) context.getApplicationContext()).setConnect(true);
                // An empty head image string becomes a null Uri instead of being parsed.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(ContextParameter.getUsersInfo().getRongcloud_id(),
                        ContextParameter.getUsersInfo().getNickname(),
                        StringUtils.isEmpty(ContextParameter.getUsersInfo().getHead_img()) ? null : Uri.parse(ContextParameter.getUsersInfo().getHead_img())));

            }

            // Errors are ignored, so the connected flag stays false and the next notification
            // click tries to connect again.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        // The listener is registered on every connect call, whether or not the connection
        // succeeds.
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                L.e("连接状态", connectionStatus.toString());
                //被踢下线
                if (connectionStatus.toString().equals("KICKED_OFFLINE_BY_OTHER_CLIENT")) {
                    UserUtils.loginOther(context);

                }
            }
        });
    }
}
