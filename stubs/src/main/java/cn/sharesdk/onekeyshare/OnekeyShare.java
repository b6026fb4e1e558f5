// Stand-in for ShareSDK's OnekeyShare: collects what to share; show() reaches no share service and reports
// the share as completed (on the Wechat platform) to the callback, if one is set. What was last shown is kept
// (lastShown), as the share service would have received it.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {
    private static final int ACTION_SHARE = 9;
    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;
    private static HashMap<String, Object> lastShown;

    /** What the last show() handed to the share service (title, titleUrl, text, url, imageUrl ...), or null. */
    public static HashMap<String, Object> lastShown() {
        return lastShown;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        lastShown = new HashMap<>(params);
        if (callback != null) {
            callback.onComplete(ShareSDK.getPlatform(Wechat.NAME), ACTION_SHARE, params);
        }
    }
}
