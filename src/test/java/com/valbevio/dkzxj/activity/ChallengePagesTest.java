/*
 * Drives the check-in record, rank, invite, feed and article screens, the notification helper and
 * the page's share bridge. Most tests feed the screens a current user parsed from lenient JSON by
 * user, while the invite list and the feed and article pages are also checked against the local
 * server the rule runs. row forces a layout so a RecyclerView binds its rows before their text is
 * read. Each change the screens must react to, such as a new user or a tab tap, is followed by
 * running the main looper so receivers and posted work take effect before the asserts.
 */
package com.valbevio.dkzxj.activity;

import static com.valbevio.dkzxj.AppRule.text;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valbevio.dkzxj.AlarmUtils;
import com.valbevio.dkzxj.AppApplication;
import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.js;
import com.valbevio.dkzxj.model.ReadItem;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.view.ReadItemView;

import stubserver.Store.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/** J42-J45: check-in records, rank and invite lists, the reading pages, notification, link and share bridge. */
@RunWith(RobolectricTestRunner.class)
public class ChallengePagesTest {
    @Rule
    public AppRule serverRule = new AppRule();

    private final AppApplication app = AppApplication.shareApplication();

    /**
     * A RecyclerView creates view holders only after measure and layout. The exact 1080 by 4000 px
     * size leaves room for every row these tests read, so the holder for positions 0 to 3 is not
     * null. Calling it again for another row only lays the list out again.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Gson parses leniently here, so the unquoted keys and single-quoted strings in the tests'
     * JSON are accepted. setUserInfo then makes the parsed user the one the screens read.
     */
    private static User user(String json) {
        User user = new Gson().fromJson(json, User.class);
        User.setUserInfo(user);
        return user;
    }

    @Test
    public void recordsListNewestFirstWithStreakAmountsAndTip() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The records are given out of order (Jan 5, today, Jan 6), so the asserts below show the
        // list sorting them itself.
        user("{uid:'u1', bjoin:1, nextClickTime:'3600000', continueTimes:2, maxContinueTimes:5, totalClickTimes:3,"
                + " thisMount:'0.5', totalMount:'1.75', clickRecord:[{time:'2026-01-05 06:40:00', text:'0.25'},"
                + " {time:'" + today + " 06:35:10', text:'0.5'}, {time:'2026-01-06 07:01:00', text:'1'}]}");
        ClickRecordActivity activity = Robolectric.buildActivity(ClickRecordActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(today + " 06:35:10", text(row(list, 0), R.id.time));
        // The record's text '0.5' is shown with two decimals, a plus sign and the currency, giving
        // +0.50元.
        assertEquals("+0.50元", text(row(list, 0), R.id.text));
        assertEquals("2026-01-06 07:01:00", text(row(list, 1), R.id.time));
        assertEquals("2026-01-05 06:40:00", text(row(list, 2), R.id.time));
        assertEquals("2", text(root, R.id.lianxudaka));
        assertEquals("5", text(root, R.id.zuigaojilu));
        assertEquals("3", text(root, R.id.clickTimes));
        assertEquals("0.50元", text(root, R.id.thismout));
        assertEquals("1.75元", text(root, R.id.totalMount));
        // With bjoin 1 and a nextClickTime of one hour, the tip is the jixujiayou string.
        assertEquals(activity.getString(R.string.jixujiayou), text(root, R.id.tips));

        // the tip follows the user's state when the user changes
        String[][] states = {{"bjoin:1, nextClickTime:'0'", "shagnweidaka"}, {"bjoin:1, nextClickTime:'60000'", "yicanyu"},
                {"bjoin:0, bfailed:1", "dakashibai"}, {"bjoin:0", "weicanyu"}};
        for (String[] state : states) {
            user("{uid:'u1', " + state[0] + "}");
            // The screen re-reads the user only when it hears refresh_user; idle delivers that
            // broadcast before the tip is compared.
            app.sendBroadcast(new Intent("refresh_user"));
            shadowOf(Looper.getMainLooper()).idle();
            // Turns a resource name into its id; a name missing from the app would give 0, and
            // getString would then throw.
            int tip = activity.getResources().getIdentifier(state[1], "string", activity.getPackageName());
            assertEquals(activity.getString(tip), text(root, R.id.tips));
        }
    }

