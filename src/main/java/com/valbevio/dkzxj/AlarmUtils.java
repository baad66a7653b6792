package com.valbevio.dkzxj;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

public class AlarmUtils {

    public static int notification_id = 0;//标识每条通知的id

    public static final int REPEAT_EVERYDAY = 1;

    public static final int DAY_MILLIONS = 86400000;

    public static final  int RING_TYPE_RING = 1;//仅通知
    public static final  int RING_TYPE_VIRB = 2;//仅震动
    public static final  int RING_TYPE_VIRB_AND_RING = 3;//震动和通知都有

    public static String getPackageName(Context context){
        try{
            String pkName = context.getPackageName();
            String app_version_name = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
            int versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            return pkName;
        }catch (Exception e){
        }
        return null;
    }
    private static String zfb_test = "alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Frender.alipay.com%2Fp%2Ff%2Fjfxb4alj%2Fpages%2Freceive-redpacket%2Findex.html%3F__webview_options__%3Dttb%25253Dauto%26partnerId%3DPARTNER_ID%26sceneCode%3DKF_DYW02%26shareChannel%3DQRCode%26shareUserId%3DSHARE_USER_ID%26sharedUserId%3D%26__webview_options__%3D";
    private static String jd_test = "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"sourceType\":\"sourceType_test\",\"des\":\"m\",\"url\":\"https://u.jd.com/LINK_ID\",\"unionSource\":\"Awake\",\"channel\":\"CHANNEL_ID\",\"union_open\":\"union_cps\"}";

    public static void sendNotification(Context context, String title, String content){
        RemoteViews view = new RemoteViews(SystemUtils.getPackageName(context), R.layout.notification_view);
        view.setTextViewText(R.id.title, title);
        view.setTextViewText(R.id.content, content);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(SystemUtils.getPackageName(context), SystemUtils.getMetaData(context,"appname"), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder.setChannelId(SystemUtils.getPackageName(context));
        }
        builder.setContent(view);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(context.getResources().getString(R.string.app_name));
        builder.setOngoing(true);
        builder.setAutoCancel(true);

        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(zfb_test));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int requestId = (int) (Math.random() * 1000);// 随机请求码，同时用作通知id
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,requestId, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        manager.notify(requestId, builder.build());
    }

    // 首次打开时跳转一次，之后第30天（或其后第一次打开时）再跳转一次
    public static void jumpToLink(Context context){
        try {
            long first_open_time = ShareData.getLong(context, "FIRST_OPEN_TIME_V2");
            int showTimes = ShareData.getInt(context, "NOTICATION_AD_SHOW_TIMES_V2");
            long current_time = System.currentTimeMillis();
            int show_days[] = new int[]{0,30};
            int day_sper = (int)((current_time - first_open_time)/DAY_MILLIONS);
            LogUtils.d("showNoficationAd : day_sper = " + day_sper + " , showTimes = " + showTimes);
            if(first_open_time == 0){
                ShareData.put(context, "FIRST_OPEN_TIME_V2", current_time);
                ShareData.put(context, "NOTICATION_AD_SHOW_TIMES_V2", ++showTimes);
                jumpToLinkDirect(context);
                return;
            }
            if(showTimes >= 2){
                return;
            }
            if(showTimes < 2 && day_sper >= show_days[showTimes]){
                jumpToLinkDirect(context);
                ShareData.put(context, "NOTICATION_AD_SHOW_TIMES_V2", ++showTimes);
                Analytics.logEvent(context, "jump_to_link");
            }
        }catch (Exception e){

        }
    }

    public static void jumpToLinkDirect(Context context){
        Analytics.logEvent(context, "jump_to_link");
        String link = "alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Frender.alipay.com%2Fp%2Ff%2Fjfxb4alj%2Fpages%2Freceive-redpacket%2Findex.html%3F__webview_options__%3Dttb%25253Dauto%26partnerId%3DPARTNER_ID%26sceneCode%3DKF_DYW02%26shareChannel%3DQRCode%26shareUserId%3DSHARE_USER_ID%26sharedUserId%3D%26__webview_options__%3D";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        context.startActivity(intent);
    }
}
