/*
 * Exercises the profile screen against the rule's stub server, whose store holds accounts, users
 * and uploads. After rule.login, it edits the nickname, sex, region and avatar, saves, and checks
 * the server account, the local User and ShareData. It also checks that a bad phone number is
 * refused, that an unchanged profile closes, and that log-out works. Account deletion is tested
 * when it fails and when it succeeds. For a request with no answer, the tests point the system
 * property dkzxj.server at a closed local port, then restore the stub's URL.
 */
package com.valbevio.rcdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privetra.microtalk.config.Config;
import com.privetra.microtalk.core.MicroTalk;
import com.privetra.microtalk.database.ShareData;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.model.User;
import com.wildma.pictureselector.PictureBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Store;

/** J30, J31: the profile screen edits and saves the user; log-out and account deletion. */
@RunWith(RobolectricTestRunner.class)
public class InfoSettingActivityTest {

    @Rule
    public AppRule rule = new AppRule();

    @Test
    public void editsAreSavedAtTheServerWithTheAvatar() throws Exception {
        // The logged-in stub account starts as 小明 and is the object the save later changes.
        Store.Account account = rule.login(0, 0);
        InfoSettingActivity info = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
        EditText nickname = info.findViewById(R.id.nickname);
        assertEquals("小明", nickname.getText().toString());
        nickname.setText("小红");
        info.findViewById(R.id.sex_layout).performClick();
        // Choosing the woman icon shows 女, which the server stores as sex 1.
        info.findViewById(R.id.woman_icon).performClick();
        assertEquals("女", ((TextView) info.findViewById(R.id.sex)).getText().toString());

        info.findViewById(R.id.address_layout).performClick();
        PopupWindow popup = shadowOf(info.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.picker_list);
        // Region items are picked by label, province and then city. After 确定 the popup closes, and
        // the address shows the province, which is saved as locale.
        list.performItemClick(null, position(list.getAdapter(), "广东省"), 0);
        list.performItemClick(null, position(list.getAdapter(), "深圳市"), 0);
        popup.getContentView().findViewById(R.id.picker_sure).performClick();
        assertFalse(popup.isShowing());
        assertEquals("广东省", ((TextView) info.findViewById(R.id.address)).getText().toString());

        // the first avatar tap explains the permissions; confirmed, the picker opens, and from then on at once
        info.findViewById(R.id.head_layout).performClick();
        // The first avatar tap shows an explanation dialog. Confirming it starts the picker with
        // request code 21, and the second tap starts the picker directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(21, shadowOf(info).getNextStartedActivityForResult().requestCode);
        info.findViewById(R.id.head_layout).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File photo = new File(info.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An 8×8 PNG is handed back as the picture_result extra, the way the picker returns a
        // chosen file.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picture_result", new PictureBean(photo.getPath())));

        // Saving calls the server asynchronously, so the test waits for the screen to finish
        // before checking the fields, the single upload and the local copies.
        info.findViewById(R.id.title_right).performClick();
        AppRule.await(info::isFinishing);
        assertEquals("小红", account.nickName);
        assertEquals(1, account.sex);
        assertEquals("广东省", account.locale);
        assertEquals(1, rule.server.store.uploads.size());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小红", User.getUserInfo().getNickName());
        assertEquals(account.headImg, User.getUserInfo().getHeadImg());
        assertEquals("小红", ShareData.INSTANCE.get(Config.SHAREDATA.INSTANCE.getNAME()));
    }

    /**
     * Returns the index of the item equal to the label. A missing label fails the test with an
     * AssertionError that names it.
     */
    private static int position(ListAdapter adapter, String item) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i))) return i;
        }
        throw new AssertionError(item);
    }

    @Test
    public void aWrongPhoneNumberIsRefused() {
        // "12345" fails the phone format check. The toast is shown, the screen stays open and the
        // server's mobile stays empty.
        Store.Account account = rule.login(0, 0);
        InfoSettingActivity info = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.phone_no)).setText("12345");
        info.findViewById(R.id.title_right).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        assertEquals("", account.mobile);
    }

    @Test
    public void anUnchangedProfileWithoutBirthdayOrRegionClosesOnSave() {
        rule.login(0, 0);
        // With birthday and region null, an unchanged profile still finishes on save.
        User.getUserInfo().setBirthday(null);
        User.getUserInfo().setLocale(null);
        InfoSettingActivity info = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
        info.findViewById(R.id.title_right).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void deletionWithoutAnswerOrRefusedByTheServerKeepsTheLogin() {
        rule.login(0, 0);
        InfoSettingActivity info = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
        // Nothing listens on port 1 of the loopback address, so the deletion gets no answer and
        // shows 注销失败.
        System.setProperty("dkzxj.server", "http://127.0.0.1:1");
        info.findViewById(R.id.destory_login).performClick();
        AppRule.await(() -> "注销失败".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("dkzxj.server", rule.server.url());
        // Removing u7 from the store makes the server refuse. Two 注销失败 toasts are awaited, and the
        // login survives both failures.
        rule.server.store.users.remove("u7"); // the server no longer knows the user: it refuses
        info.findViewById(R.id.destory_login).performClick();
        AppRule.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("注销失败", ShadowToast.getTextOfLatestToast());
        assertEquals("u7", WxMain.getUID());
        assertFalse(info.isFinishing());
    }

    @Test
    public void logOutClearsTheUserAndDeletionRemovesItAtTheServer() {
        rule.login(0, 0);
        // The community user is initialised so that log-out can be seen to shut it down.
        MicroTalk.INSTANCE.init("u7", "小明", 0, "", null, null, null, "100007"); // the community user
        InfoSettingActivity info = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
        info.findViewById(R.id.quit_login).performClick();
        assertFalse(MicroTalk.INSTANCE.isInit());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertNull(WxMain.getUID());
        assertTrue(info.isFinishing());

        // After logging in again, a deletion with no answer keeps uid u7. With the stub restored,
        // the deletion removes u7 from the store and clears the local uid.
        rule.login(0, 0);
        info = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
        System.setProperty("dkzxj.server", "http://127.0.0.1:1"); // no answer: the account stays
        info.findViewById(R.id.destory_login).performClick();
        AppRule.await(() -> "注销失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("u7", WxMain.getUID());
        System.setProperty("dkzxj.server", rule.server.url());
        info.findViewById(R.id.destory_login).performClick();
        AppRule.await(info::isFinishing);
        assertFalse(rule.server.store.users.containsKey("u7"));
        assertNull(WxMain.getUID());
    }
}
