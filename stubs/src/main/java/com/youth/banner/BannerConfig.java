// Stand-in for youth Banner's BannerConfig: the style and indicator-gravity values the app passes to Banner.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
