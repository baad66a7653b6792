/*
 * Robolectric tests that drive the challenge screen against an in-process stub server whose Store
 * each test seeds. Accounts go into store.users, the store's clock is pinned to a fixed morning
 * time, and the prize pool is set before the screen loads. Each test logs a uid in through
 * ShareData, loads the user with WxMain and builds the screen. It then uses AppRule.await until
 * asynchronous server replies reach views, toasts, dialogs or store fields. The tests cover the
 * dashboard figures, check-in inside and after the window, a request with no answer, the
 * installWeChat precondition, the unpaid join order and the time-refresh broadcast.
 */
package com.valbevio.dkzxj.activity;

import static com.valbevio.dkzxj.AppRule.await;
import static com.valbevio.dkzxj.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevio.dkzxj.AppApplication;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.marqueeview.MarqueeView;
import com.valbevio.dkzxj.model.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;

import stubserver.Store;

/** J40-J42: the morning challenge's dashboard, check-in, join, share and support, opened from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    /**
     * Supplies the stub server whose store every helper and test writes into, reached as
     * serverRule.server.store.
     */
    @Rule
    public AppRule serverRule = new AppRule();

    /**
     * One fixed day is shared by the seeded accounts and the pinned clock, so the server's join,
     * last-click and today comparisons agree whenever the suite runs.
     */
    private static final LocalDate TODAY = LocalDate.of(2026, 3, 2);
    private Store store;
    private AppApplication app;

    @Before
    public void setUp() {
        // Captured once per test, so the helpers change the same store the running server reads.
        store = serverRule.server.store;
        app = AppApplication.shareApplication();
        // The default 7:10 lies inside the 6:30-7:30 window that the rule dialog and the late
        // check-in toast state, so a check-in succeeds unless a test moves the clock.
        at(7, 10);
    }

    private void at(int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        // Clock.fixed freezes the server's time at TODAY hour:minute in the JVM's zone. A test may
        // call at() again mid-test, as the late check-in test does to cross the window's end after
        // the page has loaded.
        store.clock = Clock.fixed(TODAY.atTime(hour, minute).atZone(zone).toInstant(), zone);
    }

    /** A user in the challenge since yesterday; clickedAt (HH:mm:ss) when checked in today. */
    private Store.Account joined(String uid, String name, String clickedAt, String mount, int streak) {
        // With joinDay one day before TODAY and bjoin 1, the account is a participant already past
        // its first day. A null clickedAt leaves lastClickDay, thisMount and continueTimes unset,
        // meaning no check-in today.
        Store.Account a = new Store.Account();
        a.uid = uid;
        a.nickName = name;
        a.headImg = "";
        a.showid = uid;
        a.bjoin = 1;
        a.joinDay = TODAY.minusDays(1);
        if (clickedAt != null) {
            a.lastClickDay = TODAY;
            a.lastClickTime = clickedAt;
            a.thisMount = mount;
            a.continueTimes = streak;
        }
        // Keyed by uid, so a second call with the same uid replaces the earlier account.
        store.users.put(uid, a);
        return a;
    }

    /** Logs uid in and loads the user as the home screen does, then opens the challenge. */
    private MainActivity open(String uid) {
        // Storing the uid first mirrors a logged-in start, and the await makes sure the screen is
        // built with a loaded user.
        ShareData.put(app, "uid", uid);
        WxMain.requestUserInfo(uid, false);
        await(() -> User.getUserInfo() != null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper lets UI work posted during setup run before the caller reads
        // views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void dashboardOpensFromMeTabAndShowsTheUserRulesAnnouncementAndPullRefresh() {
        joined("u1", "我", null, null, 0);
        // u2-u4 have checked in with distinct times, amounts and streaks, so each highlight slot
        // below can be traced to one account.
        joined("u2", "阿早", "06:31:00", "0.50", 3);
        joined("u3", "多多", "06:40:00", "2.00", 1);
        joined("u4", "恒心", "07:05:00", "0.30", 9);
        // A failed account with no join fields. The expected counts (4 in, 3 checked in, 1 not)
        // equal u1-u4 alone, so this account is not counted.
        Store.Account lost = new Store.Account();
        lost.uid = "u5";
        lost.nickName = lost.headImg = lost.showid = "";
        lost.bfailed = 1;
        store.users.put("u5", lost);
        // Shown with a thousands separator as "1,234", which the first await waits for.
        store.prizePool = 1234;

        ShareData.put(app, "uid", "u1");
        // This is the rcdk home screen, a different class from this package's MainActivity, so the
        // test checks that the me tab's morning entry starts the challenge.
        com.valbevio.rcdk.activity.MainActivity home = Robolectric.buildActivity(com.valbevio.rcdk.activity.MainActivity.class).setup().get();
        await(() -> User.getUserInfo() != null && home.findViewById(R.id.morning_layout) != null);
        home.findViewById(R.id.morning_layout).performClick();
        Intent challenge = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), challenge.getComponent().getClassName());

        // Built from the recorded intent, so the challenge gets whatever extras the home screen
        // put on it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, challenge).setup().get();
        View page = activity.findViewById(R.id.jelly_refresh);
        // The reward is filled asynchronously. The synchronous checks that follow rely on this
        // await having let the dashboard load.
        await(() -> text(page, R.id.reward).equals("1,234"));
        assertEquals("4", text(page, R.id.muqianyiyou));
        assertEquals("3", text(page, R.id.yidaka_num));
        assertEquals("1", text(page, R.id.weidaka_num));
        // The expected slots are the earliest time (u2, 06:31:00 cut to 06:31), the largest amount
        // (u3, "2.00" shown as 2.0元) and the longest streak (u4, 9).
        assertEquals("阿早", text(page, R.id.user_name_1));
        assertEquals("06:31打卡", text(page, R.id.desc_layout_1));
        assertEquals("多多", text(page, R.id.user_name_2));
        assertEquals("2.0元", text(page, R.id.desc_layout_2));
        assertEquals("恒心", text(page, R.id.user_name_3));
        assertEquals("连续9次", text(page, R.id.desc_layout_3));
        assertEquals(activity.getString(R.string.click_btn), text(page, R.id.click_btn));
        assertEquals(6, ((ViewGroup) page.findViewById(R.id.nearest_img_layout_1)).getChildCount());
        MarqueeView ticker = page.findViewById(R.id.marqueeview);
        assertEquals(8, ticker.getChildCount());
        // Only the first of the eight ticker lines is pattern-checked: any name, a minute count,
        // and a withdrawal of 1, 2 or 3 yuan.
        assertTrue(((TextView) ticker.getChildAt(0)).getText().toString().matches(".+\\d+分钟前提现了[123]元"));

        page.findViewById(R.id.rule_btn).performClick();
        // The rule dialog only has to contain the window times, while the announcement dialog must
        // match its full two-line text.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text).contains("6:30-7:30"));
        page.findViewById(R.id.publish_btn).performClick();
        assertEquals("早起打卡挑战每日6:30-7:30开放\n按时打卡瓜分挑战金",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text));
        page.findViewById(R.id.continue_layout).performClick();
        assertEquals(ClickRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // J42: share and contact support
        page.findViewById(R.id.share_btn).performClick();
        // Sharing goes through a system chooser, so only the intent's action is checked.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.kefu).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // pulled down, the page reloads the user from the server
        store.prizePool = 2000;
        // Pulling down drags y from 100 to 600 in one gesture. The raised prize pool can appear
        // only if the pull reloads the user from the server.
        long t = SystemClock.uptimeMillis();
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            // The arguments are MotionEvent.obtain(downTime, eventTime, action, x, y, metaState),
            // so x stays at 100 and y follows the second value of each pair.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
        await(() -> text(page, R.id.reward).equals("2,000"));
    }

    @Test
    public void checkInInsideTheWindowSucceeds() {
        // Without installWeChat the click stops at the install toast, as checkInNeedsWeChat shows.
        AppRule.installWeChat();
        joined("u1", "我", null, null, 0);
        joined("u2", "阿早", null, null, 0);
        // The asserted "1.50" after the check-in equals this pool of 3 divided by the two joined
        // accounts.
        store.prizePool = 3;
        MainActivity activity = open("u1");
        View page = activity.findViewById(R.id.jelly_refresh);
        await(() -> text(page, R.id.click_btn).equals(activity.getString(R.string.click_btn)));

        page.findViewById(R.id.click_btn).performClick();
        // Waits on the reloaded user instead of the toast, so the reads that follow see the
        // server's update.
        await(() -> User.getUserInfo().getTotalClickTimes() == 1);
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TODAY, store.users.get("u1").lastClickDay);
        assertEquals("1.50", User.getUserInfo().getThisMount());
        // The success dialog comes after the toast and is recognised by its showad view.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.showad) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        // Closing the dialog leaves the page button showing the countdown to the next check-in.
        success.findViewById(R.id.click_btn).performClick();
        assertFalse(success.isShowing());
        await(() -> text(page, R.id.click_btn).startsWith("下次打卡倒计时:"));
    }

    @Test
    public void checkInAfterTheWindowClosedToastsTheServerMessage() {
        AppRule.installWeChat();
        // joined this morning, so missing today's window does not end the challenge
        joined("u1", "我", null, null, 0).joinDay = TODAY;
        // At 7:29 the page loads its join state while the window is still open. Moving to 7:31
        // before the click makes the server refuse the check-in.
        at(7, 29);
        MainActivity activity = open("u1");
        View page = activity.findViewById(R.id.jelly_refresh);
        await(() -> text(page, R.id.click_btn).equals(activity.getString(R.string.click_btn)));
        at(7, 31);
        page.findViewById(R.id.click_btn).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("不在打卡时间内，打卡时间为每日6:30-7:30", ShadowToast.getTextOfLatestToast());
        // The refusal must also close the progress dialog and leave no check-in day in the store.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, store.users.get("u1").lastClickDay);
    }

    @Test
    public void checkInWithoutAnAnswerClosesTheProgressDialog() {
        AppRule.installWeChat();
        joined("u1", "我", null, null, 0);
        MainActivity activity = open("u1");
        View page = activity.findViewById(R.id.jelly_refresh);
        await(() -> text(page, R.id.click_btn).equals(activity.getString(R.string.click_btn)));
        // Set after the page has loaded, so only the check-in request goes to a port with no
        // server and gets no answer.
        System.setProperty("dkzxj.server", "http://127.0.0.1:1");
        page.findViewById(R.id.click_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(() -> !progress.isShowing());
    }

    @Test
    public void checkInNeedsWeChat() {
        joined("u1", "我", null, null, 0);
        MainActivity activity = open("u1");
        View page = activity.findViewById(R.id.jelly_refresh);
        await(() -> text(page, R.id.click_btn).equals(activity.getString(R.string.click_btn)));
        page.findViewById(R.id.click_btn).performClick();
        assertEquals(activity.getString(R.string.install_wechat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joiningOrdersTheFeeWhichStaysUnpaid() {
        AppRule.installWeChat();
        Store.Account me = joined("u1", "我", null, null, 0);
        // Clearing bjoin turns the seeded participant into a non-member, so the page should offer
        // the join button.
        me.bjoin = 0;
        // An array so the anonymous receiver can set the flag when the application receives
        // refresh_time.
        boolean[] timeRefreshed = new boolean[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                timeRefreshed[0] = true;
            }
        }, new IntentFilter("refresh_time"));
        MainActivity activity = open("u1");
        View page = activity.findViewById(R.id.jelly_refresh);
        // the page's time refresh (on resume) keeps the join button of a user who has not joined
        await(() -> timeRefreshed[0]);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.accept), text(page, R.id.click_btn));

        page.findViewById(R.id.click_btn).performClick();
        await(() -> !store.orders.isEmpty());
        // With only this order in the store, the first value is the one the click created.
        Store.Order order = store.orders.values().iterator().next();
        assertEquals("u1", order.uid);
        assertEquals("join", order.kind);
        // The join fee is 2. The order stays unpaid and bjoin stays 0 because no payment
        // completes.
        assertEquals(2, order.mount);
        assertFalse(order.paid);
        assertEquals(0, me.bjoin);
    }

    @Test
    public void timeRefreshReloadsTheUserBeforeItsBroadcast() {
        // Renaming the account returned by login changes what the server returns on the next user
        // load.
        serverRule.login(0, 0).nickName = "renamed";
        WxMain.requestTime();
        // The shadow application records sent broadcasts. Checking the new nickname once
        // refresh_time appears shows the user was reloaded before the broadcast went out.
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "refresh_time".equals(i.getAction())));
        assertEquals("renamed", User.getUserInfo().getNickName());
        // getNextClickTime is a numeric string, and a positive value shows the time request filled
        // it.
        assertTrue(Long.parseLong(User.getUserInfo().getNextClickTime()) > 0);
    }
}
