package com.valbevio.rcdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.privetra.microtalk.ServerRule;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valbevio.dkzxj.AppApplication;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.wxapi.WXEntryActivity;
import com.valbevio.dkzxj.wxapi.WeChat;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.TargetModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import stubserver.Store;

/** J27-J29: log-in with WeChat and Huawei ID, and what follows a log-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() throws Exception {
        Field f = Database.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        WxMain.init(AppApplication.shareApplication());
    }

    /** Logs in through the log-in screen, WeChat answering with code; returns the server's uid. */
    public static String logIn(String code) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.agree_layout).performClick();
        login.findViewById(R.id.wechat_layout).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        WeChat.answer(WXEntryActivity.class, resp);
        ServerRule.await(login::isFinishing);
        return WxMain.getUID();
    }

    @Test
    public void weChatLogInNeedsTheAgreementThenStoresTheServersUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wechat_layout).performClick();
        assertEquals("请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(WeChat.lastRequest());

        login.findViewById(R.id.agree_layout).performClick();
        login.findViewById(R.id.wechat_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("snsapi_userinfo", new SendAuth.Req(WeChat.lastRequest().getExtras()).scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        assertTrue(WeChat.answer(WXEntryActivity.class, resp).isFinishing());
        ServerRule.await(login::isFinishing);
        String uid = rule.server.store.logins.get("wx:code-1");
        assertEquals(uid, WxMain.getUID());
        assertEquals(rule.server.store.users.get(uid).nickName, User.getUserInfo().getNickName());
    }

    @Test
    public void weChatRefusalLogsNobodyIn() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.agree_layout).performClick();
        login.findViewById(R.id.wechat_layout).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        WeChat.answer(WXEntryActivity.class, resp);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // back from WeChat without success: the progress dialog closes
        controller.pause().resume();
        ServerRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rule.server.store.users.isEmpty());
        assertNull(WxMain.getUID());
        assertFalse(login.isFinishing());
    }

    @Test
    public void huaweiLogInIsHiddenOffItsMarketAndFailsCleanly() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View huawei = login.findViewById(R.id.HuaweiIdAuthButton);
        assertEquals(View.GONE, huawei.getVisibility());
        login.findViewById(R.id.agree_layout).performClick();
        huawei.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.huawei.hms.account.SIGN_IN", signIn.getAction());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(WxMain.getUID());
        assertTrue(rule.server.store.users.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void offlineTargetsPassToAVipUserAndAreSynced() {
        Database db = Database.getInstance(AppApplication.shareApplication());
        for (int i = 0; i < 2; i++) {
            TargetModel target = new TargetModel();
            target.name = "offline " + i;
            db.insertTarget(target);
        }
        // a VIP user at the server, set by the test
        Store.Account vip = new Store.Account();
        vip.uid = "u-vip";
        vip.nickName = "vip";
        vip.headImg = "";
        vip.isVip = 1;
        rule.server.store.users.put(vip.uid, vip);
        rule.server.store.logins.put("wx:code-2", vip.uid);

        assertEquals("u-vip", logIn("code-2"));
        assertEquals(2, db.getAllTarget("u-vip").size());
        assertEquals(0, db.getAllTarget(null).size());
        assertTrue(Tools.isVip());
        ServerRule.await(() -> {
            synchronized (rule.server.store) {
                return rule.server.store.rows.getOrDefault("u-vip", Collections.emptyMap())
                        .getOrDefault("targetList", Collections.emptyMap()).size() == 2;
            }
        });
    }
}
