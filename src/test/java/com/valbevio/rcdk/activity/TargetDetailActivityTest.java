/*
 * Tests TargetDetailActivity for targets seeded with AppRule.target and checkIn: the calendar
 * marks, the totals and streaks, ending, resuming and deleting a target, backfilling a missed day
 * for a VIP user and editing a note. Most tests reach the screen as a user would: they build
 * MainActivity, find the target's row, tap it and build the screen from the intent that was
 * started. The others build the screen directly with the target as the "data" extra. idle() moves
 * the clock 1.5 s after each action, so posted UI work and database writes finish before the
 * checks. The main field keeps the home screen, so the deletion test can see its list refresh.
 */
package com.valbevio.rcdk.activity;

import static com.valbevio.dkzxj.AppRule.checkIn;
import static com.valbevio.dkzxj.AppRule.day;
import static com.valbevio.dkzxj.AppRule.db;
import static com.valbevio.dkzxj.AppRule.inDialog;
import static com.valbevio.dkzxj.AppRule.marks;
import static com.valbevio.dkzxj.AppRule.pickDate;
import static com.valbevio.dkzxj.AppRule.target;
import static com.valbevio.dkzxj.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.itheima.wheelpicker.WheelPicker;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.model.User;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.utils.DateUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** J15-J17: the detail screen of a target, opened from its row in the check-in list. */
@RunWith(RobolectricTestRunner.class)
public class TargetDetailActivityTest {
    @Rule
    public AppRule server = new AppRule();
    /**
     * Set by openFromList; after a deletion it is read again to check that the row has left the
     * home list.
     */
    private MainActivity main;

    private static void idle() {
        AppRule.idle(1500);
    }

    /** Starts the home screen, finds the target's row in the list and taps it. */
    private TargetDetailActivity openFromList(TargetModel t) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list fills in the background, so the test waits for the row before tapping it.
        AppRule.await(() -> findRow(main.findViewById(R.id.sy_pager), t.name) != null);
        findRow(main.findViewById(R.id.sy_pager), t.name).performClick();
        // The tap only records the started intent. The detail screen is built from that intent, so
        // it gets the same extras the app sent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TargetDetailActivity.class.getName(), intent.getComponent().getClassName());
        TargetDetailActivity detail = Robolectric.buildActivity(TargetDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    /** The clickable row root whose name text is the given one. */
    private static View findRow(View v, String name) {
        // Depth-first search. A view matches when its id is root and its name child shows the
        // given text; otherwise the children are searched in order and the first match wins. It
        // returns null when nothing matches.
        if (v.getId() == R.id.root && v.findViewById(R.id.name) instanceof TextView
                && name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View row = findRow(((ViewGroup) v).getChildAt(i), name);
                if (row != null) return row;
            }
        }
        return null;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    @Test
    public void detailMarksCheckInDaysShowsCountsAndJumpsToADate() {
        TargetModel t = target("晨跑", 0, 1);
        checkIn(t, day(-3), "07:10:00", "三公里");
        checkIn(t, day(-2), "07:20:00", "五公里");
        // The stored totals are set by hand to agree with the two check-ins. The screen shows
        // curDays and maxContinue as they are stored.
        t.curDays = 2;
        t.curContinue = 0;
        t.maxContinue = 2;
        db().updateTarget(t);

        TargetDetailActivity a = openFromList(t);
        View root = a.getWindow().getDecorView();
        Map<String, ?> marks = marks(a.findViewById(R.id.calendarView));
        // The calendar marks are keyed by the date without dashes, with one mark per checked-in
        // day.
        assertEquals(2, marks.size());
        assertTrue(marks.containsKey(day(-3).replace("-", "")) && marks.containsKey(day(-2).replace("-", "")));
        assertEquals("晨跑", text(root, R.id.name));
        assertEquals("2天", text(root, R.id.yidaka));
        assertEquals("2天", text(root, R.id.zuigaolianxu));
        assertEquals("进行中", text(root, R.id.zhuangtai));
        assertEquals("每日", text(root, R.id.dakazhouqi));

        // Here, with no VIP user set, both the backfill and the note buttons start hidden.
        assertEquals(View.GONE, a.findViewById(R.id.insert).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.modify_note).getVisibility());

        // Tapping the month title opens a date picker. pickDate then chooses day(-3), which shows
        // that day's note and moves the title to its month.
        click(root, R.id.month_text);
        pickDate(root, day(-3));
        assertEquals("三公里", text(root, R.id.describe));
        String[] p = day(-3).split("-");
        // The year and month parts keep the zero padding of the date, so month 5 shows as "05月".
        assertEquals(p[0] + "年" + p[1] + "月", text(root, R.id.month_text));
    }

