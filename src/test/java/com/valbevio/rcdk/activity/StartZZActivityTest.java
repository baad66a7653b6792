/*
 * Starts StartZZActivity with a target id, a music choice and a two-minute time, then moves the
 * clock to check the countdown, the pause screen and the row that stop writes to the database.
 * seconds() turns the "mm:ss" text into seconds, so the time shown can be compared with the saved
 * duration.
 */
package com.valbevio.rcdk.activity;

import static com.valbevio.dkzxj.AppRule.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valbevio.dkzxj.AppApplication;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.model.TimeCountModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** J25: the full-screen focus for a target. */
@RunWith(RobolectricTestRunner.class)
public class StartZZActivityTest {
    @Rule
    public AppRule rule = new AppRule();

    /** The time left as shown ("mm:ss"), in seconds. */
    private static int seconds(StartZZActivity activity) {
        String[] t = ((TextView) activity.findViewById(R.id.play_time)).getText().toString().split(":");
        // For example, "01:59" gives 1 * 60 + 59 = 119 seconds. A text without a colon would throw
        // on t[1].
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    @Test
    public void countsDownAndSavesAMinuteForItsTarget() {
        TargetModel target = AppRule.target("读书", 0, 1);

        // timeRemain is in milliseconds, so 120_000 is two minutes. musicId 0 picks the first
        // track, whose name the screen shows.
        Intent intent = new Intent(AppApplication.shareApplication(), StartZZActivity.class)
                .putExtra("musicId", 0).putExtra("targetId", target.targetId).putExtra("timeRemain", 120_000);
        StartZZActivity activity = Robolectric.buildActivity(StartZZActivity.class, intent).setup().get();
        // idle(0) runs the work already posted, so the name texts and the first time are in place.
        idle(0);
        assertEquals("读书", ((TextView) activity.findViewById(R.id.target_name)).getText().toString());
        assertEquals("轻音乐一", ((TextView) activity.findViewById(R.id.playText)).getText().toString());

        int shown = seconds(activity);
        idle(61_000);
        int left = seconds(activity);
        // After 61 s on the clock, the display has dropped by exactly 61 s; from 120 that leaves
        // 59.
        assertEquals(shown - 61, left);
        // Back is blocked while the session runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.pause_btn).performClick();
        // The 600 ms idle lets the work posted by the click run before the pause layout is
        // checked.
        idle(600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause_layout).getVisibility());
        idle(10_000);
        // Ten paused seconds leave the time shown unchanged.
        assertEquals(left, seconds(activity));
        // Stop saves the session and closes the screen.
        activity.findViewById(R.id.stop_btn).performClick();

        List<TimeCountModel> saved = AppRule.db().getAllTimeCount();
        assertEquals(1, saved.size());
        assertEquals(target.targetId, saved.get(0).targetId);
        assertEquals(0, saved.get(0).type);
        // The elapsed time, which the display rounds down to the second.
        assertEquals(120 - left, saved.get(0).remainTime / 1000.0, 1.0);
        assertTrue(activity.isFinishing());
    }

    // Without music the pause offers continue and stop too.
    @Test
    public void pausesWithoutMusic() {
        // Without musicId or targetId extras the session runs with no music and no target.
        Intent intent = new Intent(AppApplication.shareApplication(), StartZZActivity.class).putExtra("timeRemain", 120_000);
        ActivityController<StartZZActivity> controller = Robolectric.buildActivity(StartZZActivity.class, intent).setup();
        StartZZActivity activity = controller.get();
        idle(0);
        activity.findViewById(R.id.pause_btn).performClick();
        idle(600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause_layout).getVisibility());
        activity.findViewById(R.id.stop_btn).performClick();
        assertTrue(activity.isFinishing());
        // The controller is taken through pause, stop and destroy, so the activity's teardown also
        // runs after a stop.
        controller.pause().stop().destroy();
    }
}