    @Test
    public void rankAndInviteListsShowTheUsersWithBadgesForTheTopThree() {
        user("{uid:'u2', nickName:'我', inviteTimes:4, invitePercent:0.05,"
                + " rank_data:[{nickName:'甲', totalMount:'9.5', maxContinueTimes:12}, {nickName:'乙'}, {nickName:'丙'},"
                + " {nickName:'丁', totalMount:'0.1', maxContinueTimes:1}],"
                + " invite_data:[{uid:'u7', nickName:'七', inviteTimes:6}, {uid:'u2', nickName:'我', inviteTimes:4}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rule leaves Constant.canShowProduct false, and with it the feed tab stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tabbar_2).getVisibility());
        activity.findViewById(R.id.tabbar_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView ranks = activity.findViewById(R.id.rank_listview);
        assertEquals(4, ranks.getAdapter().getItemCount());
        // Only the first three rank rows carry a badge; the fourth row shows its place number, 4,
        // and hides the badge image.
        int[] badges = {R.drawable.rank_1, R.drawable.rank_2, R.drawable.rank_3};
        for (int i = 0; i < 3; i++) {
            ImageView badge = row(ranks, i).findViewById(R.id.first_icon);
            assertEquals(badges[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
        }
        assertEquals("甲", text(row(ranks, 0), R.id.nickname));
        assertEquals("9.5", text(row(ranks, 0), R.id.total));
        assertEquals("12", text(row(ranks, 0), R.id.tianshu));
        assertEquals("4", text(row(ranks, 3), R.id.icon));
        assertEquals(View.GONE, row(ranks, 3).findViewById(R.id.first_icon).getVisibility());

        activity.findViewById(R.id.item2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_2).getVisibility());
        RecyclerView invites = activity.findViewById(R.id.invite_listview);
        assertEquals(2, invites.getAdapter().getItemCount());
        assertEquals("七", text(row(invites, 0), R.id.nickname));
        assertEquals("6", text(row(invites, 0), R.id.renshu));
        // The boost is 100 % plus 5 % per invite: 6 invites give 130.0 %, and the user's own 4
        // give 120.0 %.
        assertEquals("130.0%", text(row(invites, 0), R.id.tisheng));
        // The user u2 is second in invite_data, so the own rank reads 2.
        assertEquals("2", text(activity.findViewById(R.id.root), R.id.self_rank));
        assertEquals("120.0%", text(activity.findViewById(R.id.root), R.id.self_tisheng));
        // from the server: its accounts with invites, most first, each invite 5 % more
        Account friend = new Account();
        friend.uid = "u9";
        friend.nickName = "九";
        friend.inviteTimes = 3;
        serverRule.server.store.users.put(friend.uid, friend);
        // login makes u7, as the server returns it, the current user; the invite list is then
        // rebuilt from the server's accounts, where only u9 has invites.
        serverRule.login(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, invites.getAdapter().getItemCount());
        assertEquals("3", text(row(invites, 0), R.id.renshu));
        // Three invites at 5 % each: 100 + 3 × 5 = 115.0 %.
        assertEquals("115.0%", text(row(invites, 0), R.id.tisheng));

        activity.findViewById(R.id.tabbar_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // After tabbar_4 is tapped, the InviteFragment must be the only visible fragment and
            // every other fragment must be hidden.
            assertEquals(page instanceof InviteFragment, page.isVisible());
        }
    }

    @Test
    public void theRankPagesFloatingTextStopsWithItsView() {
        // The controller is kept so the test can take the activity through pause, stop and
        // destroy.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.tabbar_3).performClick();
        AppRule.idle(200);
        View floating = home.get().findViewById(R.id.invite_text);
        home.pause().stop().destroy();
        // idle(0) runs only the work already due, so no further animation frames are advanced
        // before y is read.
        AppRule.idle(0);
        float y = floating.getTranslationY();
        long end = System.currentTimeMillis() + 500;
        // Polls until the text moves or 500 ms of wall-clock time pass; a moving text would end
        // the wait early and fail the assert below.
        AppRule.await(() -> floating.getTranslationY() != y || System.currentTimeMillis() > end);
        assertEquals(y, floating.getTranslationY(), 0);
    }

    @Test
    public void feedAndArticlePagesLoadTheirAddresses() throws Exception {
        // Set before the screen is built so that the feed tab, hidden in the test above, is shown.
        Constant.canShowProduct = true;
        user("{uid:'u1'}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tabbar_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView feed = activity.findViewById(R.id.webview);
        assertEquals(serverRule.server.url() + "/", shadowOf(feed).getLastLoadedUrl());
        // The page reaches the app through a JavaScript interface registered under the name js.
        assertTrue(shadowOf(feed).getJavascriptInterface("js") instanceof js);
        // the stand-in's feed page: an entry linking to its article page, and a share button on the bridge
        String html = new String(new URL(shadowOf(feed).getLastLoadedUrl()).openStream().readAllBytes(), UTF_8);
        assertTrue(html.contains("onclick=\"js.share()\""));
        // Takes the first href value on the page and joins its relative path to the server's url
        // to get the article page.
        URL entry = new URL(serverRule.server.url() + html.split("href=\"")[1].split("\"")[0]);
        assertTrue(new String(entry.openStream().readAllBytes(), UTF_8).contains("<h3>早起的好处</h3>"));
        // a feed entry's tap opens its share menu on the page
        ReadItem item = new ReadItem();
        item.setId("7");
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // A feed entry's tap opens its menu through the ReadFragment, so the entry is built
            // with the fragment the activity holds.
            if (tab instanceof ReadFragment) new ReadItemView(activity, item, (ReadFragment) tab).performClick();
        }
        assertEquals("分享给微信好友", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle().toString());

        Intent intent = new Intent(app, ReadDetailActivity.class).putExtra("title", "早起的好处")
                .putExtra("url", "http://content.example/article/7");
        ReadDetailActivity article = Robolectric.buildActivity(ReadDetailActivity.class, intent).setup().get();
        assertEquals("早起的好处", text(article.getWindow().getDecorView(), R.id.title));
        WebView page = article.findViewById(R.id.webview);
        assertEquals(serverRule.server.url() + "/article/7", shadowOf(page).getLastLoadedUrl());
        article.findViewById(R.id.backbtn).performClick();
        assertTrue(article.isFinishing());
    }

    @Test
    public void notificationLinkAndShareBridge() {
        // Posts one notification through the app's channel; the manager's shadow then holds
        // exactly one notification.
        AlarmUtils.sendNotification(app, "早起提醒", "明早6:30开始打卡");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.getAllNotifications().size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("早起提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明早6:30开始打卡", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("日常打卡", notifications.getNotificationChannels().get(0).getName().toString());

        // the promotion link opens from a screen on the first start, then not again until day 30
        ClickRecordActivity screen = Robolectric.buildActivity(ClickRecordActivity.class).setup().get();
        // On the first start the promotion opens as an ACTION_VIEW intent with the alipays scheme.
        AlarmUtils.jumpToLink(screen);
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("alipays", link.getData().getScheme());
        AlarmUtils.jumpToLink(screen);
        // A second call in the same period starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Backdates the first-open time by 30 days of DAY_MILLIONS, which opens the link's window
        // again.
        ShareData.put(app, "FIRST_OPEN_TIME_V2", System.currentTimeMillis() - 30L * AlarmUtils.DAY_MILLIONS);
        AlarmUtils.jumpToLink(screen);
        assertEquals("alipays", shadowOf(screen).getNextStartedActivity().getData().getScheme());

        // the page's share() hands the invitation to WeChat
        AppRule.installWeChat();
        new js(app).share();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
    }
}
