/*
 * Checks that both privacy activities show the policy page from the local server the rule started,
 * and that the user agreement screen shows its text and closes on back.
 */
package com.valbevio.dkzxj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J4 and J5: the privacy policy pages (the server's page) and the user agreement (the asset). */
@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest {
    @Rule
    public AppRule server = new AppRule();

    @Test
    public void privacyPagesLoadThePolicy() {
        for (Class<? extends Activity> page : Arrays.asList(PrivacyActivity.class, PrivacyHWActivity.class)) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            // Built from the running server's url, so the free port the rule picked must appear in
            // the address the WebView loads.
            assertEquals(server.server.url() + "/pay-service/private/privacy_mrjh.html",
                    shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void userAgreementShowsTheAssetAndGoesBack() {
        UserProtocolActivity activity = Robolectric.buildActivity(UserProtocolActivity.class).setup().get();
        String text = ((TextView) activity.findViewById(R.id.policy_content)).getText().toString();
        assertTrue(text.startsWith("日常打卡用户协议"));
        activity.findViewById(R.id.backbtn).performClick();
        // The test only needs back to finish the screen; isFinishing becomes true as soon as
        // finish is called.
        assertTrue(activity.isFinishing());
    }
}
