/*
 * Checks the focus statistics screen against records written to the database before the activity
 * is built, so the screen finds them when it is created. Two targets get four timed records, one
 * of them eight days old. The tests then switch range tabs, add records of deleted targets, and
 * move a custom range through its dialog and arrows. After each of these they read the count,
 * total and average labels, the legend rows, the pie chart and the record list. Each click is
 * followed by AppRule.idle(600) before any view is read.
 */
package com.valbevio.rcdk.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.itheima.wheelpicker.WheelPicker;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.model.TimeCountModel;
import com.valbevio.rcdk.utils.DateUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/** J24: focus statistics over today, 7 and 30 days and a custom range. */
@RunWith(RobolectricTestRunner.class)
public class CountStaticsActivityTest {
    @Rule
    public AppRule rule = new AppRule();
    private CountStaticsActivity activity;

    /**
     * Today: 读书 30 and 10 minutes, 跑步 20 minutes. Eight days ago: 跑步 50 minutes. So the seven-day
     * and one-day ranges hold 3 records and 60 minutes, and the 30-day range holds 4 records and
     * 110 minutes.
     */
    @Before
    public void records() {
        TargetModel book = target("读书", 1);
        TargetModel run = target("跑步", 2);
        String now = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
        record(book, 30, now);
        record(book, 10, now);
        record(run, 20, now);
        // Noon eight days back lies outside the seven-day range but inside the 30-day range.
        record(run, 50, DateUtil.date2Str(DateUtil.dateBefore(8), "yyyy-MM-dd") + " 12:00:00");
        activity = Robolectric.buildActivity(CountStaticsActivity.class).setup().get();
        idle();
    }

    /**
     * The colour index is written back with updateTarget so that the screen reads it. It selects
     * an entry of main_adapter_bg_color_list, as the pie colour check shows.
     */
    private static TargetModel target(String name, int colorIndex) {
        TargetModel t = AppRule.target(name, 0, 1);
        t.colorIndex = colorIndex;
        AppRule.db().updateTarget(t);
        return t;
    }

    private static void record(TargetModel target, int minutes, String createTime) {
        TimeCountModel m = new TimeCountModel();
        m.targetId = target.targetId;
        // Durations are stored in milliseconds: 30 minutes is 1,800,000.
        m.remainTime = minutes * 60_000;
        m.createTime = createTime;
        AppRule.db().insertTimeCount(m);
    }

