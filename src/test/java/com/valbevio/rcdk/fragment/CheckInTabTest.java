/*
 * Robolectric tests open the home screen over targets written straight to the database through
 * AppRule, then tap, drag and undo rows of the ongoing and ended lists, checking both the rows
 * shown and the stored targets and check-ins. The helpers build targets with a given order, repeat
 * type, daily maximum and check-ins already made, and open() waits for the screen's background
 * work before any assertion runs. Rows are found by their name text and dialogs by a text they
 * hold inside the activity's window. Each undo waits for the sync it starts to end at the local
 * server before the test reads the database.
 */
package com.valbevio.rcdk.fragment;

import static com.valbevio.dkzxj.AppRule.day;
import static com.valbevio.dkzxj.AppRule.db;
import static com.valbevio.dkzxj.AppRule.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.rcdk.activity.EditTargetActivity;
import com.valbevio.rcdk.activity.LoginActivity;
import com.valbevio.rcdk.activity.MainActivity;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.utils.DateUtil;
import com.valbevio.rcdk.utils.ThreadUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J7, J10-J14: the check-in tab as the home screen holds it (logged out, targets of no user). */
@RunWith(RobolectricTestRunner.class)
public class CheckInTabTest {
    /**
     * The rule supplies the database that db() opens and the local server that the sync started by
     * an undo talks to.
     */
    @Rule public AppRule server = new AppRule();
    private MainActivity activity;
    /**
     * Fixed once per test instance; used as the date of the check-ins that target() makes and
     * compared with lastFinishDate after a finish.
     */
    private final String today = day(0);

    /** A target open all day, with done check-ins of today already made. */
    private TargetModel target(String name, int sortIndex, int repeatType, int maxTime, int done) {
        // The check-in times "00:00:00", "00:00:01" and so on keep the made check-ins apart.
        TargetModel t = AppRule.target(name, repeatType, maxTime);
        for (int i = 0; i < done; i++) AppRule.checkIn(t, today, "00:00:0" + i, null);
        t.sort_index = sortIndex;
        t.curTime = done;
        // The state follows the counts: with maxTime 1 and done 1 the target is finished, with
        // done 0 it is unfinished.
        t.state = done >= maxTime ? TargetModel.STATE_FINISH : TargetModel.STATE_UNFINISH;
        // AppRule.target has already stored the target, so the fields set here are written back
        // with an update.
        db().updateTarget(t);
        return t;
    }

    /** t checked in on these days, its count and state as they were then. */
    private static TargetModel doneOn(TargetModel t, String... days) {
        for (String d : days) AppRule.checkIn(t, d, "09:00:00", null);
        // curTime becomes the number of days given and the state is forced to finished whatever
        // maxTime is: two days on a target with maximum 2 gives curTime 2 and finished.
        t.curTime = days.length;
        t.state = TargetModel.STATE_FINISH;
        db().updateTarget(t);
        return t;
    }

    private static TargetModel stored(TargetModel t) {
        // Reads the row again from the database, so assertions see what the screen wrote and not
        // the test's own stale object.
        return db().getTargetById(null, t.targetId);
    }

    /** Opens the home screen and lets its cycle roll-over finish. */
    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private void settle() throws InterruptedException {
        // A zero-delay task queued on ThreadUtils must run within 20 s or the assertion fails; the
        // 100 ms idle that follows lets results posted to the main thread draw.
        CountDownLatch latch = new CountDownLatch(1);
        ThreadUtils.schedule(latch::countDown, 0);
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        idle(100);
    }

    private static RecyclerView ongoing() {
        // The static instance is the fragment the home screen created, which is how the test
        // reaches its list without a fragment reference of its own.
        return MainJinXingFragment.getInstance().mListView;
    }

    private static RecyclerView ended() {
        return MainFinishFragment.getInstance().mListView;
    }

    /** The names of the laid-out rows in order; "+" is the add row. */
    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Every adapter position must be laid out: findViewHolderForAdapterPosition returns null
        // for a position that is not, and the call then throws.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name);
            names.add(name == null ? "+" : name.getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        // Unlike rows, this walks only the attached child views and throws AssertionError when no
        // row bears the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private void checkIn(String name) {
        row(ongoing(), name).findViewById(R.id.stateBtnLayout).performClick();
    }

    /** The shown dialog view holding the text (dialogs are added to the activity's window). */
    private View dialogWith(String text) {
        View found = AppRule.withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no dialog with " + text, found);
        // The found view is the text itself; its parent is taken as the dialog layout that holds
        // the confirm button and the edit field.
        return (View) found.getParent();
    }

