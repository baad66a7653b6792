/*
 * Exercises UserInfoActivity through the Retrofit services, with three accounts created before
 * each test: another user, a user with no topics, and the current user, built through
 * MicroTalkBuilder. One test reaches the other user's profile from a search and checks following,
 * liking, replying, picture preview and navigation. Another opens the current user's own profile
 * to check paging, deleting and the follow list. The last checks the empty view and, with the
 * dkzxj.server property pointed at an unreachable port, the error view.
 */
package com.privetra.microtalk.view;

import static com.valbevio.dkzxj.AppRule.await;
import static com.valbevio.dkzxj.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.privetra.microtalk.R;
import com.privetra.microtalk.config.Config;
import com.privetra.microtalk.core.MicroTalk;
import com.privetra.microtalk.core.MicroTalkBuilder;
import com.privetra.microtalk.databinding.MicrotalkActivityUserInfoBinding;
import com.privetra.microtalk.http.RetrofitManager;
import com.privetra.microtalk.http.service.AccountService;
import com.privetra.microtalk.http.service.TopicService;
import com.privetra.microtalk.http.service.UserService;
import com.valbevio.dkzxj.AppRule;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J50: a user's profile and topics (UserInfoActivity). The current community user is "me". */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @Rule
    public AppRule serverRule = new AppRule();

    private TopicService topics;

    /**
     * The two other accounts are created through AccountService.login. "me" is created by the
     * builder, and setup continues only once userInfo for "me" reports code 0.
     */
    @Before
    public void users() {
        AccountService accounts = RetrofitManager.INSTANCE.getInstance().create(AccountService.class);
        accounts.login("other", "小红", 1, serverRule.server.url() + "/h.png", null, null, null, null, 3).blockingFirst();
        accounts.login("none", "小白", 0, serverRule.server.url() + "/h.png", null, null, null, null, 3).blockingFirst();
        MicroTalkBuilder.Builder().userName("我").userId("me").headImg(serverRule.server.url() + "/me.png").sex(0).build();
        UserService users = RetrofitManager.INSTANCE.getInstance().create(UserService.class);
        await(() -> users.userInfo("me", "me").blockingFirst().getCode() == 0);
        // Used by addTopics and by the own-profile test to check what the server keeps after a
        // delete.
        topics = RetrofitManager.INSTANCE.getInstance().create(TopicService.class);
    }

    /**
     * Topics are numbered 1..count in creation order. Only topic 1 gets two pictures, which lets
     * the tests tell a card with an image row from one without.
     */
    private void addTopics(String userId, int count) {
        for (int n = 1; n <= count; n++) {
            topics.addTopic(userId, "话题" + n, "内容" + n, 0,
                    n == 1 ? Arrays.asList("/p1.png", "/p2.png") : Collections.emptyList(), 3).blockingFirst();
        }
    }

    /**
     * setup runs the activity through create, start and resume with the given intent.
     */
    private static UserInfoActivity open(Intent intent) {
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    private static UserInfoActivity open(String userId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
                .putExtra(Config.INTENT.INSTANCE.getUSER_DATA(), userId));
    }

    /** The loading view's state views (loading, then empty/error as they are first shown) all hidden. */
    private static boolean contentShown(MicrotalkActivityUserInfoBinding b) {
        // Index 0 is left out of the check. Every later child must be hidden for the content to
        // count as shown.
        for (int i = 1; i < b.getLoaddingView().getChildCount(); i++) {
            if (b.getLoaddingView().getChildAt(i).getVisibility() == View.VISIBLE) return false;
        }
        return true;
    }

    @Test
    public void otherUsersProfileFollowLikeReplyPreview() {
        // Three topics for the other user. The profile lists them newest first, as the checks on
        // child 0 and child 2 show.
        addTopics("other", 3);
        // The profile is reached from a search result, so UserInfoActivity gets the exact intent
        // the result row starts.
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchUserActivity.class)
                        .putExtra(Config.INTENT.INSTANCE.getUSER_DATA(), "me")).setup().get();
        RecyclerView list = search.getBinding().getSearchList();
        search.getBinding().getSearch().setText("小红");
        await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // Kept to check later that opening the profile left the search list's adapter in place.
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric only records the started intent, so the test builds a fresh UserInfoActivity
        // from it.
        UserInfoActivity activity = open(shadowOf(search).getNextStartedActivity());
        MicrotalkActivityUserInfoBinding b = activity.getBinding();

        // Waits for all three topic cards and for the loading state views to be hidden.
        await(() -> b.getContainer().getChildCount() == 3 && contentShown(b));
        assertEquals("小红", b.getNickName().getText().toString());
        assertSame(adapter, list.getAdapter()); // the profile's UserEvent leaves the search screen alone
        assertEquals("0", b.getFans().getText().toString());
        assertEquals(View.VISIBLE, b.getFollowBtn().getVisibility());
        assertEquals("+ 关注", b.getFollowBtn().getText().toString());
        // Newest first: child 0 is topic 3, and child 2 is topic 1, the only one with pictures.
        View newest = b.getContainer().getChildAt(0);
        View first = b.getContainer().getChildAt(2);
        assertEquals("话题3", text(newest, R.id.title));
        assertEquals("内容1", text(first, R.id.content));
        // The newest card has no pictures, so it has no image row. It has no delete button either
        // on another user's profile.
        assertEquals(View.GONE, newest.findViewById(R.id.row_1).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.delete).getVisibility());
        View row1 = first.findViewById(R.id.row_1);
        assertEquals(View.VISIBLE, row1.getVisibility());
        // With two pictures the first image row shows, but its third cell stays hidden.
        assertEquals(View.GONE, row1.findViewById(R.id.col3).getVisibility());

        // Follow and unfollow use the same button. Each step waits for the fans count to change
        // before it checks the label and the toast.
        b.getFollowBtn().performClick();
        await(() -> "1".equals(b.getFans().getText().toString()));
        assertEquals("已关注", b.getFollowBtn().getText().toString());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        b.getFollowBtn().performClick();
        await(() -> "0".equals(b.getFans().getText().toString()));
        assertEquals("+ 关注", b.getFollowBtn().getText().toString());
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

        // Liking twice takes the count back to 0 and switches the icon resource back as well.
        ImageView like = newest.findViewById(R.id.like_icon);
        like.performClick();
        await(() -> "1".equals(text(newest, R.id.like_total)));
        assertEquals(R.drawable.microtalk_zan, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        await(() -> "0".equals(text(newest, R.id.like_total)));
        assertEquals(R.drawable.microtalk_unzan, shadowOf(like.getDrawable()).getCreatedFromResId());

        // Tapping my_head_layout opens the reply dialog and sets MicroTalk's dialog flag. Sending
        // clears both the dialog and the flag, and raises the card's reply count to 1.
        newest.findViewById(R.id.my_head_layout).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        assertTrue(MicroTalk.INSTANCE.isDialogShowing());
        ((EditText) reply.findViewById(R.id.reply_edit)).setText("加油");
        reply.findViewById(R.id.reply_send).performClick();
        await(() -> "1".equals(text(newest, R.id.reply_total)));
        assertFalse(reply.isShowing());
        assertFalse(MicroTalk.INSTANCE.isDialogShowing());

        // col2 holds the second picture, so the preview opens at pager index 1 and shows 2/2.
        row1.findViewById(R.id.col2).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.pic_pager)).getCurrentItem());
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.pic_index)).getText().toString());

        // The head image starts a profile for the card's author. The intent is only inspected,
        // never run.
        newest.findViewById(R.id.head_img).performClick();
        assertEquals("other", shadowOf(activity).getNextStartedActivity().getStringExtra(Config.INTENT.INSTANCE.getUSER_DATA()));
        // The content opens ReplyActivity for this topic, which is then built to confirm that it
        // lists the reply sent above.
        newest.findViewById(R.id.content).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), topic.getComponent().getClassName());
        ReplyActivity detail = Robolectric.buildActivity(ReplyActivity.class, topic).setup().get();
        await(() -> ((ViewGroup) detail.findViewById(R.id.reply_container)).getChildCount() == 1);
        assertEquals("加油", text(detail.findViewById(R.id.reply_container), R.id.content));
    }

    @Test
    public void ownProfileLoadsMoreDeletesAndOpensTheFollowList() {
        // Eleven own topics, one more than the first page of ten, so the first pull-up brings in
        // the eleventh.
        addTopics("me", 11);
        // Makes me follow other, so the follow count reads 1 and the follow list has a single row.
        RetrofitManager.INSTANCE.getInstance().create(UserService.class).follow("me", "other").blockingFirst();
        UserInfoActivity activity = open("me");
        MicrotalkActivityUserInfoBinding b = activity.getBinding();
        await(() -> b.getContainer().getChildCount() == 10 && contentShown(b));
        // No follow button is shown on one's own profile, and each own card shows delete.
        assertEquals(View.GONE, b.getFollowBtn().getVisibility());
        assertEquals("1", b.getFollow().getText().toString());
        assertEquals(View.VISIBLE, b.getContainer().getChildAt(0).findViewById(R.id.delete).getVisibility());

        // The refresh layout's first child is the ScrollView holding the cards. It is scrolled to
        // the bottom before each drag.
        ScrollView scroll = (ScrollView) b.getRefresh().getChildAt(0);
        // Two pulls: the first loads the eleventh topic, and the second finds nothing more, so the
        // count is 11 after both.
        for (int pull = 0; pull < 2; pull++) {
            await(() -> {
                // Scrolling sits inside the condition, so it is repeated until the view can no
                // longer scroll down.
                scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
                return !scroll.canScrollVertically(1);
            });
            long t = SystemClock.uptimeMillis();
            // The same upward drag as in the search test: press at y 300, move to 280 and then
            // 100, release at 100.
            for (float[] move : new float[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280},
                    {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
                b.getRefresh().dispatchTouchEvent(MotionEvent.obtain(t, t, (int) move[0], 100, move[1], 0));
            }
            await(() -> !b.getRefresh().isLoading());
            assertEquals(11, b.getContainer().getChildCount());
        }

        View card = b.getContainer().getChildAt(0);
        card.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> b.getContainer().getChildCount() == 10);
        // The deleted card's own view is removed from the container, and the server keeps 10
        // topics.
        assertEquals(-1, b.getContainer().indexOfChild(card));
        // A page size of 20 makes sure every remaining topic is counted.
        assertEquals(10, topics.userTopics("me", "me", 0, 20).blockingFirst().getData().size());

        // Tapping the follow count opens MyFollowActivity. Its single row is the followed user,
        // and tapping it opens that user's profile.
        b.getClickFollowBtn().performClick();
        Intent follows = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFollowActivity.class.getName(), follows.getComponent().getClassName());
        MyFollowActivity followList = Robolectric.buildActivity(MyFollowActivity.class, follows).setup().get();
        ViewGroup rows = followList.findViewById(R.id.follow_container);
        await(() -> rows.getChildCount() == 1);
        assertEquals("小红", text(rows.getChildAt(0), R.id.nick_name));
        rows.getChildAt(0).performClick();
        assertEquals("other", shadowOf(followList).getNextStartedActivity().getStringExtra(Config.INTENT.INSTANCE.getUSER_DATA()));
    }

    @Test
    public void noTopicsShowsTheEmptyViewAndNoAnswerTheErrorView() {
        // none has no topics, so the loading view gains a third child, the empty view, which is
        // expected to be visible.
        MicrotalkActivityUserInfoBinding b = open("none").getBinding();
        await(() -> b.getLoaddingView().getChildCount() == 3 && b.getLoaddingView().getChildAt(2).getVisibility() == View.VISIBLE);
        assertEquals("小白", b.getNickName().getText().toString());
        assertEquals("暂无内容", ((TextView) ((ViewGroup) b.getLoaddingView().getChildAt(2)).getChildAt(0)).getText().toString());

        // Points the server property at port 1 on localhost. The next profile load is expected to
        // fail and show the third child with its retry button.
        System.setProperty("dkzxj.server", "http://127.0.0.1:1");
        MicrotalkActivityUserInfoBinding failed = open("none").getBinding();
        await(() -> failed.getLoaddingView().getChildCount() == 3 && failed.getLoaddingView().getChildAt(2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.getLoaddingView().getChildAt(2).findViewById(R.id.error_retry).getVisibility());
        // After the failed load the nickname stays empty.
        assertEquals("", failed.getNickName().getText().toString());
    }
}
