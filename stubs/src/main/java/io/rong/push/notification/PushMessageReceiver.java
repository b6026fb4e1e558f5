// Stand-in for the RongCloud push service: receives push broadcasts and hands their PushNotificationMessage
// (extra "message") to onNotificationMessageArrived / onNotificationMessageClicked.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setExtrasClassLoader(PushNotificationMessage.class.getClassLoader());
        PushNotificationMessage message = intent.getParcelableExtra("message");
        if (message == null) return;
        if (MESSAGE_ARRIVED.equals(intent.getAction())) onNotificationMessageArrived(context, message);
        else if (MESSAGE_CLICKED.equals(intent.getAction())) onNotificationMessageClicked(context, message);
    }

    /** true: handled; false: default (nothing shown here). */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
