package com.valbevio.rcdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J38: the information-collection and third-party-sharing pages load their addresses. */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {

    @Rule
    public AppRule server = new AppRule();

    private void loads(Class<? extends Activity> page, String name, String title) throws Exception {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.server.url() + "/pay-service/private/" + name + ".html", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
        }
    }

    @Test
    public void eachPageLoadsItsAddress() throws Exception {
        loads(ListShareActivity.class, "list_share", "第三方信息共享清单");
        loads(ListCollectActivity.class, "list_collect", "个人信息收集清单");
    }
}