    private void undo(String name) {
        // Tapping a finished row asks before removing; the short idle lets that dialog appear, the
        // longer one after confirming lets the removal and list update run.
        checkIn(name);
        idle(100);
        dialogWith("是否取消打卡?").findViewById(R.id.confirm).performClick();
        idle(1000);
        // Undo starts a sync (whoever is logged in): let it end at the local server.
        AppRule.await(() -> !AppRule.syncing());
        idle(300);
    }

    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when no start was recorded, so a caller can tell that nothing opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void listsOngoingByOrderEndedApartAndHidesCompleted() throws Exception {
        target("A", 1, 0, 1, 1);
        target("B", 2, 0, 1, 0);
        TargetModel c = target("C", 3, 0, 1, 0);
        c.state = TargetModel.STATE_DISABLE;
        db().updateTarget(c);
        open();
        // Unfinished rows come before finished ones and a higher sort_index comes first, so
        // unfinished B (2) leads finished A (1); the disabled C goes to the ended list and "+"
        // closes the list.
        assertEquals(Arrays.asList("B", "A", "+"), rows(ongoing()));
        assertEquals(Arrays.asList("C"), rows(ended()));

        MainFragment main = (MainFragment) MainJinXingFragment.getInstance().getParentFragment();
        // leftBtn toggles hiding finished rows; the toast text tells which way it switched.
        main.leftBtn.performClick();
        idle(100);
        assertEquals("已隐藏完成项", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("B", "+"), rows(ongoing()));
        // A refresh while finished rows are hidden must leave the ended list as it was.
        activity.sendBroadcast(new Intent("BROADCAST_REFRESH_TARGET"));
        idle(100);
        assertEquals(Arrays.asList("C"), rows(ended()));

        main.leftBtn.performClick();
        idle(100);
        assertEquals("已展示所有项", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("B", "A", "+"), rows(ongoing()));
    }

