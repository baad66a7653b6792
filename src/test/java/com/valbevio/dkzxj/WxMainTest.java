package com.valbevio.dkzxj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.privetra.microtalk.ServerRule;
import com.valbevio.dkzxj.model.User;
import com.valbevio.rcdk.activity.LoginActivityTest;
import com.valbevio.rcdk.database.Database;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The user as the server holds it reaches the app: the challenge page's time refresh. */
@RunWith(RobolectricTestRunner.class)
public class WxMainTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Field f = Database.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        WxMain.init(AppApplication.shareApplication());
    }

    @Test
    public void requestTimeReloadsTheUserBeforeItsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        String uid = LoginActivityTest.logIn("code-10");
        rule.server.store.users.get(uid).nickName = "renamed";
        WxMain.requestTime();
        ServerRule.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "refresh_time".equals(i.getAction())));
        assertEquals("renamed", User.getUserInfo().getNickName());
        assertTrue(Long.parseLong(User.getUserInfo().getNextClickTime()) > 0);
    }
}
