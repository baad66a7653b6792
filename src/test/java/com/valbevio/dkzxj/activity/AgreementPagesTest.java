package com.valbevio.dkzxj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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

    private String loadedPage(Class<? extends Activity> page) throws Exception {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.server.url() + "/pay-service/private/privacy_mrjh.html", url);
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void privacyPagesShowThePolicy() throws Exception {
        assertTrue(loadedPage(PrivacyActivity.class).contains("隐私政策"));
        assertTrue(loadedPage(PrivacyHWActivity.class).contains("隐私政策"));
    }

    @Test
    public void userAgreementShowsTheAssetAndGoesBack() {
        UserProtocolActivity activity = Robolectric.buildActivity(UserProtocolActivity.class).setup().get();
        String text = ((TextView) activity.findViewById(R.id.policy_content)).getText().toString();
        assertTrue(text.startsWith("日常打卡用户协议"));
        activity.findViewById(R.id.backbtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
