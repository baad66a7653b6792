/*
 * Robolectric tests open the home screen on its focus page and drive the pomodoro, stopwatch and
 * countdown views by clicks, passing time by idling the main looper, then check labels, the widget
 * texts the fragment exposes, the time records in the database and values stored in ShareData.
 * setUp gives every media source an hour's length and stores one target that the choosers list by
 * name. Some tests reach private state by reflection: the MediaUtils players, the stopwatch's
 * elapsed time and the widget provider's timer. The widget tests place a home-screen widget
 * through a shadow AppWidgetManager and press its buttons.
 */
package com.valbevio.rcdk.fragment;

import static com.valbevio.dkzxj.AppRule.db;
import static com.valbevio.dkzxj.AppRule.idle;
import static com.valbevio.dkzxj.AppRule.text;
import static com.valbevio.dkzxj.AppRule.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.itheima.wheelpicker.WheelPicker;
import com.suke.widget.SwitchButton;
import com.valbevio.dkzxj.AppApplication;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.Tools;
import com.valbevio.rcdk.activity.CountStaticsActivity;
import com.valbevio.rcdk.activity.MainActivity;
import com.valbevio.rcdk.activity.VipActivity;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.model.TimeCountModel;
import com.valbevio.rcdk.utils.MediaUtils;
import com.valbevio.rcdk.widget.FanQie1WidgetProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** J19-J23 and J26: the focus tab (timers, settings, music, target, widgets) as the home screen holds it. */
@RunWith(RobolectricTestRunner.class)
public class FocusTabTest {
    /**
     * The rule supplies the database read through db(), the idle and await helpers and the state
     * each test starts from.
     */
    @Rule
    public AppRule serverRule = new AppRule();

    /**
     * The one application object, used for ShareData, system services and Robolectric's records of
     * broadcasts, started activities and popups.
     */
    private final Application app = AppApplication.shareApplication();
    private MainActivity home;
    private FanQieFragment focus;
    private TargetModel target;

    @Before
    public void setUp() {
        // The device decodes every sound as an hour-long clip (the shadow would loop a short one at
        // one instant without end).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // The choosers find this target by its name, so chooseTarget can pick it without knowing
        // its position.
        target = AppRule.target("读书", 0, 1);
    }

