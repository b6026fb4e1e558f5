// Stand-in for ShareSDK's ShareSDK: hands out one Platform object per platform name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    static {
        for (Platform platform : new Platform[]{new Wechat(), new QQ(), new Facebook()}) {
            PLATFORMS.put(platform.getName(), platform);
        }
    }

    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }
}
