// Stand-in for MobSDK (the base of ShareSDK): nothing to set up, as no share service is reached.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
