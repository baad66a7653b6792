package com.valbevio.dkzxj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.dkzxj.model.User;
import com.valbevio.rcdk.activity.LoginActivity;
import com.valbevio.rcdk.activity.VipActivity;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.utils.AlkLruCache;
import com.valbevio.rcdk.utils.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Tools {

    /**
     * ShareData keys. KEY_IS_VIP is the one VIP flag: User.setUserInfo, VipPayActivity and
     * LogoActivity use it too.
     */
    static final String KEY_IS_VIP = "KEY_IS_VIP";
    static final String KEY_HEAD_IMG = "head_img";
    static final String KEY_SYNCED = "KEY_SYNCED";

    /**
     * File (in the app's files folder) that createClickBmp draws the check-in card into.
     */
    public static final String CLICK_BMP = "click.png";

    /*********************************** account *********************************************/

    public static boolean isVip() {
        return ShareData.getInt(AppApplication.shareApplication(), KEY_IS_VIP) == 1;
    }

    public static void putIsVip(boolean vip) {
        ShareData.put(AppApplication.shareApplication(), KEY_IS_VIP, vip ? 1 : 0);
    }

    public static boolean isLogin() {
        return WxMain.hasRegister();
    }

    public static void goToLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Opens the membership screen; from names the caller (always "" so far).
     */
    public static void goToVip(Context context, String from) {
        context.startActivity(new Intent(context, VipActivity.class));
    }

    public static String getHeadImg(Context context) {
        return ShareData.getString(context, KEY_HEAD_IMG);
    }

    public static void putHeadImg(Context context, String url) {
        ShareData.put(context, KEY_HEAD_IMG, url);
    }

    /**
     * Downloads the head image at url into AlkLruCache, on a new thread when async.
     */
    public static void cahceHeadImage(String url, boolean async) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Runnable load = () -> {
            try (InputStream in = new URL(HttpRequester.serverUrl(url)).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    AlkLruCache.put(url, bitmap);
                }
            } catch (IOException e) {
                LogUtils.d("cahceHeadImage failed : " + url + " " + e);
            }
        };
        if (async) {
            new Thread(load).start();
        } else {
            load.run();
        }
    }

    /**
     * A user still on a default avatar gets the default of the sex just chosen. Default avatars
     * are the images named man_default / woman_default; an own picture stays.
     */
    public static void adjustUserHeadImage(User user) {
        String head = user.getHeadImg();
        if (head == null || !head.contains("man_default")) {
            return;
        }
        String from = head.contains("woman_default") ? "woman_default" : "man_default";
        user.setHeadImg(head.replace(from, user.getSex() == 1 ? "woman_default" : "man_default"));
    }

    /**
     * True until the first cloud sync has restored this user's data from the server.
     */
    public static boolean isFirstSync(Context context) {
        return ShareData.getInt(context, KEY_SYNCED) == 0;
    }

    public static void clearFirstSync(Context context) {
        ShareData.put(context, KEY_SYNCED, 1);
    }

    /*********************************** device *********************************************/

    public static int getScreenWidth(Context context) {
        return SystemUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return SystemUtils.getScreenHeight(context);
    }

    /**
     * Pixels per dp.
     */
    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isNetworkConnected(Context context) {
        return SystemUtils.isNetworkConnected(context);
    }

    public static String getMarket(Context context) {
        return SystemUtils.getMarket(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /*********************************** money and dates *************************************/

    /**
     * An amount with two decimals: "1.5" gives "1.50"; text that is not a number is kept.
     */
    public static String formatMoey(String money) {
        try {
            return formatMoey(Float.parseFloat(money));
        } catch (NumberFormatException | NullPointerException e) {
            return money;
        }
    }

    public static String formatMoey(float money) {
        return String.format(Locale.US, "%.2f", money);
    }

    public static boolean isSameDay(Date d1, Date d2) {
        return DateUtil.sameDay(d1, d2);
    }

    /**
     * "HH:mm" of a "HH:mm:ss" time.
     */
    public static String spliceHAndM(String clickTime) {
        return clickTime.length() > 5 ? clickTime.substring(0, 5) : clickTime;
    }

    /**
     * Draws the card that a check-in shares (nickname, streak, date) into CLICK_BMP.
     */
    public static void createClickBmp(Context context) {
        User user = User.getUserInfo();
        Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFF3E0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF333333);
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(user == null ? "" : user.getNickName(), 360, 260, paint);
        canvas.drawText("已连续打卡 " + (user == null ? 0 : user.getContinueTimes()) + " 天", 360, 380, paint);
        canvas.drawText(DateUtil.date2Str(new Date(), "yyyy-MM-dd"), 360, 500, paint);
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), CLICK_BMP))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.d("createClickBmp failed : " + e);
        }
    }

    /*********************************** targets *********************************************/

    /**
     * Targets are listed by sort_index, highest first. An unfinished target ranks by its id
     * (newer first), a finished one by minus its id, so every finished target sinks below every
     * unfinished one and keeps the same order among them.
     */
    public static int genSortIndexN(TargetModel model) {
        return model.id;
    }

    public static int genSortIndexD(TargetModel model) {
        return -model.id;
    }

    /**
     * The highest sort_index of the list, 0 for an empty list.
     */
    public static int maxDatas(List<TargetModel> list) {
        int max = 0;
        for (TargetModel model : list) {
            max = Math.max(max, model.sort_index);
        }
        return max;
    }

    /**
     * True when date lies between the target's start and end dates (whole days).
     */
    public static boolean isDateExpire(TargetModel model, Date date) {
        return model.isInTargetDate(date);
    }

    /**
     * True now inside the target's daily time window and, for a daily target, on one of its
     * weekdays.
     */
    public static boolean canTargetClick(TargetModel model) {
        Date now = new Date();
        String time = DateUtil.date2Str(now, "HH:mm");
        if (time.compareTo(model.startTime) < 0 || time.compareTo(model.endTime) > 0) {
            return false;
        }
        return model.repeatType != TargetModel.REPEAET_TYPE_DAY || model.getDateEnable(DateUtil.getDayOfWeek(now));
    }

    /**
     * First and last day ("yyyy-MM-dd") of the cycle that holds date: the day itself, its week
     * (Monday to Sunday) or its month.
     */
    static String[] cycleWindow(int repeatType, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int length = 1;
        if (repeatType == TargetModel.REPEAET_TYPE_WEEK) {
            cal.add(Calendar.DATE, -DateUtil.getDayOfWeek(date));
            length = 7;
        } else if (repeatType == TargetModel.REPEAET_TYPE_MONTH) {
            cal.add(Calendar.DATE, 1 - DateUtil.getDayOfMonth(date));
            length = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        String start = DateUtil.date2Str(cal.getTime(), "yyyy-MM-dd");
        cal.add(Calendar.DATE, length - 1);
        return new String[]{start, DateUtil.date2Str(cal.getTime(), "yyyy-MM-dd")};
    }

    /**
     * The number of the cycle that holds date, counted from the cycle of the start date (1).
     */
    private static int cycleNumber(TargetModel model, Date date) {
        String startWindow = cycleWindow(model.repeatType, DateUtil.str2Date(model.startDate, "yyyy-MM-dd"))[0];
        String nowWindow = cycleWindow(model.repeatType, date)[0];
        int cycles;
        if (model.repeatType == TargetModel.REPEAET_TYPE_MONTH) {
            cycles = Integer.parseInt(nowWindow.substring(0, 4)) * 12 + Integer.parseInt(nowWindow.substring(5, 7))
                    - Integer.parseInt(startWindow.substring(0, 4)) * 12 - Integer.parseInt(startWindow.substring(5, 7));
        } else {
            cycles = DateUtil.daySper(startWindow, nowWindow, "yyyy-MM-dd")
                    / (model.repeatType == TargetModel.REPEAET_TYPE_WEEK ? 7 : 1);
        }
        return Math.max(1, cycles + 1);
    }

    /**
     * True when a daily target skipped one of its weekdays between its last finished day and
     * today (today itself is still open).
     */
    private static boolean missedDay(TargetModel model, Date now) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        while (true) {
            cal.add(Calendar.DATE, -1);
            String day = DateUtil.date2Str(cal.getTime(), "yyyy-MM-dd");
            if (day.compareTo(model.startDate) < 0
                    || (!TextUtils.isEmpty(model.lastFinishDate) && day.compareTo(model.lastFinishDate) <= 0)) {
                return false;
            }
            if (model.getDateEnable(DateUtil.getDayOfWeek(cal.getTime()))) {
                return true;
            }
        }
    }

    /**
     * The cycle roll-over of the current user's targets, run when the home screen resumes. A
     * target past its end ends (state 2). Any other target takes the count of its check-ins in
     * the current day, week or month, so a new cycle starts again at 0 and unfinished, along with
     * its cycle number; a daily target that skipped a day loses its streak. Changed targets are
     * saved for sync and the lists are told to refresh.
     */
    public static void dealAllCycle(Context context) {
        Database database = Database.getInstance(context);
        String uid = WxMain.getUID();
        Date now = new Date();
        boolean changed = false;
        for (TargetModel model : database.getAllTarget(uid)) {
            if (model.state == TargetModel.STATE_DISABLE) {
                continue;
            }
            String before = model.curTime + "," + model.state + "," + model.curCycle + "," + model.curContinue;
            if (now.after(model.getEndDateTime())) {
                model.state = TargetModel.STATE_DISABLE;
                model.sort_index = genSortIndexN(model);
            } else {
                String[] window = cycleWindow(model.repeatType, now);
                int count = 0;
                for (ClickModel click : database.getClickById(model.targetId, uid)) {
                    if (click.clickDate.compareTo(window[0]) >= 0 && click.clickDate.compareTo(window[1]) <= 0) {
                        count++;
                    }
                }
                int state = count >= model.maxTime ? TargetModel.STATE_FINISH : TargetModel.STATE_UNFINISH;
                if (state != model.state) {
                    model.sort_index = state == TargetModel.STATE_FINISH ? genSortIndexD(model) : genSortIndexN(model);
                }
                model.state = state;
                model.curTime = count;
                model.curCycle = cycleNumber(model, now);
                if (model.repeatType == TargetModel.REPEAET_TYPE_DAY && model.curContinue > 0 && missedDay(model, now)) {
                    model.curContinue = 0;
                }
            }
            if (!before.equals(model.curTime + "," + model.state + "," + model.curCycle + "," + model.curContinue)) {
                model.syncState = 1;
                database.updateTarget(model);
                changed = true;
            }
        }
        if (changed) {
            context.sendBroadcast(new Intent("BROADCAST_REFRESH_TARGET"));
        }
    }
}
