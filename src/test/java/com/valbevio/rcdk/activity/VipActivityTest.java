/*
 * Robolectric tests drive the membership screen, its purchase screen and the WeChat pay callback
 * against the stub server that AppRule holds. Each test starts from the rule's state, logs in
 * through rule.login where it needs a user, then clicks views and reads labels, started
 * activities, the server's stored orders and the VIP flags. Asynchronous steps end through
 * AppRule.await or by idling the main looper before any assertion reads the screen.
 */
package com.valbevio.rcdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.activity.VipIntruActivity;
import com.valbevio.dkzxj.activity.WhyPayActivity;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** J32, J33, J46: the membership screen and its pages, buying VIP, WeChat's pay callback. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Rule
    public AppRule rule = new AppRule();

    /**
     * The cast is unchecked, so passing a view that is not a TextView throws ClassCastException
     * instead of failing an assertion.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row see two
     * different starts; when nothing was started it returns null and this line throws
     * NullPointerException.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void membershipShowsLogInThenTheUserThenTheVipEnd() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        TextView nickname = vip.findViewById(R.id.nickname);
        Spanned link = (Spanned) nickname.getText();
        // While logged out the nickname carries a clickable span; calling onClick on the first
        // span has the same effect as tapping that link.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(nickname);
        assertEquals(LoginActivity.class.getName(), started(vip));
        assertEquals("购买会员", text(vip.findViewById(R.id.buyvip)));
        vip.findViewById(R.id.buyvip).performClick();
        // The buy button also routes a logged-out user to log-in, so both entry points are checked
        // before rule.login changes the state.
        assertEquals(LoginActivity.class.getName(), started(vip));

        rule.login(0, 0);
        // Idling the main looper lets the screen's reaction to the log-in run before the labels
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小明(id:100007)", text(nickname));
        assertEquals("普通用户", text(vip.findViewById(R.id.usertype)));
        assertEquals("购买会员", text(vip.findViewById(R.id.buyvip)));
        vip.findViewById(R.id.buyvip).performClick();
        assertEquals(VipPayActivity.class.getName(), started(vip));

        User.getUserInfo().setIsVip(1);
        User.getUserInfo().setVipDateEnd("2031-05-01");
        // Changing the User fields alone does not redraw the screen; the "refresh_user" broadcast
        // makes it read them again, and the idle below delivers it.
        vip.sendBroadcast(new Intent("refresh_user"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VIP到期时间 : 2031-05-01", text(vip.findViewById(R.id.usertype)));
        assertEquals("续费会员", text(vip.findViewById(R.id.buyvip)));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_logo).getVisibility());

        vip.findViewById(R.id.why_pay).performClick();
        assertEquals(WhyPayActivity.class.getName(), started(vip));
        // Robolectric only records a started intent and does not create its activity, so the
        // follow-up screens are built directly to check their content.
        WhyPayActivity why = Robolectric.buildActivity(WhyPayActivity.class).setup().get();
        assertEquals(why.getString(R.string.why_pay_content), text(why.findViewById(R.id.content)));
        VipIntruActivity agreement = Robolectric.buildActivity(VipIntruActivity.class).setup().get();
        assertEquals(rule.server.url() + "/pay-service/private/vip_mrjh.html",
                shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aStoredLogInWhoseUserIsNotLoadedYetShowsAnOrdinaryUser() {
        rule.login(0, 0);
        // reset drops the in-memory state while the stored log-in stays, so the screen is opened
        // with a log-in but no fetched user object and must fall back to the ordinary label.
        AppRule.reset(); // a new process: the log-in is stored, the user not fetched yet
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals("普通用户", text(vip.findViewById(R.id.usertype)));
    }

    @Test
    public void buyingAYearWithWeChatConfirmsAtTheServerAndOnlyAPaidOrderMakesVip() {
        rule.login(0, 0);
        AppRule.installWeChat();
        VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        pay.findViewById(R.id.price_2_layout).performClick();
        pay.findViewById(R.id.wechat).performClick();
        assertTrue(pay.findViewById(R.id.price_2_layout).isSelected());
        assertEquals("仅需58元加入包年会员", text(pay.findViewById(R.id.buyvip)));
        pay.findViewById(R.id.vip_privacy).performClick();
        assertEquals(VipIntruActivity.class.getName(), started(pay));

        pay.findViewById(R.id.buyvip).performClick();
        Intent[] request = new Intent[1];
        // A one-element array lets the lambda keep the intent it found; await polls until the app
        // has sent its request to WeChat.
        AppRule.await(() -> (request[0] = AppRule.weChatRequest()) != null);
        // The store holds only the order this click created, so its first value is that order; the
        // year price 58 on the button and the type "1" must match it.
        Store.Order order = rule.server.store.orders.values().iterator().next();
        assertEquals(58, order.mount);
        assertEquals("1", order.type);
        PayReq req = new PayReq();
        req.fromBundle(request[0].getExtras());
        // extData carries the server's order key so the callback can ask about that order, and the
        // stub server derives prepayId from the same key with a "prepay_" prefix.
        assertEquals(rule.server.store.orders.keySet().iterator().next(), req.extData);
        assertEquals("prepay_" + req.extData, req.prepayId);

        // WeChat says paid, the server says unpaid: no VIP
        PayResp paid = new PayResp();
        // A fresh PayResp keeps errCode 0, the SDK's ERR_OK, so this answer reports success even
        // though the server has not marked the order paid.
        AppRule.weChatAnswer(WXPayEntryActivity.class, paid);
        // The wait ends only after the dialog with the sync message has been shown and dismissed,
        // meaning the server's answer about the order has come back.
        AppRule.await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()
                && "同步支付结果".equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_loadingmsg))));
        assertFalse(User.getUserInfo().isVip());
        assertFalse(Tools.isVip());
        // The purchase screen stays open after the refused confirmation, so the same answer can be
        // sent again once the order is paid.
        assertFalse(pay.isFinishing());

        // Setting paid on the stored order changes what the stub server reports on the next
        // confirmation, which alone turns the user into a VIP.
        order.paid = true;
        AppRule.weChatAnswer(WXPayEntryActivity.class, paid);
        AppRule.await(pay::isFinishing);
        assertTrue(Tools.isVip());
        assertTrue(User.getUserInfo().isVip());
    }

    @Test
    public void alipaysUnfinishedPaymentLeavesTheUserOrdinary() {
        rule.login(0, 0);
        VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        pay.findViewById(R.id.price_3_layout).performClick();
        pay.findViewById(R.id.alipay).performClick();
        pay.findViewById(R.id.buyvip).performClick();
        // The wait ends on the toast the screen shows when the payment does not complete.
        AppRule.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        Store.Order order = rule.server.store.orders.values().iterator().next();
        // The third price produces an order of 18 with type "2", against 58 and "1" for the year
        // in the test above.
        assertEquals(18, order.mount);
        assertEquals("2", order.type);
        // No success broadcast may have been sent from the application at any point during this
        // purchase.
        assertTrue(shadowOf(pay.getApplication()).getBroadcastIntents().stream().noneMatch(i -> "BROADCAST_PAY_VIP_SUCCESS".equals(i.getAction())));
        assertFalse(Tools.isVip());
    }

    /** J46's failure branch (its success leads to the confirmation above). */
    @Test
    public void aFailedWeChatPayAnswerBroadcastsNothing() {
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // weChatAnswer hands back the callback activity it delivered the answer to; a cancelled
        // answer must make it finish.
        assertTrue(AppRule.weChatAnswer(WXPayEntryActivity.class, failed).isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "BROADCAST_PAY_VIP_SUCCESS".equals(i.getAction())));
    }
}
