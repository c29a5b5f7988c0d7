/*
 * Gathers constant values used elsewhere in the app: ad placement identifiers, string keys, and
 * default width, height and corner-rounding numbers for several image formats. Nothing here is
 * computed, so each value is read directly through the class name.
 */
package com.lanrotor.certificate.utils;

public class Constants {
    public static final String APPID = "YOUR_APP_ID";
    //闪屏广告位
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
    //banner广告位
    public static final String BannerPosID = "YOUR_BANNER_POS_ID";
    //插屏广告位
    public static final String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";
    //原生广告位
    public static final String NativePosID = "YOUR_NATIVE_POS_ID";
    //信息流广告位
    public static final String ContentADPosID = "YOUR_CONTENT_AD_POS_ID";
    //视频广告支持横版的广告位
    public final static String RewardVideoADPosIDSupportH = "YOUR_REWARD_VIDEO_SUPPORT_H_POS_ID";
    //视频广告不支持横版的广告位
    public final static String RewardVideoADPosIDUnsupportH = "YOUR_REWARD_VIDEO_UNSUPPORT_H_POS_ID";
    public static final String IEGRewardVideoADPosID = "YOUR_IEG_REWARD_VIDEO_POS_ID";
    public static final String NativeExpressPosID = "YOUR_NATIVE_EXPRESS_POS_ID";
    public static final String NativeExpressSupportVideoPosID = "YOUR_NATIVE_EXPRESS_SUPPORT_VIDEO_POS_ID";
    public static final String NativeVideoPosID = "YOUR_NATIVE_VIDEO_POS_ID";
    //原生广告位
    public static final String NativeUnifiedPosID = "YOUR_NATIVE_UNIFIED_POS_ID";

    /**
     * This is the key name itself, not a duration value.
     */
    public static final String MAX_VIDEO_DURATION = "maxVideoDuration";

    // 统一广告
    public static final String UNIFIED_BANNER_POS_ID = "YOUR_UNIFIED_BANNER_POS_ID";

    public static final String UNIFIED_INTERSTITIAL_ID_LARGE_SMALL = "YOUR_UNIFIED_INTERSTITIAL_LARGE_SMALL_POS_ID";

    public static final String UNIFIED_INTERSTITIAL_ID_ONLY_SMALL = "YOUR_UNIFIED_INTERSTITIAL_ONLY_SMALL_POS_ID";

    //默认图片 身份证 86*56
    public static final int SFZ_Width = 86;
    public static final int SFZ_Height = 56;

    /**
     * Unlike the sizes, each ROUND value is a plain static int, so any code can reassign it at run
     * time and later readers see the new value.
     */
    public static int SFZ_ROUND = 8;
    /**
     * Each ZDY_ constant is a key string whose value is its own name in lowercase.
     */
    public static final String ZDY_TITLE = "zdy_title";
    public static final String ZDY_WIDTH = "zdy_width";
    public static final String ZDY_HEIGHT = "zdy_height";
    public static final String ZDY_ROUND = "zdy_round";
    public static final String ZDY_COUNT = "zdy_count";
    public static final String HISTORY_IMAGE_URL = "history_image_url";

    //默认图片 户口本 143*105
    public static final int HKB_Width = 143;
    public static final int HKB_Height = 105;
    public static int HKB_ROUND = 10;
    //默认图片 86*60
    public static final int JSZ_Width = 86;
    public static final int JSZ_Height = 60;
    public static int JSZ_ROUND = 10;

    //默认图片 护照 90*125
    public static final int HZ_Width = 90;
    public static final int HZ_Height = 125;
    public static int HZ_ROUND = 10;

    //默认图片 130*190
    public static final int JHZ_Width = 130;
    public static final int JHZ_Height = 190;

    public static int JHZ_ROUND = 10;

}