    /** The ended list, scrolled to its end and dragged past it, eases its bottom back on release. */
    @Test
    public void endedListEasesItsStretchedBottomBack() throws Exception {
        // Twenty disabled targets make the ended list longer than the screen, so it can be
        // scrolled to its very end.
        for (int i = 1; i <= 20; i++) {
            TargetModel t = target("E" + i, i, 0, 1, 0);
            t.state = TargetModel.STATE_DISABLE;
            db().updateTarget(t);
        }
        open();
        RecyclerView list = ended();
        int resting = list.getPaddingBottom();
        list.scrollToPosition(19);
        idle(100);
        assertFalse(list.canScrollVertically(1));
        long down = SystemClock.uptimeMillis();
        float y = 200;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Five moves of 60 px upward drag the finger 300 px further after the list can no longer
        // scroll, which must stretch its bottom padding.
        for (int i = 0; i < 5; i++, y -= 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        assertTrue(list.getPaddingBottom() > resting);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, y, 0));
        idle(500);
        assertEquals(resting, list.getPaddingBottom());
    }

    @Test
    public void emptyListOffersLogin() throws Exception {
        open();
        MainJinXingFragment page = MainJinXingFragment.getInstance();
        assertEquals(View.VISIBLE, page.mNoContent.getVisibility());
        assertEquals("无打卡内容,登录后查看更多内容", page.mLoginText.getText().toString());
        Spanned text = (Spanned) page.mLoginText.getText();
        ClickableSpan[] link = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("登录", text.subSequence(text.getSpanStart(link[0]), text.getSpanEnd(link[0])).toString());
        link[0].onClick(page.mLoginText);
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void checkInCountsUpThenDoneWithNoteAndRefusesOutsideTheWindow() throws Exception {
        TargetModel run = target("Run", 2, 0, 2, 0);
        // isPopup = 1 makes finishing Run open the note dialog that the test fills in further
        // down.
        run.isPopup = 1;
        db().updateTarget(run);
        TargetModel closed = target("Closed", 1, 0, 1, 0);
        // Start and end are both set to the same minute two hours ahead, so the current time lies
        // outside the target's window.
        String later = DateUtil.date2Str(new Date(System.currentTimeMillis() + 2 * 3600 * 1000L), "HH:mm");
        closed.startTime = later;
        closed.endTime = later;
        db().updateTarget(closed);
        open();

        checkIn("Run");
        idle(300);
        assertEquals(1, stored(run).curTime);
        assertEquals(TargetModel.STATE_UNFINISH, stored(run).state);
        assertEquals("1/2次", ((TextView) row(ongoing(), "Run").findViewById(R.id.progress)).getText().toString());
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());

        checkIn("Run");
        idle(1500);
        TargetModel done = stored(run);
        assertEquals(2, done.curTime);
        assertEquals(TargetModel.STATE_FINISH, done.state);
        // Reaching curTime 2 of maxTime 2 finishes the day: curDays and curContinue go from 0 to 1
        // and lastFinishDate becomes today.
        assertEquals(1, done.curDays);
        assertEquals(1, done.curContinue);
        assertEquals(today, done.lastFinishDate);
        // The now finished Run drops below the unfinished Closed although its sort_index 2 is
        // higher.
        assertEquals(Arrays.asList("Closed", "Run", "+"), rows(ongoing()));
        assertEquals("打卡成功", ((TextView) row(ongoing(), "Run").findViewById(R.id.stateText)).getText().toString());

        View note = dialogWith("以后不再弹出");
        ((EditText) note.findViewById(R.id.edit)).setText("跑了五公里");
        note.findViewById(R.id.confirm).performClick();
        idle(100);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<ClickModel> clicks = db().getClickById(run.targetId, null);
        assertEquals(2, clicks.size());
        // The two check-ins are read back in no fixed order, so either may carry the note.
        assertTrue(clicks.get(0).describe + "|" + clicks.get(1).describe, clicks.get(0).describe.equals("跑了五公里") || clicks.get(1).describe.equals("跑了五公里"));

        checkIn("Closed");
        idle(300);
        assertEquals("不在打卡时间内", ShadowToast.getTextOfLatestToast());
        // A refused check-in writes no click and leaves curTime at 0.
        assertEquals(0, db().getClickById(closed.targetId, null).size());
        assertEquals(0, stored(closed).curTime);
    }

    @Test
    public void undoRemovesTodaysClickAndRestoresCounts() throws Exception {
        TargetModel daily = target("Daily", 2, 0, 1, 1);
        // A three-day streak that includes today, so an undo has to step curDays and curContinue
        // back to 2.
        daily.curDays = 3;
        daily.curContinue = 3;
        daily.maxContinue = 3;
        daily.lastFinishDate = today;
        db().updateTarget(daily);
        // Repeat type 1 makes this a weekly target, checked in once today.
        TargetModel weekly = target("Weekly", 1, 1, 1, 1);
        open();

        undo("Weekly");
        assertEquals("已取消打卡", ShadowToast.getTextOfLatestToast());
        assertEquals(TargetModel.STATE_UNFINISH, stored(weekly).state);
        assertEquals(0, stored(weekly).curTime);
        assertEquals(0, db().getClickById(weekly.targetId, null).size());
        // The undo of Weekly must leave Daily's own check-in in place.
        assertEquals(1, db().getClickById(daily.targetId, null).size());

        undo("Daily");
        TargetModel d = stored(daily);
        assertEquals(TargetModel.STATE_UNFINISH, d.state);
        assertEquals(0, d.curTime);
        assertEquals(2, d.curDays);
        assertEquals(2, d.curContinue);
        assertEquals(0, db().getClickById(daily.targetId, null).size());
        assertEquals("0/1次", ((TextView) row(ongoing(), "Daily").findViewById(R.id.progress)).getText().toString());
    }

    /** Finishing a row moves it down the list at once; an undo tapped right after takes back that row. */
    @Test
    public void undoRightAfterFinishingTakesBackThatRow() throws Exception {
        TargetModel p = target("P", 2, 0, 1, 0);
        target("Q", 1, 0, 1, 0);
        open();
        // No idle between finishing and undoing: the row has already moved below Q, and row()
        // finds it by name, so the undo must hit P and not the row now in P's old place.
        checkIn("P");
        undo("P");
        assertEquals(TargetModel.STATE_UNFINISH, stored(p).state);
        assertEquals(0, db().getClickById(p.targetId, null).size());
    }

    /** A database of version 2 (no time counts, no owners yet) opens upgraded, its target listed. */
    @Test
    public void aVersion2DatabaseOpensUpgraded() throws Exception {
        target("Old", 1, 0, 1, 0);
        // The first string lists "table column" pairs to drop on the way back to version 2, the
        // second an extra statement, so opening the screen must upgrade the file before the list
        // loads.
        AppRule.downgrade(2, "target_table REMIND_URI,target_table CAL_URI,target_table SYNC_STATE,target_table USER_ID,"
                + "target_table DEFAULT_ID,target_table IS_REMIND,click_table USER_ID,click_table CLICK_ID,click_table SYNC_STATE",
                "DROP TABLE count_table");
        open();
        assertEquals(Arrays.asList("Old", "+"), rows(ongoing()));
    }

    @Test
    public void longPressDragSwapsAndSavesTheOrder() throws Exception {
        TargetModel p = target("P", 3, 0, 1, 0);
        TargetModel q = target("Q", 2, 0, 1, 0);
        target("R", 1, 0, 1, 0);
        open();
        RecyclerView list = ongoing();
        View first = row(list, "P");
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for the long-press timeout plus 100 ms starts the drag mode before any move
        // arrives.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        for (int i = 1; i <= 6; i++) {
            // Six steps of a quarter row height carry the finger one and a half rows down, past
            // the middle of Q below P.
            y += first.getHeight() / 4f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            idle(50);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(500);

        // P (3) and Q (2) must have swapped their indexes while R keeps 1; the values are polled
        // until stored.
        AppRule.await(() -> stored(p).sort_index == 2 && stored(q).sort_index == 3);
        // The refresh reloads the list from the database, showing that the new order was saved and
        // not only drawn.
        activity.sendBroadcast(new Intent("BROADCAST_REFRESH_TARGET"));
        idle(100);
        assertEquals(Arrays.asList("Q", "P", "R", "+"), rows(ongoing()));
    }

    @Test
    public void aNinthTargetNeedsVip() throws Exception {
        // Eight targets fill the free allowance; adapter position 8 is then the add row, scrolled
        // into view below.
        for (int i = 1; i <= 8; i++) target("T" + i, i, 0, 1, 0);
        open();
        MainFragment main = (MainFragment) MainJinXingFragment.getInstance().getParentFragment();
        RecyclerView list = ongoing();
        list.scrollToPosition(8);
        idle(100);

        // Without VIP both the add row and the right title button open the membership screen
        // instead of the editor.
        list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.root).performClick();
        assertEquals("com.valbevio.rcdk.activity.VipActivity", nextStarted());
        main.rightBtn.performClick();
        assertEquals("com.valbevio.rcdk.activity.VipActivity", nextStarted());

        // Once the VIP flag is stored the same two taps open the target editor.
        Tools.putIsVip(true);
        idle(100);
        main.rightBtn.performClick();
        assertEquals(EditTargetActivity.class.getName(), nextStarted());
        list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.root).performClick();
        assertEquals(EditTargetActivity.class.getName(), nextStarted());
    }

    // J14: the home screen's resume rolls each day, week and month over and ends the targets past their end.
    @Test
    public void resumeRollsCyclesOverAndEndsExpiredTargets() throws Exception {
        Date now = new Date();
        TargetModel daily = target("D", 1, 0, 1, 0);
        // Daily was finished yesterday with a three-day streak, so the roll-over resets the day's
        // count but keeps the streak.
        daily.lastFinishDate = day(-1);
        daily.curContinue = 3;
        doneOn(daily, day(-1));
        TargetModel missed = target("M", 2, 0, 1, 0);
        // Missed was last finished two days ago, so a day was skipped and its streak drops to 0.
        missed.lastFinishDate = day(-2);
        missed.curContinue = 2;
        db().updateTarget(missed);
        // One check-in lies dayOfWeek + 1 days back, taken here to be in the previous week, the
        // other today; after the roll-over only today's counts, giving curTime 1 and unfinished.
        TargetModel weekly = doneOn(target("W", 3, 1, 2, 0), day(-1 - DateUtil.getDayOfWeek(now)), today);
        int dayOfMonth = DateUtil.getDayOfMonth(now);
        // On the 10th, day(-10) is the last day of the previous month and day(-9) the 1st of this
        // one, so one of the two check-ins survives the month roll-over.
        TargetModel monthly = doneOn(target("Mo", 4, 2, 2, 0), day(-dayOfMonth), day(1 - dayOfMonth));
        TargetModel ended = target("E", 5, 0, 1, 0);
        // An end date of yesterday must move this target to the disabled state.
        ended.endDate = day(-1);
        db().updateTarget(ended);

        open();
        TargetModel d = stored(daily);
        assertEquals(0, d.curTime);
        assertEquals(TargetModel.STATE_UNFINISH, d.state);
        assertEquals(3, d.curContinue);
        assertEquals(71, d.curCycle);
        // The rolled-over daily target is marked with sync state 1.
        assertEquals(1, d.syncState);
        assertEquals(0, stored(missed).curContinue);
        assertEquals(1, stored(weekly).curTime);
        assertEquals(TargetModel.STATE_UNFINISH, stored(weekly).state);
        assertEquals(1, stored(monthly).curTime);
        assertEquals(TargetModel.STATE_DISABLE, stored(ended).state);
    }

    // The rules under J10: a daily target is closed on its days off, a weekly one is not; no check-in past the end date.
    @Test
    public void daysOffCloseOnlyDailyTargetsAndTheEndDateEndsAll() {
        Date now = new Date();
        TargetModel t = new TargetModel();
        t.startTime = "00:00";
        t.endTime = "23:59";
        assertTrue(Tools.canTargetClick(t));
        // isDateExpire returns true while no end date is set and false once endDate lies before
        // now, as the two calls here show.
        assertTrue(Tools.isDateExpire(t, now));
        // Disabling today's weekday closes a daily target for today, while the weekly target that
        // follows stays open on that day.
        t.setDateEnable(DateUtil.getDayOfWeek(now), false);
        assertFalse(Tools.canTargetClick(t));
        t.repeatType = TargetModel.REPEAET_TYPE_WEEK;
        assertTrue(Tools.canTargetClick(t));
        t.endDate = day(-1);
        assertFalse(Tools.isDateExpire(t, now));
    }
}