    /** Opens the home screen and switches to its focus tab (page 2). */
    private View open() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the queued main-thread work lets the pager create its pages before the switch to
        // page 2 and again before the fragment is read.
        idle(0);
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle(0);
        focus = FanQieFragment.shareInstance();
        return focus.getView();
    }

    /** A click, then the 600 ms the views' click guards need before the next one. */
    private static void click(View view) {
        // Since every helper click also idles 600 ms, tests that need an exact amount of counted
        // time call performClick directly instead.
        view.performClick();
        idle(600);
    }

    private View decor() {
        return home.getWindow().getDecorView();
    }

    private static MediaPlayer player(String field) throws Exception {
        // The players are static fields of MediaUtils; a field reads null once its player has been
        // released, which several assertions compare against.
        Field f = MediaUtils.class.getDeclaredField(field);
        f.setAccessible(true);
        return (MediaPlayer) f.get(null);
    }

    /** Picks the first test target in the chooser that this label opens. */
    private void chooseTarget(View label) {
        click(label);
        // The chooser row holding the name is the text's parent, which is the view that takes the
        // click.
        click((View) withText(decor(), "读书").getParent());
    }

    // J19 + J23: music and target chosen, a focused minute saved with the target, the music played.
    @Test
    public void pomodoroSavesFocusedMinuteLinkedToTarget() throws Exception {
        View sub1 = open().findViewById(R.id.fanqie_tab_view1);

        click(sub1.findViewById(R.id.music_button));
        click((View) withText(decor(), "轻音乐二").getParent());
        // Picking a piece plays a preview through sTestPlayer before anything is confirmed.
        assertTrue(player("sTestPlayer").isPlaying());
        click(withText(decor(), "确定"));
        // The stored value is the index of the piece in the chooser, here 1.
        assertEquals(1, ShareData.getInt(app, "zz_music"));
        assertEquals("已选择 轻音乐二", ShadowToast.getTextOfLatestToast());

        chooseTarget(sub1.findViewById(R.id.sub1_choose_target));
        assertEquals("读书", text(sub1, R.id.sub1_choose_target));

        click(sub1.findViewById(R.id.pause_btn));
        assertTrue(focus.isFanQie1Start());
        assertEquals("专注中", text(sub1, R.id.state_text));
        assertEquals("轻音乐二", text(sub1, R.id.playText));
        // Starting the focus timer plays the chosen music through the separate sPlayer.
        assertTrue(player("sPlayer").isPlaying());
        idle(1000);
        // A second after starting, the title bar has slid upward out of the way.
        assertTrue(focus.getView().findViewById(R.id.title_bar).getTranslationY() < 0);

        idle(70_000);
        // The widget text must follow the tab's own clock after 70 s.
        assertEquals(text(sub1, R.id.timeText), focus.getWidget1Text());
        click(sub1.findViewById(R.id.pause_btn));
        assertTrue(focus.isFanQie1Pause());
        // Pausing releases the music player rather than only pausing it.
        assertEquals(null, player("sPlayer"));
        click(sub1.findViewById(R.id.continue_btn));
        idle(5000);
        // Music cleared while counting stops at once.
        click(sub1.findViewById(R.id.music_button));
        click((View) withText(decor(), "无").getParent());
        click(withText(decor(), "确定"));
        assertEquals(null, player("sPlayer"));
        click(sub1.findViewById(R.id.pause_btn));
        click(sub1.findViewById(R.id.stop_btn));

        List<TimeCountModel> saved = db().getAllTimeCount();
        assertEquals(1, saved.size());
        assertEquals(target.targetId, saved.get(0).targetId);
        assertEquals(0, saved.get(0).type);
        // The record covers at least 70 s before the pause and 5 s after continuing, hence the
        // 75_000 ms lower bound.
        assertTrue(saved.get(0).remainTime >= 75_000);
        assertTrue(focus.canStart());
        assertEquals("立即专注", focus.getWidget1Text());
        idle(1000);
        // After stopping, the title bar has slid back to its rest position.
        assertEquals(0f, focus.getView().findViewById(R.id.title_bar).getTranslationY(), 0f);
    }

    // J19: 59 s of focus are under a minute; clearing the target unlinks the next record.
    @Test
    public void pomodoroUnderAMinuteIsNotSavedAndClearedTargetIsNotLinked() {
        View sub1 = open().findViewById(R.id.fanqie_tab_view1);
        chooseTarget(sub1.findViewById(R.id.sub1_choose_target));

        // Started with a plain performClick so 58.5 s elapse before the pause and the helper's 600
        // ms is kept out of the count.
        sub1.findViewById(R.id.pause_btn).performClick();
        idle(58_500);
        click(sub1.findViewById(R.id.pause_btn));
        click(sub1.findViewById(R.id.stop_btn));
        assertEquals(0, db().getAllTimeCount().size());
        assertEquals("时间小于一分钟，记录将不被保存", ShadowToast.getTextOfLatestToast());

        click(sub1.findViewById(R.id.sub1_choose_target));
        click((View) withText(decor(), "清空").getParent());
        assertEquals("选择已有打卡项目", text(sub1, R.id.sub1_choose_target));
        click(sub1.findViewById(R.id.pause_btn));
        // With the target cleared, 61 s pass the minute and are saved with an empty target id.
        idle(61_000);
        click(sub1.findViewById(R.id.pause_btn));
        click(sub1.findViewById(R.id.stop_btn));
        List<TimeCountModel> saved = db().getAllTimeCount();
        assertEquals(1, saved.size());
        assertTrue(TextUtils.isEmpty(saved.get(0).targetId));
    }

    // J19: focus and rest alternate, with a vibration at each switch when it is on.
    @Test
    public void pomodoroAlternatesFocusAndRestAndVibrates() {
        // One minute of focus, two of rest, vibration on, all set before the tab reads them at
        // open().
        ShareData.put(app, "LAST_ZZ_TIME", 60_000);
        ShareData.put(app, "LAST_REST_TIME", 120_000);
        ShareData.put(app, "KEY_IS_VIBRATE", 1);
        View sub1 = open().findViewById(R.id.fanqie_tab_view1);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        click(sub1.findViewById(R.id.pause_btn));
        idle(61_000);
        assertEquals("休息中", text(sub1, R.id.state_text));
        assertEquals("休息中...", focus.getWidget1Text());
        // The switch from focus to rest vibrates with a 500 ms, 800 ms pattern.
        assertArrayEquals(new long[]{500, 800}, shadowOf(vibrator).getPattern());
        idle(120_000);
        assertEquals("专注中", text(sub1, R.id.state_text));
        click(sub1.findViewById(R.id.pause_btn));
        click(sub1.findViewById(R.id.stop_btn));
        // Only the focused minute is counted, not the rest.
        assertTrue(db().getAllTimeCount().get(0).remainTime < 70_000);
    }

    // J20: the stopwatch saves from 60 s, for the logged-in user; under a minute it says so.
    @Test
    public void stopwatchSavesFromSixtySeconds() throws Exception {
        // Storing uid marks u1 as logged in; the target is inserted again with that user so it
        // belongs to u1.
        ShareData.put(app, "uid", "u1");
        target.userId = "u1";
        db().insertTarget(target);
        View sub2 = open().findViewById(R.id.fanqie_tab_view2);
        click(focus.getView().findViewById(R.id.fanqie_tab2));
        assertEquals(View.VISIBLE, sub2.getVisibility());

        click(sub2.findViewById(R.id.pause_btn));
        // Stopping after the first displayed second gives a time under a minute, which is refused
        // with a toast.
        AppRule.await(() -> text(sub2, R.id.timeText).equals("00:01"));
        click(sub2.findViewById(R.id.pause_btn));
        click(sub2.findViewById(R.id.stop_btn));
        assertEquals("时间小于一分钟，记录将不被保存", ShadowToast.getTextOfLatestToast());

        chooseTarget(sub2.findViewById(R.id.sub2_choose_target));
        click(sub2.findViewById(R.id.sub2_choose_target));
        click((View) withText(decor(), "清空").getParent());
        // 59 s counted (set while paused), then the next tick passes the minute.
        click(sub2.findViewById(R.id.pause_btn));
        // Pausing at once leaves the view paused so that its elapsed time can be overwritten.
        click(sub2.findViewById(R.id.pause_btn));
        Field elapsed = FanQieSub2View.class.getDeclaredField("continueTime");
        elapsed.setAccessible(true);
        // sub2 is the FanQieSub2View itself, so its private continueTime is set to 59 s; the next
        // tick after continuing shows 01:00.
        elapsed.setInt(sub2, 59_000);
        click(sub2.findViewById(R.id.continue_btn));
        AppRule.await(() -> text(sub2, R.id.timeText).equals("01:00"));
        assertEquals("01:00", focus.getWidget2Text());
        click(sub2.findViewById(R.id.pause_btn));
        click(sub2.findViewById(R.id.stop_btn));

        List<TimeCountModel> saved = db().getAllTimeCount("u1");
        assertEquals(1, saved.size());
        // Type 1 marks a stopwatch record, against 0 for the pomodoro and 2 for the countdown.
        assertEquals(1, saved.get(0).type);
        assertTrue(saved.get(0).remainTime >= 60_000);
        assertTrue(TextUtils.isEmpty(saved.get(0).targetId));
    }

    // J21: the countdown rings at zero and asks; confirm saves the elapsed time and stops.
    @Test
    public void countdownAsksAtZeroAndConfirmSaves() {
        // A 2000 ms countdown is shown as 00:00:02 when the tab opens.
        ShareData.put(app, "LAST_COUNTTIME", 2000);
        View sub3 = open().findViewById(R.id.fanqie_tab_view3);
        click(focus.getView().findViewById(R.id.fanqie_tab3));
        assertEquals("00:00:02", text(sub3, R.id.timeText));
        chooseTarget(sub3.findViewById(R.id.sub2_choose_target));

        click(sub3.findViewById(R.id.pause_btn));
        AppRule.await(() -> withText(decor(), "倒计时已结束，是否保存记录？") != null);
        click(withText(decor(), "确定"));

        List<TimeCountModel> saved = db().getAllTimeCount();
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).type);
        // The whole configured 2000 ms is saved, with the chosen target's id.
        assertEquals(2000, saved.get(0).remainTime);
        assertEquals(target.targetId, saved.get(0).targetId);
        assertTrue(focus.canStart());
        // After saving, the countdown shows its full configured length again.
        assertEquals("00:00:02", text(sub3, R.id.timeText));
    }

    /** A cancelled Timer takes no more tasks. */
    private static boolean cancelled(Timer timer) {
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled; on a live
            // timer this leaves a no-op task due in 60 s.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60_000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    // J19-J21: the tab's view made again (the pager detaches and attaches the page) shows its own
    // timers; the old view's timers end with it.
    @Test
    public void recreatedViewShowsItsOwnTimersAndTheOldOnesEnd() {
        View old = open();
        FragmentManager fragments = home.getSupportFragmentManager();
        // Detaching the fragment destroys its view, and the timers of the old view's stopwatch and
        // countdown must be cancelled with it.
        fragments.beginTransaction().detach(focus).commitNow();
        assertTrue(cancelled(((FanQieSub2View) old.findViewById(R.id.fanqie_tab_view2)).mCountTimer));
        assertTrue(cancelled(((FanQieSub3View) old.findViewById(R.id.fanqie_tab_view3)).mCountTimer));
        fragments.beginTransaction().attach(focus).commitNow();
        // After attaching, getView returns the new view, so the tab state is checked on it and not
        // on old.
        View root = focus.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.fanqie_tab_view1).getVisibility());
        // chooseTab(2) shows the countdown view and hides the pomodoro view, showing the new
        // view's tabs work.
        focus.chooseTab(2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.fanqie_tab_view3).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fanqie_tab_view1).getVisibility());
    }

    private View popupRow(int id) {
        // Each call opens the popup again through the more button and returns one row of its
        // content.
        click(focus.getView().findViewById(R.id.more));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    /**
     * The first wheel gives hours and the second minutes: (1, 30) stores 90 * 60_000 = 5_400_000
     * ms, shown as 01:30:00.
     */
    private void pickTime(int hour, int minute) {
        ((WheelPicker) decor().findViewById(R.id.wheel1)).setSelectedItemPosition(hour);
        ((WheelPicker) decor().findViewById(R.id.wheel2)).setSelectedItemPosition(minute);
        click(decor().findViewById(R.id.finish));
    }

    // J22: each setting of the popup is stored; vibration writes its own key.
    @Test
    public void settingsPopupStoresEachSetting() {
        View root = open();
        idle(1000);
        // J24: the statistics open from the focus tab.
        click(root.findViewById(R.id.statics));
        assertEquals(CountStaticsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(popupRow(R.id.zhuanzhucishu_layout));
        pickTime(0, 45);
        assertEquals(45 * 60_000, ShareData.getInt(app, "LAST_ZZ_TIME"));
        assertEquals("45:00", text(root.findViewById(R.id.fanqie_tab_view1), R.id.timeText));

        click(popupRow(R.id.daojishi_layout));
        pickTime(1, 30);
        assertEquals(90 * 60_000, ShareData.getInt(app, "LAST_COUNTTIME"));
        assertEquals("01:30:00", text(root.findViewById(R.id.fanqie_tab_view3), R.id.timeText));

        click(popupRow(R.id.xiuxishijian_layout));
        pickTime(0, 0);
        // A zero length is refused with a toast, and the rest time is picked again with 10
        // minutes.
        assertEquals("时长不可设置为0", ShadowToast.getTextOfLatestToast());
        click(popupRow(R.id.xiuxishijian_layout));
        pickTime(0, 10);
        assertEquals(10 * 60_000, ShareData.getInt(app, "LAST_REST_TIME"));

        // Vibration off writes its own key and leaves the screen kept on.
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        View zhendong = popupRow(R.id.zhendong_layout);
        assertEquals("是", ((TextView) zhendong.findViewById(R.id.zhendong)).getText().toString());
        click(zhendong);
        ((SwitchButton) decor().findViewById(R.id.switchBtn)).setChecked(false);
        click(decor().findViewById(R.id.finish));
        assertEquals(0, ShareData.getInt(app, "KEY_IS_VIBRATE"));
        // Keeping the screen on stays 1 and the window keeps its flag, so the vibration dialog
        // touched only its own key.
        assertEquals(1, ShareData.getInt(app, "KEY_IS_KEEP_SCREENON"));
        assertTrue((home.getWindow().getAttributes().flags & keepOn) != 0);

        click(popupRow(R.id.pingmuchangliang_layout));
        ((SwitchButton) decor().findViewById(R.id.switchBtn)).setChecked(false);
        click(decor().findViewById(R.id.finish));
        assertEquals(0, ShareData.getInt(app, "KEY_IS_KEEP_SCREENON"));
        // Switching the second setting off clears both its key and the window's keep-screen-on
        // flag.
        assertEquals(0, home.getWindow().getAttributes().flags & keepOn);
    }

    /** The home screen host: an update for a provider redraws each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        /**
         * Robolectric's manager only records the provider-wide update, so it is passed to the
         * per-id update for every widget of that provider, which redraws the views that getViewFor
         * returns.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /** Places widget 1 and lets the provider draw it from the focus tab's state. */
    private View placeWidget() {
        ShadowAppWidgetManager host = Shadow.extract(AppWidgetManager.getInstance(app));
        // createWidget returns the new widget's id, which getViewFor later maps to its drawn view.
        int id = host.createWidget(FanQie1WidgetProvider.class, R.layout.fanqie1_widget_layout);
        // The update broadcast is addressed to the provider class so that it draws the placed
        // widget.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, FanQie1WidgetProvider.class));
        View widget = host.getViewFor(id);
        // Click listeners appear only when the provider has set the buttons' pending intents, so
        // this waits for the first complete draw.
        AppRule.await(() -> widget.findViewById(R.id.play_btn).hasOnClickListeners());
        return widget;
    }

    // J26: for a VIP the widget's buttons start, pause, continue and stop the pomodoro.
    @Test
    @Config(shadows = ShadowWidgetHost.class)
    public void widgetButtonsRunThePomodoroForVip() {
        Tools.putIsVip(true);
        View sub1 = open().findViewById(R.id.fanqie_tab_view1);
        // Switching to the countdown tab first shows that the widget's play button brings the
        // pomodoro view back.
        click(focus.getView().findViewById(R.id.fanqie_tab3));
        View widget = placeWidget();
        assertEquals("立即专注", text(widget, R.id.state));

        click(widget.findViewById(R.id.play_btn));
        assertTrue(focus.isFanQie1Start());
        assertEquals(View.VISIBLE, sub1.getVisibility());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Addressed to this app, so Android delivers it to the manifest receiver.
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
        // Redrawn every second with the running time and the stop button.
        AppRule.await(() -> widget.findViewById(R.id.stop_btn).getVisibility() == View.VISIBLE
                && text(widget, R.id.state).equals(text(sub1, R.id.timeText)));
        // Immutable, so the home screen cannot change what the button sends.
        assertNotNull(PendingIntent.getBroadcast(app, 10, new Intent(FanQie1WidgetProvider.ACTION_PAUSE).setPackage(app.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));

        click(widget.findViewById(R.id.play_btn));
        assertTrue(focus.isFanQie1Pause());
        // The next redraw turns the button into "continue".
        ImageView play = widget.findViewById(R.id.play_btn);
        // The play button's drawable is polled until it comes from the play resource.
        AppRule.await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.fanqie_widget_play);
        assertEquals(text(sub1, R.id.timeText), text(widget, R.id.state));
        click(play);
        assertTrue(focus.isFanQie1Start());
        // 61 s pass the minute, so the stop through the widget saves one record.
        idle(61_000);
        click(widget.findViewById(R.id.stop_btn));
        assertTrue(focus.canStart());
        assertEquals(1, db().getAllTimeCount().size());
    }

    // J26: for anyone else the widget's buttons and the widget itself open the VIP screen.
    @Test
    @Config(shadows = ShadowWidgetHost.class)
    public void widgetOpensVipScreenForNonVip() {
        open();
        View widget = placeWidget();
        click(widget.findViewById(R.id.play_btn));
        // Without VIP the play button must not start the timer; it opens the membership screen
        // instead.
        assertTrue(focus.canStart());
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A click on the widget itself also opens the membership screen.
        click(widget);
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // J26: Android hands each broadcast to a new provider; they share one refresh, which ends once
    // the last widget is removed.
    @Test
    public void widgetBroadcastsShareOneRefreshThatEndsWithTheWidget() throws Exception {
        Field timer = FanQie1WidgetProvider.class.getDeclaredField("timer");
        timer.setAccessible(true);
        FanQie1WidgetProvider first = new FanQie1WidgetProvider();
        // Each update starts a refresh timer; read through the field after the first update, it is
        // the timer that the next provider must replace.
        first.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        Timer old = (Timer) timer.get(first);
        FanQie1WidgetProvider next = new FanQie1WidgetProvider();
        next.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        Timer current = (Timer) timer.get(next);
        // The second update cancelled the first timer and left its own running.
        assertTrue(cancelled(old));
        assertFalse(cancelled(current));
        FanQie1WidgetProvider last = new FanQie1WidgetProvider();
        // The disabled broadcast, received by yet another provider, cancels the running timer and
        // leaves the field null.
        last.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(cancelled(current));
        assertEquals(null, timer.get(last));
    }
}
