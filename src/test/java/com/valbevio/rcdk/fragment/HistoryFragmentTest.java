/*
 * Drives the History tab of the home screen under Robolectric. Each test builds MainActivity,
 * clicks the second tab of the SmartTabLayout and waits. It then works the calendar, the date
 * picker dialog and the check-in list through the AppRule helpers. Targets and check-ins are
 * written straight into the database before the activity is built, so the tab finds them when it
 * loads. Calendar marks arrive asynchronously, so every check on them goes through awaitMarks,
 * which polls rather than trusting a fixed idle.
 */
package com.valbevio.rcdk.fragment;

import static com.valbevio.dkzxj.AppRule.checkIn;
import static com.valbevio.dkzxj.AppRule.day;
import static com.valbevio.dkzxj.AppRule.db;
import static com.valbevio.dkzxj.AppRule.idle;
import static com.valbevio.dkzxj.AppRule.inDialog;
import static com.valbevio.dkzxj.AppRule.marks;
import static com.valbevio.dkzxj.AppRule.pickDate;
import static com.valbevio.dkzxj.AppRule.target;
import static com.valbevio.dkzxj.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.itheima.wheelpicker.WheelPicker;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.activity.MainActivity;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.TargetModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Map;
import java.util.function.Predicate;

/** J18: the History tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    @Rule
    public AppRule server = new AppRule();

    /** A day of this month other than today (n = 1 or 2). */
    private static String otherDay(int n) {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Keeps the day within 1..28, so the date exists in every month and never equals today. On
        // the 28th, n = 1 gives (28 + 0) % 28 + 1 = 1 and n = 2 gives 2. On the 5th, n = 1 gives
        // 6. On the 31st, n = 1 gives 4. The first eight characters of day(0) are kept as they
        // are.
        return day(0).substring(0, 8) + String.format("%02d", (today + n - 1) % 28 + 1);
    }

    @Test
    public void historyMarksListsAndDeletesCheckIns() {
        Database db = db();
        TargetModel t = target("早读", 0, 1);
        // A finished target with one time and two days counted, so the deletion below can be seen
        // undoing them: curTime back to 0, state unfinished, curDays 1.
        t.curTime = 1;
        t.curDays = 2;
        t.state = TargetModel.STATE_FINISH;
        db.updateTarget(t);
        checkIn(t, day(0), "08:05:00", "读完一章");
        checkIn(t, otherDay(1), "09:30:00", "");
        // This target is checked in on a third distinct day and then deleted, so the mark count of
        // 2 below shows that its day stays unmarked.
        TargetModel gone = target("已删", 0, 1);
        checkIn(gone, otherDay(2), "10:00:00", "");
        db.deleteTarget(gone);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ((SmartTabLayout) main.findViewById(R.id.smart_tab)).getTabAt(1).performClick();
        idle(1500);
        CalendarView calendarView = main.findViewById(R.id.calendarView);
        // Mark keys are the dates with their dashes removed.
        Map<String, ?> marks = awaitMarks(calendarView, m -> m.size() == 2);
        assertTrue(marks.containsKey(day(0).replace("-", "")) && marks.containsKey(otherDay(1).replace("-", "")));
        // With today selected, the list holds only today's check-in.
        RecyclerView list = (RecyclerView) inDialog(root, R.id.calendarView, R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("08:05", text(row, R.id.tvAcceptTime));
        assertEquals("早读", text(row, R.id.tvAcceptStation));
        assertEquals("读完一章", text(row, R.id.note));

        main.findViewById(R.id.date_layout).performClick();
        idle(1500);
        pickDate(root, otherDay(1));
        // Picking the other day refills the same RecyclerView, so the list found earlier is read
        // again.
        assertEquals("09:30", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvAcceptTime));
        main.findViewById(R.id.date_layout).performClick();
        idle(1500);
        // Back to today, so the long-click below hits the 08:05 check-in.
        pickDate(root, day(0));

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle(1500);
        assertEquals("是否要删除时间点", ((TextView) inDialog(root, R.id.tips, R.id.title)).getText().toString());
        inDialog(root, R.id.tips, R.id.confirm).performClick();
        idle(1500);
        assertEquals(0, list.getAdapter().getItemCount());
        // The deletion reaches the database, not just the adapter, and rolls back the target's
        // counters.
        assertTrue(db.getClickByDate(day(0), null).isEmpty());
        TargetModel after = db.getTargetById(null, t.targetId);
        assertEquals(0, after.curTime);
        assertEquals(TargetModel.STATE_UNFINISH, after.state);
        assertEquals(1, after.curDays);

        // The wait after the click compares maps by identity, so it ends only when the calendar
        // holds a newly set map, which must still mark the other day.
        Map<String, ?> before = awaitMarks(calendarView, m -> !m.containsKey(day(0).replace("-", "")));
        inDialog(root, R.id.calendarView, R.id.leftBtn).performClick();
        assertTrue(awaitMarks(calendarView, m -> m != before).containsKey(otherDay(1).replace("-", "")));
    }

    /** February 29 picked in a leap year, then the year turned to 2025: the day comes back as the 28th. */
    @Test
    public void jumpKeepsTheDayWithinTheMonthOfTheTurnedYear() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ((SmartTabLayout) main.findViewById(R.id.smart_tab)).getTabAt(1).performClick();
        idle(1500);
        main.findViewById(R.id.date_layout).performClick();
        idle(1500);
        // A leap day, so turning the year to one without February 29 forces the day to be clamped.
        pickDate(root, "2024-02-29");
        main.findViewById(R.id.date_layout).performClick();
        idle(1500);
        WheelPicker year = root.findViewById(R.id.wheel1);
        float h = year.getHeight();
        long t = SystemClock.uptimeMillis();
        // A drag on the year wheel from its middle up to a sixth of its height, a third of the
        // wheel in all; the assertions expect this to move the year on to 2025.
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h / 2, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, h / 6, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, h / 6, 0));
        inDialog(root, R.id.wheel1, R.id.finish).performClick();
        idle(1500);
        assertEquals("2025年02月", text(root, R.id.month_text));
        assertEquals(28, ((CalendarView) main.findViewById(R.id.calendarView)).getSelectedCalendar().getDay());
    }

    /** Waits until the calendar's marks (set from a worker thread) satisfy the condition. */
    private static Map<String, ?> awaitMarks(CalendarView calendarView, Predicate<Map<String, ?>> done) {
        // The marks are read again after the wait, so the map returned is the one current once the
        // condition held.
        AppRule.await(() -> done.test(marks(calendarView)));
        return marks(calendarView);
    }
}
