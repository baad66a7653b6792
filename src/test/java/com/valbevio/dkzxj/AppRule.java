package com.valbevio.dkzxj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.itheima.wheelpicker.WheelPicker;
import com.privetra.microtalk.core.MicroTalk;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.view.OnClickEvent;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.fragment.FanQieFragment;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.sync.SyncUtils;
import com.valbevio.rcdk.utils.AlkLruCache;
import com.valbevio.rcdk.utils.DateUtil;
import com.valbevio.rcdk.utils.MediaUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;
import stubserver.Store.Account;

/**
 * Every test starts from a fresh app, as a new process would (the static state the app keeps,
 * which Robolectric does not reset between tests), with the local server stand-in on a free
 * loopback port and the "dkzxj.server" setting pointing at it; the helpers the tests share.
 */
public class AppRule extends ExternalResource {
    public LocalServer server;
    private String outside;

    @Override
    protected void before() throws IOException {
        reset();
        outside = System.getProperty("dkzxj.server");
        server = LocalServer.start(0);
        System.setProperty("dkzxj.server", server.url());
    }

    @Override
    protected void after() {
        // what outlives a test and would run into the next one: a sync (which would go on without
        // the setting), timers, sounds, the widgets' refresh
        await(() -> !syncing());
        FanQieFragment focus = FanQieFragment.shareInstance();
        if (focus != null && focus.getView() != null) {
            if (focus.isFanQie2Start()) focus.stopFanqie2();
            if (focus.isFanQie3Start()) focus.stopFanqie3();
        }
        MediaUtils.releaseAll();
        Application app = RuntimeEnvironment.getApplication();
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE))) {
            Timer timer = (Timer) get(r.getClass(), r, "timer");
            if (timer != null) timer.cancel();
        }
        server.stop();
        // back to the build's closed loopback address (pom.xml), never a host the code names
        if (outside == null) System.clearProperty("dkzxj.server");
        else System.setProperty("dkzxj.server", outside);
    }

    /** What a new process starts with: no open database, no user in memory, no flags set. */
    public static void reset() {
        set(Database.class, "mInstance", null);
        set(User.class, "mInstance", null);
        set(WxMain.class, "api", null);
        set(WxMain.class, "shareActivity", null);
        WxMain.resetLoginState();
        set(SyncUtils.class, "isSyncing", false);
        set(SyncUtils.class, "mProgressDialog", null);
        Constant.canShowProduct = Constant.canShowAd = Constant.ISDIALOGSHOWING = false;
        Constant.adRuleList = null;
        // ButterKnife's click guard stays shut when a test ends before the main looper re-opens it
        set(DebouncingOnClickListener.class, "enabled", true);
        OnClickEvent.lastTime = 0;
        AlkLruCache.clear();
        set(ToastUtils.class, "toast", null);
        MicroTalk.INSTANCE.setLoginCallback(null);
        MicroTalk.INSTANCE.setDialogShowing(false);
        set(EventBus.class, "defaultInstance", null);
    }

    private static void set(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object get(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** True while a cloud sync runs. */
    public static boolean syncing() {
        return (Boolean) get(SyncUtils.class, null, "isSyncing");
    }

    /** Runs the main looper until done holds (requests run on other threads meanwhile). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            idle(20);
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Runs the main looper for ms of its clock (posted work, animations, broadcasts). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible view showing this text, the topmost first (dialogs are added to the window's decor view). */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A user at the server (uid u7), logged in as WeChat's answer logs one in, once the app has heard of it. */
    public Account login(float balance, int vip) {
        Account user = new Account();
        user.isVip = vip;
        user.uid = "u7";
        user.showid = "100007";
        user.nickName = "小明";
        user.headImg = "";
        user.balance = balance;
        user.thisMount = "1.50";
        user.totalMount = "12.30";
        user.continueTimes = 3;
        server.store.users.put(user.uid, user);
        server.store.logins.put("wx:code7", user.uid);
        boolean[] received = new boolean[1];
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = true;
            }
        }, new IntentFilter("refresh_user"));
        WxMain.registerUserInfo("code7");
        await(() -> received[0]);
        return user;
    }

    public static Database db() {
        return Database.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Turns the stored database into one of an older version, as an earlier app left it: runs sql,
     * drops the columns ("table COLUMN,..."), then starts afresh as a new process would.
     */
    public static void downgrade(int version, String columns, String... sql) {
        db().close();
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("rcdk.db", 0, null);
        for (String s : sql) old.execSQL(s);
        for (String c : columns.split(",")) old.execSQL("ALTER TABLE " + c.replace(" ", " DROP COLUMN "));
        old.setVersion(version);
        old.close();
        reset();
    }

    /** Today plus offset days, as yyyy-MM-dd. */
    public static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset);
        return DateUtil.date2Str(cal.getTime(), "yyyy-MM-dd");
    }

    /** A stored target of no user, open all day since 70 days ago, without the note pop-up. */
    public static TargetModel target(String name, int repeatType, int maxTime) {
        TargetModel t = new TargetModel();
        t.name = name;
        t.repeatType = repeatType;
        t.maxTime = maxTime;
        t.isPopup = 0;
        t.startDate = day(-70);
        t.startTime = "00:00";
        t.endTime = "23:59";
        t.id = (int) db().insertTarget(t);
        t.sort_index = t.id;
        db().updateTarget(t);
        return t;
    }

    /** A stored check-in on t. */
    public static ClickModel checkIn(TargetModel t, String date, String time, String note) {
        ClickModel c = new ClickModel();
        c.targetId = t.targetId;
        c.clickDate = date;
        c.clickTime = time;
        c.describe = note;
        c.id = (int) db().insertClick(c);
        return c;
    }

    /** The view with this id inside the open dialog that holds the anchor view. */
    public static View inDialog(View root, int anchor, int id) {
        View v = root.findViewById(anchor);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** Picks a date in the open DateSelectDialog and confirms. */
    public static void pickDate(View root, String date) {
        String[] p = date.split("-");
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        ((WheelPicker) root.findViewById(R.id.wheel1)).setSelectedItemPosition(Integer.parseInt(p[0]) - thisYear + 100);
        ((WheelPicker) root.findViewById(R.id.wheel2)).setSelectedItemPosition(Integer.parseInt(p[1]) - 1);
        ((WheelPicker) root.findViewById(R.id.wheel3)).setSelectedItemPosition(Integer.parseInt(p[2]) - 1);
        inDialog(root, R.id.wheel1, R.id.finish).performClick();
        idle(1500);
    }

    /** The days the calendar marks, keyed yyyyMMdd, once the main looper has run. */
    @SuppressWarnings("unchecked")
    public static Map<String, ?> marks(CalendarView calendarView) {
        idle(1500);
        return (Map<String, ?>) get(CalendarView.class, calendarView, "mSchemes");
    }

    /** Installs the WeChat app as WeChat does (signed, naming its pay entry, which the SDK reads). */
    public static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] {new Signature("00")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The last request the app sent to WeChat (the SDK starts WeChat's entry activity). */
    public static Intent weChatRequest() {
        Intent next;
        Intent last = null;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if ("com.tencent.mm".equals(next.getComponent().getPackageName())) last = next;
        }
        return last;
    }

    /** Plays WeChat: hands its answer to entry (WXEntryActivity or WXPayEntryActivity) as the SDK's channel does. */
    public static <T extends Activity> T weChatAnswer(Class<T> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(entry, intent).create().get();
    }
}
