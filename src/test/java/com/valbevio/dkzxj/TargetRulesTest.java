package com.valbevio.dkzxj;

import static com.valbevio.dkzxj.AppRule.day;
import static com.valbevio.dkzxj.AppRule.db;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.utils.DateUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** J14 and the rules under J10: cycle roll-over, the check-in window, the day/week/month windows. */
@RunWith(RobolectricTestRunner.class)
public class TargetRulesTest {
    @Rule
    public AppRule rule = new AppRule();

    private static TargetModel target(int repeatType, int maxTime, int curTime, int state, String... clickDates) {
        TargetModel t = AppRule.target("", repeatType, maxTime);
        t.curTime = curTime;
        t.state = state;
        db().updateTarget(t);
        for (String date : clickDates) AppRule.checkIn(t, date, "09:00:00", null);
        return t;
    }

    private Map<String, TargetModel> stored() {
        Map<String, TargetModel> map = new HashMap<>();
        for (TargetModel t : db().getAllTarget(WxMain.getUID())) map.put(t.targetId, t);
        return map;
    }

    @Test
    public void rollOverResetsEachCycleAndEndsExpiredTargets() {
        Date now = new Date();
        String monday = day(-DateUtil.getDayOfWeek(now));
        String firstOfMonth = day(1 - DateUtil.getDayOfMonth(now));
        TargetModel daily = target(0, 1, 1, 0, day(-1));
        daily.lastFinishDate = day(-1);
        daily.curContinue = 3;
        db().updateTarget(daily);
        TargetModel missed = target(0, 1, 0, 1);
        missed.lastFinishDate = day(-2);
        missed.curContinue = 2;
        db().updateTarget(missed);
        TargetModel weekly = target(1, 2, 2, 0, DateUtil.addDate(monday, "yyyy-MM-dd", -1), day(0));
        TargetModel monthly = target(2, 2, 2, 0, DateUtil.addDate(firstOfMonth, "yyyy-MM-dd", -1), firstOfMonth);
        TargetModel ended = target(0, 1, 0, 1);
        ended.endDate = day(-1);
        db().updateTarget(ended);

        Tools.dealAllCycle(AppApplication.shareApplication());

        Map<String, TargetModel> after = stored();
        TargetModel d = after.get(daily.targetId);
        assertEquals(0, d.curTime);
        assertEquals(TargetModel.STATE_UNFINISH, d.state);
        assertEquals(3, d.curContinue);
        assertEquals(71, d.curCycle);
        assertEquals(1, d.syncState);
        assertEquals(0, after.get(missed.targetId).curContinue);
        assertEquals(1, after.get(weekly.targetId).curTime);
        assertEquals(TargetModel.STATE_UNFINISH, after.get(weekly.targetId).state);
        assertEquals(1, after.get(monthly.targetId).curTime);
        assertEquals(TargetModel.STATE_DISABLE, after.get(ended.targetId).state);
    }

    @Test
    public void checkInOnlyInsideTheWindowOnActiveDaysAndDates() {
        Date now = new Date();
        TargetModel t = new TargetModel();
        t.startTime = "00:00";
        t.endTime = "23:59";
        assertTrue(Tools.canTargetClick(t));
        assertTrue(Tools.isDateExpire(t, now));

        t.setDateEnable(DateUtil.getDayOfWeek(now), false);
        assertFalse(Tools.canTargetClick(t));
        t.repeatType = TargetModel.REPEAET_TYPE_WEEK;
        assertTrue(Tools.canTargetClick(t));

        String other = DateUtil.date2Str(new Date(now.getTime() + 2 * 3600 * 1000L), "HH:mm");
        t.startTime = other;
        t.endTime = other;
        assertFalse(Tools.canTargetClick(t));

        t.endDate = day(-1);
        assertFalse(Tools.isDateExpire(t, now));
    }

    @Test
    public void weekAndMonthWindowsAndDayDifferences() {
        Date wednesday = DateUtil.str2Date("2024-01-03", "yyyy-MM-dd");
        Date sunday = DateUtil.str2Date("2024-01-07", "yyyy-MM-dd");
        assertEquals(0, DateUtil.getDayOfWeek(DateUtil.str2Date("2024-01-01", "yyyy-MM-dd")));
        assertEquals(6, DateUtil.getDayOfWeek(sunday));
        assertArrayEquals(new String[]{"2024-01-01", "2024-01-07"}, Tools.cycleWindow(1, wednesday));
        assertArrayEquals(new String[]{"2024-01-01", "2024-01-07"}, Tools.cycleWindow(1, sunday));
        assertArrayEquals(new String[]{"2024-02-01", "2024-02-29"},
                Tools.cycleWindow(2, DateUtil.str2Date("2024-02-10", "yyyy-MM-dd")));
        assertEquals(28, DateUtil.calDaysInMonth("2023", "2"));

        assertEquals(6, DateUtil.daySper("2020-05-01", "2020-05-07", "yyyy-MM-dd"));
        assertEquals(7, DateUtil.daySper("2020-05-01 00:00:00", "2020-05-07 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            assertEquals(2, DateUtil.daySper("2024-03-30", "2024-04-01", "yyyy-MM-dd"));
            assertEquals(1, DateUtil.daySper("2024-10-26", "2024-10-27", "yyyy-MM-dd"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
