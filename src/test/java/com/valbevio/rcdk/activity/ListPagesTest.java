/*
 * Builds each of the two policy page activities and checks the URL last loaded into its WebView.
 */
package com.valbevio.rcdk.activity;

import static org.junit.Assert.assertEquals;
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

/** J38: the information-collection and third-party-sharing pages load their addresses. */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {

    @Rule
    public AppRule server = new AppRule();

    /**
     * Only the address is compared: list_share, for example, must load the stub server's URL
     * followed by /pay-service/private/list_share.html.
     */
    private void loads(Class<? extends Activity> page, String name) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        assertEquals(server.server.url() + "/pay-service/private/" + name + ".html",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void eachPageLoadsItsAddress() {
        loads(ListShareActivity.class, "list_share");
        loads(ListCollectActivity.class, "list_collect");
    }
}