    @Test
    public void endResumeAndDeleteATarget() {
        TargetModel t = target("背单词", 0, 1);
        checkIn(t, day(-1), "21:00:00", "");
        TargetDetailActivity a = openFromList(t);
        View root = a.getWindow().getDecorView();

        // finish toggles the state. The first tap stores STATE_DISABLE and the button then offers
        // to resume; the second tap stores STATE_UNFINISH again.
        click(root, R.id.finish);
        // The target is read with a null owner because nobody is logged in to this test.
        assertEquals(TargetModel.STATE_DISABLE, db().getTargetById(null, t.targetId).state);
        assertEquals("继续打卡", text(root, R.id.finish));
        assertEquals("已结束", text(root, R.id.zhuangtai));
        click(root, R.id.finish);
        assertEquals(TargetModel.STATE_UNFINISH, db().getTargetById(null, t.targetId).state);
        assertEquals("结束", text(root, R.id.finish));
        assertEquals("进行中", text(root, R.id.zhuangtai));

        click(root, R.id.delete);
        root.findViewById(R.id.confirm).performClick();
        AppRule.await(() -> a.isFinishing());
        assertNull(db().getTargetById(null, t.targetId));
        // Deleting also removes the target's check-ins. After idle the home list no longer shows
        // the row.
        assertTrue(db().getClickById(t.targetId, null).isEmpty());
        idle();
        assertNull(findRow(main.findViewById(R.id.sy_pager), t.name));
    }

    @Test
    public void vipBackfillsAMissedDayAndEditsItsNote() {
        // A VIP user set locally is the one for whom backfill and note editing are offered.
        User vip = new User();
        vip.setIsVip(1);
        User.setUserInfo(vip);
        TargetModel t = target("冥想", 0, 1);
        checkIn(t, day(-3), "07:10:00", "");
        checkIn(t, day(-2), "07:20:00", "");
        // today is done and its end time has passed: it still counts in the streak
        checkIn(t, day(0), "00:00:00", "");
        t.endTime = "00:00";
        // The stored counts stay at 2; the screen recomputes them after the backfill below.
        t.curDays = 2;
        t.maxContinue = 2;
        db().updateTarget(t);
        TargetDetailActivity a = openFromList(t);
        View root = a.getWindow().getDecorView();
        String[] p = day(-1).split("-");
        ((CalendarView) a.findViewById(R.id.calendarView)).scrollToCalendar(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        idle();
        // Before the backfill the current-streak field shows 0天, and backfill is offered for the
        // chosen missed day.
        assertEquals("0天", text(root, R.id.lianxudaka));
        assertEquals(View.VISIBLE, a.findViewById(R.id.insert).getVisibility());

        // insert opens a picker with two wheels. Positions 7 and 30 give hour 07 and minute 30, so
        // the backfilled check-in is stored at 07:30:00.
        click(root, R.id.insert);
        ((WheelPicker) root.findViewById(R.id.wheel1)).setSelectedItemPosition(7);
        ((WheelPicker) root.findViewById(R.id.wheel2)).setSelectedItemPosition(30);
        // inDialog looks up the finish button in the dialog that holds wheel1, because the screen
        // has its own finish button.
        inDialog(root, R.id.wheel1, R.id.finish).performClick();
        idle();
        List<ClickModel> backfilled = db().getClickByDateAndId(null, day(-1), t.targetId);
        assertEquals(1, backfilled.size());
        assertEquals("07:30:00", backfilled.get(0).clickTime);
        // With every day from day(-3) to day(0) checked in, the total, the current streak and the
        // longest streak are each 4 days.
        assertEquals("4天", text(root, R.id.yidaka));
        assertEquals("4天", text(root, R.id.lianxudaka));
        assertEquals("4天", text(root, R.id.zuigaolianxu));
        // A day that now has a check-in no longer offers backfill.
        assertEquals(View.GONE, a.findViewById(R.id.insert).getVisibility());

        click(root, R.id.modify_note);
        // The note dialog shows an icon for the target even without a picture of its own.
        assertNotNull(((ImageView) inDialog(root, R.id.confirm, R.id.icon)).getDrawable());
        ((EditText) inDialog(root, R.id.confirm, R.id.edit)).setText("补记: 十分钟");
        root.findViewById(R.id.confirm).performClick();
        idle();
        // The new note is saved on the backfilled check-in and shown for that day.
        assertEquals("补记: 十分钟", db().getClickByDateAndId(null, day(-1), t.targetId).get(0).describe);
        assertEquals("补记: 十分钟", text(root, R.id.describe));
    }

    /** A day short of its count breaks the current streak, as it breaks the longest one. */
    @Test
    public void aShortDayBreaksTheStreak() {
        // The count of 2 asks for two check-ins each day.
        TargetModel t = target("俯卧撑", 0, 2);
        // day(-3) and day(-1) get two check-ins each, and day(-2) gets one.
        for (String d : new String[]{day(-3), day(-3), day(-2), day(-1), day(-1)}) checkIn(t, d, "08:00:00", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetDetailActivity.class).putExtra("data", t);
        TargetDetailActivity a = Robolectric.buildActivity(TargetDetailActivity.class, intent).setup().get();
        List<ClickModel> clicks = db().getClickById(t.targetId, null);
        // Only day(-3) and day(-1) are complete, and the short day(-2) between them splits the
        // run, so both streaks are 1.
        assertEquals(1, a.getMaxContinues(clicks));
        assertEquals(1, a.getCurContinues(clicks));
    }

    /** The note dialog of a target with its own picture shows that picture as the icon. */
    @Test
    public void noteDialogShowsTheTargetsPicture() throws Exception {
        User vip = new User();
        vip.setIsVip(1);
        User.setUserInfo(vip);
        TargetModel t = target("写字", 0, 1);
        // A 20x20 PNG written to the app's files dir becomes the target's own picture through
        // iconPath.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        t.iconPath = png.getPath();
        db().updateTarget(t);
        checkIn(t, day(0), "09:00:00", "");
        TargetDetailActivity a = Robolectric.buildActivity(TargetDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TargetDetailActivity.class).putExtra("data", t)).setup().get();
        View root = a.getWindow().getDecorView();
        idle();
        click(root, R.id.modify_note);
        // The icon is now a BitmapDrawable decoded from that file.
        assertTrue(((ImageView) inDialog(root, R.id.confirm, R.id.icon)).getDrawable() instanceof BitmapDrawable);
    }

