/*
 * Drives LoginActivity under Robolectric through the WeChat and Huawei log-in paths. AppRule
 * captures the request handed to WeChat and feeds WeChat's answer back, and rule.server holds a
 * store that records logins, users and synced rows. Each test ticks the agreement box where the
 * path needs it, triggers a log-in, and then waits with AppRule.await for the activity to finish
 * or the dialog to close. It then compares WxMain's stored uid and the User info with the server
 * store. The last two tests first write local data that has no owner, so the log-in has to pass
 * that data to the returned user "u7".
 */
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

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.wxapi.WXEntryActivity;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.model.TimeCountModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;


/** J27-J29: log-in with WeChat and Huawei ID, and what follows a log-in: offline data adopted, VIP, sync. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The rule's server field holds the store that the assertions read and, in the sync test, wait
     * on.
     */
    @Rule
    public AppRule rule = new AppRule();

    @Test
    public void weChatLogInNeedsTheAgreementThenStoresTheServersUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wechat_layout).performClick();
        // Before the agreement is ticked, the tap only shows a toast asking for it, and no request
        // reaches WeChat, so weChatRequest stays null.
        assertEquals("请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(AppRule.weChatRequest());

        login.findViewById(R.id.agree_layout).performClick();
        login.findViewById(R.id.wechat_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The request's extras are parsed back into a SendAuth.Req to check that it asks for the
        // user-info scope.
        assertEquals("snsapi_userinfo", new SendAuth.Req(AppRule.weChatRequest().getExtras()).scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-1";
        // Passing the answer through WXEntryActivity imitates WeChat calling back. The entry
        // activity finishes at once, while the log-in goes on in the background, hence the await
        // on the next line.
        assertTrue(AppRule.weChatAnswer(WXEntryActivity.class, resp).isFinishing());
        AppRule.await(login::isFinishing);
        // The store maps "wx:" plus the auth code to the uid it created, so the uid kept by the
        // app must equal that entry.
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
        // ERR_USER_CANCEL is the answer WeChat gives when the user backs out; the app reacts with
        // the log-in failed toast.
        resp.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        AppRule.weChatAnswer(WXEntryActivity.class, resp);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // back from WeChat without success: the progress dialog closes
        controller.pause().resume();
        AppRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Nothing reached the server and no uid was kept, so the screen stays open for another
        // try.
        assertTrue(rule.server.store.users.isEmpty());
        assertNull(WxMain.getUID());
        assertFalse(login.isFinishing());
    }

    @Test
    public void huaweiLogInFailsCleanlyAndPostUserInfoLogsTheAccountIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View huawei = login.findViewById(R.id.HuaweiIdAuthButton);
        // The Huawei button starts hidden, but performClick still runs its listener, so the path
        // can be tested here.
        assertEquals(View.GONE, huawei.getVisibility());
        login.findViewById(R.id.agree_layout).performClick();
        huawei.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The sign-in is started for a result with the HMS account SIGN_IN action. Answering it
        // with RESULT_CANCELED and no data is the failed sign-in.
        assertEquals("com.huawei.hms.account.SIGN_IN", signIn.getAction());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        // Idling the main looper lets the result handler run and dismiss the dialog before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(WxMain.getUID());
        assertTrue(rule.server.store.users.isEmpty());
        assertFalse(login.isFinishing());

        // a signed-in account (the stand-in kit signs nobody in) goes to the server, which holds the user
        login.postUserInfo("早起的人 & co", "http://img.example/a.png?x=1", "hw-1");
        // postUserInfo sends the nickname, head image and Huawei id. A name with "&" and a URL
        // with a query check that both come back from the server unchanged.
        AppRule.await(login::isFinishing);
        // Huawei logins are keyed in the store by "huawei:" plus the account id.
        assertEquals(rule.server.store.logins.get("huawei:hw-1"), WxMain.getUID());
        assertEquals("早起的人 & co", User.getUserInfo().getNickName());
        assertEquals("http://img.example/a.png?x=1", User.getUserInfo().getHeadImg());
    }

    @Test
    public void huaweiPostUserInfoWithoutAnswerClosesTheDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.agree_layout).performClick();
        login.findViewById(R.id.HuaweiIdAuthButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The test points the dkzxj.server property at a closed local port before posting, so the
        // post gets no answer.
        System.setProperty("dkzxj.server", "http://127.0.0.1:1");
        login.postUserInfo("早起的人", "http://img.example/a.png", "hw-1");
        AppRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // On that failure the dialog closes, the log-in failed toast shows, no uid is kept and the
        // screen stays open.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(WxMain.getUID());
        assertFalse(login.isFinishing());
    }

    @Test
    public void offlineDataPassesToAVipUserAndIsSynced() {
        Database db = AppRule.db();
        // The target and its check-in are written before anyone logs in, so they have no owner
        // yet.
        TargetModel target = AppRule.target("offline", 0, 1);
        AppRule.checkIn(target, AppRule.day(0), "08:00:00", null);
        TimeCountModel count = new TimeCountModel();
        count.userId = WxMain.getUID(); // as the timers write it
        db.insertTimeCount(count);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        rule.login(0, 1); // a VIP user at the server, set by the test; logged in as WeChat's answer does
        AppRule.await(login::isFinishing);
        // After the log-in, the target, its click and the time count each belong to "u7".
        assertEquals(1, db.getAllTarget("u7").size());
        assertEquals(1, db.getAllClickModels("u7").size());
        assertEquals(1, db.getAllTimeCount("u7").size());
        // Nothing is left without an owner, so the rows were moved, not copied.
        assertEquals(0, db.getAllTarget(null).size());
        assertEquals(0, db.getAllTimeCount().size());
        assertTrue(Tools.isVip());
        // The upload runs after the activity has finished. The test therefore polls the store,
        // under its lock because the server thread writes it, until u7's targetList holds one row.
        AppRule.await(() -> {
            synchronized (rule.server.store) {
                return rule.server.store.rows.getOrDefault("u7", Collections.emptyMap())
                        .getOrDefault("targetList", Collections.emptyMap()).size() == 1;
            }
        });
    }

    /** Time counts of a database of version 3 (before owners) pass to the user who logs in after the upgrade. */
    @Test
    public void timeCountsOfAVersion3DatabasePassToTheUser() {
        // The time count is written before the downgrade, so it sits in the table that the upgrade
        // has to carry over.
        AppRule.db().insertTimeCount(new TimeCountModel());
        // downgrade takes the schema version and a comma-separated list of "table COLUMN" pairs.
        // Per the test's description, these are the owner and sync columns a version-3 database
        // lacks.
        AppRule.downgrade(3, "target_table SYNC_STATE,target_table USER_ID,target_table DEFAULT_ID,target_table IS_REMIND,"
                + "click_table USER_ID,click_table CLICK_ID,click_table SYNC_STATE,count_table USER_ID,count_table SYNC_STATE");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        rule.login(0, 0);
        AppRule.await(login::isFinishing);
        // After the upgrade and the log-in, the old count is found under u7.
        assertEquals(1, AppRule.db().getAllTimeCount("u7").size());
    }
}
