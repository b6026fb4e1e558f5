// Stand-in for the RongCloud push service: vendor push registration (nothing to register with here).
package io.rong.push;

import android.content.Context;

public class RongPushClient {
    public static void registerHWPush(Context context) {
    }
}
