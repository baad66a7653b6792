/*
 * Runs MainActivity under Robolectric to check the labels of its tab strip, the status bar on the
 * last tab, how Back is handled and that opening the app reports the stored uid to the server.
 * AppRule.idle moves the clock between steps, so timed work on the main thread runs before each
 * check. That work includes the tab setup, the focus timer and the window for a second Back press.
 */
package com.valbevio.rcdk.activity;

import static com.valbevio.dkzxj.AppRule.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.rcdk.fragment.FanQieFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J2 and J3: the home screen with its four tabs and Back; the app open reported to the server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public AppRule server = new AppRule();

    /**
     * Sends a full Back press, down then up, and returns whether the down event was consumed; the
     * result of the up event is dropped.
     */
    private static boolean back(MainActivity activity) {
        boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return down;
    }

    @Test
    public void fourTabsAndDoubleBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        // The SmartTab layout holds its tab views inside its first child, so that child's children
        // are the four tabs.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.smart_tab)).getChildAt(0);
        String[] names = {"打卡", "历史", "番茄钟", "我的"};
        assertEquals(names.length, strip.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) strip.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3);
        idle(500);
        // On the fourth tab the window asks for a light status bar, which gives dark status icons.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // swallowed while a dialog shows and while a focus timer runs
        Constant.ISDIALOGSHOWING = true;
        // While ISDIALOGSHOWING is set, Back is consumed and does nothing. The flag is static, so
        // the test clears it right after.
        assertTrue(back(activity));
        Constant.ISDIALOGSHOWING = false;
        // Starts the focus timer; the 1.1 s idle lets it tick before Back is tried.
        FanQieFragment.shareInstance().startFanqie3();
        idle(1100);
        assertTrue(back(activity));
        // Neither a toast nor a finish: Back is swallowed while the timer runs, before the
        // double-press logic.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        FanQieFragment.shareInstance().stopFanqie3();
        // The timer is stopped and allowed to settle, so the next presses reach the double-press
        // logic.
        idle(1100);

        back(activity);
        // The first press only shows the press-again toast and opens a short window for a second
        // press.
        assertEquals(activity.getString(R.string.click_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2.1 s that window has closed. The next press again counts as a first press, and
        // only the one after it finishes the activity.
        idle(2100);
        back(activity);
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appOpenIsReportedToTheServer() {
        ShareData.put(RuntimeEnvironment.getApplication(), "uid", "u5");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRule.await(() -> {
            // The store is written on the server thread, so it is read under its lock.
            synchronized (server.server.store) {
                return server.server.store.lastLogin.containsKey("u5");
            }
        });
    }
}
