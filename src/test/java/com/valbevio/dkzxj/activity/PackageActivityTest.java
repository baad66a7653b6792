/*
 * Robolectric tests of the wallet screen against the stub server, whose transfers are refused. A
 * withdrawal is first checked locally against the minimum and the balance. A dialog then collects
 * account and name, the server refuses the transfer and keeps a record, and that record appears in
 * the history dialog. A second test covers the empty history, withdraw-all at zero balance and the
 * refund path on the second tab.
 */
package com.valbevio.dkzxj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store.Account;

/** J36: the wallet's checks, the withdrawal and refund the server refuses, the history. */
@RunWith(RobolectricTestRunner.class)
public class PackageActivityTest {

    @Rule
    public AppRule server = new AppRule();

    /**
     * Types an amount and clicks withdraw. Results show as toasts or as the details dialog.
     */
    private static void withdraw(PackageActivity wallet, String yuan) {
        ((EditText) wallet.findViewById(R.id.tixian_edit)).setText(yuan);
        wallet.findViewById(R.id.tixian_btn).performClick();
    }

    /**
     * Fills the details dialog and confirms. An empty field keeps the dialog open and shows a
     * toast.
     */
    private static void fill(Dialog dialog, String account, String name) {
        ((EditText) dialog.findViewById(R.id.account)).setText(account);
        ((EditText) dialog.findViewById(R.id.realname)).setText(name);
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void withdrawalIsCheckedThenRefusedByTheServerAndListed() {
        Account user = server.login(12, 0);
        PackageActivity wallet = Robolectric.buildActivity(PackageActivity.class).setup().get();
        assertEquals("12.00元", ((TextView) wallet.findViewById(R.id.wodeyue)).getText().toString());

        // With a balance of 12, 3 is below the minimum of 5 and 15 exceeds the balance, and
        // neither opens a dialog.
        withdraw(wallet, "3");
        assertEquals("最低5元可提现", ShadowToast.getTextOfLatestToast());
        withdraw(wallet, "15");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // 10 passes both checks (at least 5, at most 12), so the details dialog opens.
        withdraw(wallet, "10");
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, "", "张三");
        assertEquals("账号和姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        fill(dialog, "zs@mail.example", "张三");
        assertFalse(dialog.isShowing());
        AppRule.await(() -> "提现失败：转账服务不可用".equals(ShadowToast.getTextOfLatestToast()));
        // The refused withdrawal is still stored in the account's cash record with its amount
        // text.
        assertEquals("10", user.cashRecord.get(0).text);

        // Waits until the reloaded user carries the record, because the history dialog is checked
        // only after the user updates.
        AppRule.await(() -> User.getUserInfo().getCashRecord().size() == 1);
        wallet.findViewById(R.id.tixianjilu).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list gets no layout pass here, so a row is created and bound by hand to read its
        // text.
        RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(row, 0);
        assertEquals("10元", ((TextView) row.itemView.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void emptyHistorySaysSoAndRefundIsRefused() {
        server.login(0, 0);
        PackageActivity wallet = Robolectric.buildActivity(PackageActivity.class).setup().get();
        // Withdraw-all at zero balance fails the same balance check as an over-large amount.
        wallet.findViewById(R.id.getall).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        wallet.findViewById(R.id.tixianjilu).performClick();
        assertEquals("暂无提现记录", ShadowToast.getTextOfLatestToast());

        // item2 switches to the refund tab and reveals its layout with btn_tuikuan.
        wallet.findViewById(R.id.item2).performClick();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.item_2_layout).getVisibility());
        wallet.findViewById(R.id.btn_tuikuan).performClick();
        fill(ShadowDialog.getLatestDialog(), "zs@mail.example", "张三");
        AppRule.await(() -> "退款失败：转账服务不可用".equals(ShadowToast.getTextOfLatestToast()));
    }
}
