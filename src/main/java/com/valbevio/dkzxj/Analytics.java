package com.valbevio.dkzxj;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Umeng analytics. The app key comes from the manifest meta-data UMENG_APPKEY and the channel
 * from UMENG_CHANNEL; without a key analytics stays off.
 */
public class Analytics {

    private static String appKey(Context context) {
        return SystemUtils.getMetaData(context, "UMENG_APPKEY");
    }

    /**
     * Allowed before the user accepts the privacy policy: collects nothing yet.
     */
    public static void preInit(Context context) {
        if (!TextUtils.isEmpty(appKey(context))) {
            UMConfigure.preInit(context, appKey(context), SystemUtils.getMarket(context));
        }
    }

    /**
     * Starts collecting, once the privacy policy is accepted.
     */
    public static void init(Context context) {
        if (!TextUtils.isEmpty(appKey(context))) {
            UMConfigure.init(context, appKey(context), SystemUtils.getMarket(context), UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }

    public static void logEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }
}