    /** Backfill is offered while the week or month of the chosen day is short of its count; check-ins on
     *  the first and the last day of that week or month count. */
    @Test
    public void backfillCountsTheWholeWeekOrMonth() {
        User vip = new User();
        vip.setIsVip(1);
        User.setUserInfo(vip);
        Calendar c = Calendar.getInstance();
        // Goes back seven days plus DateUtil's day-of-week value; the test uses the result as the
        // first day of the previous week.
        c.add(Calendar.DATE, -7 - DateUtil.getDayOfWeek(c.getTime()));
        String monday = DateUtil.date2Str(c.getTime(), "yyyy-MM-dd");
        c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        String first = DateUtil.date2Str(c.getTime(), "yyyy-MM-dd");
        // getActualMaximum gives the length of that month, so last is the final day of the
        // previous month.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        String last = DateUtil.date2Str(c.getTime(), "yyyy-MM-dd");

        // The count of 2 per week is met by check-ins on the week's first and seventh days, so the
        // third day offers no backfill.
        TargetModel weekly = target("周跑", 1, 2);
        checkIn(weekly, monday, "08:00:00", "");
        checkIn(weekly, DateUtil.addDate(monday, "yyyy-MM-dd", 6), "08:00:00", "");
        assertBackfill(weekly, DateUtil.addDate(monday, "yyyy-MM-dd", 2), View.GONE);
        // Raising maxTime to 3 leaves the week one short, so backfill is offered on its third day.
        weekly.maxTime = 3;
        db().updateTarget(weekly);
        assertBackfill(weekly, DateUtil.addDate(monday, "yyyy-MM-dd", 2), View.VISIBLE);
        // an ended plan offers no backfill
        weekly.endDate = day(-1);
        db().updateTarget(weekly);
        assertBackfill(weekly, DateUtil.addDate(monday, "yyyy-MM-dd", 2), View.GONE);

        TargetModel monthly = target("月读", 2, 2);
        checkIn(monthly, first, "08:00:00", "");
        checkIn(monthly, last, "08:00:00", "");
        // Check-ins on the first and the last day of the month give 2 of 2, so a day in the middle
        // of the month offers none.
        assertBackfill(monthly, DateUtil.addDate(first, "yyyy-MM-dd", 10), View.GONE);
    }

    /**
     * Builds a fresh screen with the target read again from the database, so the edits made since
     * seeding apply. It then scrolls the calendar to the date and checks the backfill button, with
     * the date as the failure message.
     */
    private void assertBackfill(TargetModel t, String date, int visibility) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TargetDetailActivity.class);
        intent.putExtra("data", db().getTargetById(null, t.targetId));
        TargetDetailActivity a = Robolectric.buildActivity(TargetDetailActivity.class, intent).setup().get();
        String[] p = date.split("-");
        ((CalendarView) a.findViewById(R.id.calendarView)).scrollToCalendar(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        idle();
        assertEquals(date, visibility, a.findViewById(R.id.insert).getVisibility());
    }
}
