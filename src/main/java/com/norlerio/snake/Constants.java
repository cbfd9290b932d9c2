/*
 * Holds the fixed identifiers passed to the ad and payment SDK calls in BannerAdManager,
 * InterstitialAdManager and IAPManager. It also holds a permission request code and the string
 * keys grouped under ShowMsgActivity.
 */
package com.norlerio.snake;

public class Constants {
    public static final String BuglyAppID = "YOUR_BUGLY_APP_ID";

    public static final String GDT_APPID = "YOUR_GDT_APP_ID";
    public static final String GDT_BANNER_UNITID = "YOUR_GDT_BANNER_UNIT_ID";
    public static final String GDT_INTERSTITIAL_UNITID = "YOUR_GDT_INTERSTITIAL_UNIT_ID";
    public static final String GDT_VIDEO_UNITID = "YOUR_GDT_VIDEO_UNIT_ID";

    public static final String WXSDK_APPID = "YOUR_WXSDK_APP_ID";
    public static final String WXSDK_PARTNERID = "YOUR_WXSDK_PARTNER_ID";

    /**
     * A permission result callback compares against this request code to tell this request apart
     * from others.
     */
    public static final int PERMISSIONS_REQUEST_STORAGE = 1;

    public static class ShowMsgActivity {
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }
}
