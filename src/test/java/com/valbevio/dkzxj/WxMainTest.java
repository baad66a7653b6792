package com.valbevio.dkzxj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.valbevio.dkzxj.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user as the server holds it reaches the app: the challenge page's time refresh. */
@RunWith(RobolectricTestRunner.class)
public class WxMainTest {

    @Rule
    public AppRule rule = new AppRule();

    @Test
    public void requestTimeReloadsTheUserBeforeItsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        rule.login(0, 0).nickName = "renamed";
        WxMain.requestTime();
        AppRule.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "refresh_time".equals(i.getAction())));
        assertEquals("renamed", User.getUserInfo().getNickName());
        assertTrue(Long.parseLong(User.getUserInfo().getNextClickTime()) > 0);
    }
}