    private static void idle() {
        AppRule.idle(600);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Count, total and daily average as shown, e.g. "3 60分 8分". */
    private String numbers() {
        return (text(R.id.zhuanzhucishu).split("\n")[0] + " " + text(R.id.zongshichang).split("\n")[0] + " "
                + text(R.id.rijunshichang).split("\n")[0]);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The legend rows: "percent name+minutes" each. */
    private String legend() {
        ViewGroup rows = activity.findViewById(R.id.target_container);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // Children 1 and 2 of a legend row are the percent and the "name+minutes" text; child
            // 0 is not read.
            b.append(((TextView) row.getChildAt(1)).getText()).append(' ').append(((TextView) row.getChildAt(2)).getText()).append(';');
        }
        return b.toString();
    }

    private int listed() {
        return ((RecyclerView) activity.findViewById(R.id.listview)).getAdapter().getItemCount();
    }

    private WheelPicker wheel(int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void rangesGiveCountsTotalsAveragesAndLegend() {
        // Last 7 days is shown first.
        assertEquals("3 60分 8分", numbers());
        // Seven days: 60 / 7 = 8.57 is shown as 8, so the average is cut down, not rounded. 读书 has
        // 40 of 60 minutes, 66.7%, which is shown as 67%, and 跑步 has 20 of 60, 33%.
        assertEquals("67% 读书40分钟;33% 跑步20分钟;", legend());
        assertEquals(3, listed());
        PieDataSet slices = ((PieData) ((PieChart) activity.findViewById(R.id.chart)).getData()).getDataSet();
        // The first slice carries 读书's percent as its value and the colour at 读书's colour index 1.
        assertEquals(67f, slices.getEntries().get(0).getY(), 0f);
        String[] colors = activity.getResources().getStringArray(R.array.main_adapter_bg_color_list);
        assertEquals(Color.parseColor(colors[1]), slices.getColor(0));

        // tab1 is one day: 60 / 1 = 60. tab3 is 30 days: 110 / 30 = 3.67, shown as 3, with the
        // eight-day-old record now listed. The legend still has two rows, one per target.
        click(R.id.tab1);
        assertEquals("3 60分 60分", numbers());
        click(R.id.tab3);
        assertEquals("4 110分 3分", numbers());
        assertEquals(4, listed());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.target_container)).getChildCount());
    }

    @Test
    public void recordsOfDeletedTargetsShareOneOtherRow() {
        // Records of targets deleted after recording are expected to merge into one 其他 row. Seven
        // days give 15 + 40 + 20 = 75 minutes: 15/75 = 20%, 40/75 = 53.3% and 20/75 = 26.7%.
        TargetModel gone1 = target("旧1", 3), gone2 = target("旧2", 4);
        String now = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
        record(gone1, 5, now);
        record(gone1, 5, now);
        record(gone2, 5, now);
        AppRule.db().deleteTarget(gone1);
        AppRule.db().deleteTarget(gone2);
        click(R.id.tab2);
        assertEquals("20% 其他15分钟;53% 读书40分钟;27% 跑步20分钟;", legend());
    }

    @Test
    public void manyGroupsOfEqualShareSortLargestFirst() {
        // 30 more targets with 1 to 3 records each, in this order: many groups share a percent
        String counts = "121113111111111122121132112211";
        for (int i = 0; i < counts.length(); i++) {
            TargetModel t = target("t" + i, 0);
            // The digit at index i is the number of one-minute records for target ti. All of them
            // fall on yesterday at 10:(59-i), so t0 gets 10:59 and t29 gets 10:30.
            for (int n = counts.charAt(i) - '0'; n > 0; n--) record(t, 1, AppRule.day(-1) + String.format(" 10:%02d:00", 59 - i));
        }
        click(R.id.tab2);
        assertEquals("6% t53分钟;6% t223分钟;77% 读书40分钟;4% t12分钟;4% t162分钟;4% t172分钟;", legend());
    }

    @Test
    public void customRangeFromDialogAndArrows() {
        String today = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
        click(R.id.tab1);
        // The dialog opens on today..today: a one-day range.
        click(R.id.date_text);
        // Confirming the dialog unchanged sets a one-day range: 60 minutes / 1 day = 60.
        click(R.id.finish);
        assertEquals(today + " 至 " + today, text(R.id.date_text));
        assertEquals("3 60分 60分", numbers());

        // Each left arrow moves the start back a day. After eight presses the range covers nine
        // days counting both ends: 110 / 9 = 12.2, shown as 12.
        for (int i = 0; i < 8; i++) click(R.id.left_arrow);
        String oldDay = DateUtil.date2Str(DateUtil.dateBefore(8), "yyyy-MM-dd");
        assertEquals(oldDay + " 至 " + today, text(R.id.date_text));
        assertEquals("4 110分 12分", numbers());

        // The dialog keeps the range; an end before the start is refused and changes nothing.
        click(R.id.date_text);
        click(R.id.finish);
        assertEquals("4 110分 12分", numbers());
        click(R.id.date_text);
        // Moving wheel2_1 one item back gives an end before the start. Finish then shows the toast
        // and leaves the label as it was.
        wheel(R.id.wheel2_1).setSelectedItemPosition(wheel(R.id.wheel2_1).getCurrentItemPosition() - 1);
        click(R.id.finish);
        assertEquals("起始日期不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(oldDay + " 至 " + today, text(R.id.date_text));

        // The right arrow moves the end to tomorrow, making ten days: 110 / 10 = 11.
        click(R.id.right_arrow);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(oldDay + " 至 " + DateUtil.date2Str(tomorrow.getTime(), "yyyy-MM-dd"), text(R.id.date_text));
        assertEquals("4 110分 11分", numbers());
    }
}
