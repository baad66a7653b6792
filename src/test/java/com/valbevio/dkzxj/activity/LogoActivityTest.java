/*
 * Robolectric tests of the launcher's first_open flag in ShareData. With the flag unset, a privacy
 * dialog blocks Back and links to the privacy and protocol screens; confirming it stores the flag
 * and opens home, and cancelling closes the app. With the flag set, no dialog shows and home opens
 * after a delay. Each test advances the looper with idle before assertHomeOpenedOnce checks for
 * exactly one start.
 */
package com.valbevio.dkzxj.activity;

import static com.valbevio.dkzxj.AppRule.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.Tools;
import com.valbevio.rcdk.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J1: the launcher - privacy dialog on the first run, then the home screen, opened once. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
    @Rule
    public AppRule server = new AppRule();

    private static LogoActivity launch() {
        // Built as a launcher intent, the way the system starts the app.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
    }

    /** Asserts that the launcher started the home screen once and closed. */
    private static void assertHomeOpenedOnce(LogoActivity logo) {
        ShadowActivity shadow = shadowOf(logo);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A second getNextStartedActivity returning null proves home was not started twice.
        assertNull(shadow.getNextStartedActivity());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void firstRunDialogLinksAndConfirm() {
        LogoActivity logo = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // onKeyDown returns true while the activity stays open, so Back is swallowed while the
        // dialog shows.
        assertTrue(logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(logo.isFinishing());

        dialog.findViewById(R.id.privacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.user_protocol).performClick();
        assertEquals(UserProtocolActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());

        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, ShareData.getInt(logo, "first_open"));
        // Advances the looper so the delayed start of home runs.
        idle(1100);
        assertHomeOpenedOnce(logo);
    }

    @Test
    public void cancelClosesTheApp() {
        LogoActivity logo = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Idles longer than the other tests wait, so any delayed home start would show here. The
        // flag stays 0, so the dialog comes back on the next run.
        idle(3000);
        assertTrue(logo.isFinishing());
        assertNull(shadowOf(logo).getNextStartedActivity());
        assertEquals(0, ShareData.getInt(logo, "first_open"));
    }

    @Test
    public void laterRunSkipsTheDialogAndAVipUserGetsTheConfig() {
        ShareData.put(RuntimeEnvironment.getApplication(), "first_open", 1);
        Tools.putIsVip(true);
        // With the user marked VIP, the test waits for Constant.canShowProduct to turn true from
        // the server's showProduct value before home opens.
        server.server.store.showProduct = 1;
        LogoActivity logo = launch();
        assertNull(ShadowDialog.getLatestDialog());
        AppRule.await(() -> Constant.canShowProduct);
        idle(1500);
        assertHomeOpenedOnce(logo);
    }
}
