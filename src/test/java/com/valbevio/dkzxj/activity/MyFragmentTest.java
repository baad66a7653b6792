/*
 * Robolectric tests of the me tab hosted in the rcdk home screen. open() selects the fourth pager
 * page and returns the MyFragment view, and opened() clicks a view and reports what it started as
 * a class name, an action or null. Logged out, the tab shows placeholder text and its entries lead
 * to log in. Logged in through AppRule.login, it shows the user's avatar, name and amounts, and
 * each entry opens its own screen. Further tests cover log-out, before and after the user loads,
 * and that destroying the home screen unregisters the tab's receiver.
 */
package com.valbevio.dkzxj.activity;

import static com.valbevio.dkzxj.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.model.User;
import com.valbevio.rcdk.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import stubserver.Store.Account;

/** J34: the "me" tab as the home screen's fourth page. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Rule
    public AppRule server = new AppRule();

    private View open() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        // Searches the fragment manager rather than the pager adapter and uses the first
        // MyFragment found.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof MyFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no MyFragment");
    }

    private static String opened(View page, int id) {
        page.findViewById(id).performClick();
        Intent next = shadowOf(((Activity) page.getContext())).getNextStartedActivity();
        // An explicit intent gives its class name, and an implicit one with no component, such as
        // a view intent, gives its action. Null means the click started nothing.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void loggedOutPageSaysSoAndEntriesLeadToLogIn() {
        View page = open();
        assertEquals("登录", text(page, R.id.login));
        assertEquals("登录后查看更多", text(page, R.id.nickname22));
        assertEquals(View.GONE, page.findViewById(R.id.vip_logo).getVisibility());
        assertEquals("0", text(page, R.id.totalMount));
        // The login and VIP screens belong to the rcdk package and are compared as name strings.
        String login = "com.valbevio.rcdk.activity.LoginActivity";
        assertEquals(login, opened(page, R.id.login));
        assertEquals(login, opened(page, R.id.qianbao_layout));
        assertEquals(login, opened(page, R.id.morning_layout));
        assertEquals(login, opened(page, R.id.headimg));
        // sync needs VIP: the VIP screen opens
        assertEquals("com.valbevio.rcdk.activity.VipActivity", opened(page, R.id.sync_layout));
    }

    @Test
    public void loggedInPageShowsTheUserAndEachEntryItsScreen() {
        Account user = server.login(20, 1);
        // An 8x8 PNG is put into the store's uploads under the file name that headImg ends with,
        // so the avatar load can be checked by the decoded bitmap's width of 8.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.server.store.uploads.put("u7.png", png.toByteArray());
        user.headImg = "https://www.service.example/pay-service/upload/u7.png";
        WxMain.requestUserInfo(user.uid, false);
        // The user is reloaded first, so the tab reads a non-empty headImg when it builds.
        AppRule.await(() -> !User.getUserInfo().getHeadImg().isEmpty());
        View page = open();
        ImageView head = page.findViewById(R.id.headimg);
        AppRule.await(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 8);
        assertEquals("小明(ID:100007)", text(page, R.id.nickname22));
        assertEquals(View.GONE, page.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.vip_logo).getVisibility());
        assertEquals("1.50元", text(page, R.id.thismout));
        assertEquals("12.30元", text(page, R.id.totalMount));
        // The tab shows today's date as month and day from the device clock, so the expectation is
        // formatted the same way.
        assertEquals(new java.text.SimpleDateFormat("M月d日").format(new java.util.Date()), text(page, R.id.date));
        assertEquals(page.getContext().getString(R.string.weicanyu), text(page, R.id.tips));

        assertEquals(PackageActivity.class.getName(), opened(page, R.id.qianbao_layout));
        assertEquals(QAActivity.class.getName(), opened(page, R.id.qa_layout));
        assertEquals("com.valbevio.rcdk.activity.TaskActivity", opened(page, R.id.qiandao_layout));
        assertEquals(com.valbevio.dkzxj.activity.MainActivity.class.getName(), opened(page, R.id.morning_layout));
        assertEquals("com.valbevio.rcdk.activity.VipActivity", opened(page, R.id.vip_layout));
        assertEquals(UserProtocolActivity.class.getName(), opened(page, R.id.user_protocol));
        assertEquals(PrivacyActivity.class.getName(), opened(page, R.id.privacy_layout));
        assertEquals("com.valbevio.rcdk.activity.ListShareActivity", opened(page, R.id.list_share));
        assertEquals("com.valbevio.rcdk.activity.ListCollectActivity", opened(page, R.id.list_collect));
        assertEquals("com.valbevio.rcdk.activity.InfoSettingActivity", opened(page, R.id.headimg));
        // ad_test sends an implicit ACTION_VIEW intent, so opened() returns the action.
        assertEquals(Intent.ACTION_VIEW, opened(page, R.id.ad_test));
        // VIP: sync runs (nothing to send; the first sync fetches from the server) instead of a screen
        assertNull(opened(page, R.id.sync_layout));
        // isFirstSync turning false shows the sync finished.
        AppRule.await(() -> !Tools.isFirstSync(page.getContext()));
        page.findViewById(R.id.check_layout).performClick();
        assertEquals(page.getContext().getString(R.string.newest), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.contack_us).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logOutClearsTheUser() {
        server.login(0, 0);
        View page = open();
        page.findViewById(R.id.quit).performClick();
        // Idling runs posted UI updates, so the nickname reverts to the logged-out text.
        ShadowLooper.idleMainLooper();
        assertNull(WxMain.getUID());
        assertFalse(Tools.isVip());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("登录后查看更多", text(page, R.id.nickname22));
    }

    @Test
    public void logOutBeforeTheStoredUserIsReloaded() {
        // a new start of a logged-in app: the uid is stored, no user is loaded yet
        ShareData.put(RuntimeEnvironment.getApplication(), "uid", "u7");
        // requestUserInfo is never called here, so quit is clicked before any user is loaded.
        // Log-out must still clear the uid and show the toast.
        View page = open();
        page.findViewById(R.id.quit).performClick();
        assertNull(WxMain.getUID());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheHomeScreenReleasesThePagesReceiver() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // After full teardown no receiver may remain for the user-info change action, so whatever
        // the page registered must be unregistered on destroy.
        home.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("BROADCAST_UESRINFO_CHANGE")).isEmpty());
    }
}
