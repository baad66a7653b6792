/*
 * Tests TaskActivity, whose task page is an AdFragment, against the server that AppRule runs. It
 * covers the server's tasks with their icons, claiming the daily sign-in, the record dialog, the
 * page when nobody is logged in, and a task list that arrives after the page is gone. The
 * logged-in tests first call server.login, which returns the server-side Account whose balance the
 * claim changes.
 */
package com.valbevio.rcdk.activity;

import static com.valbevio.dkzxj.AppRule.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.activity.AdFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store.Account;

/** J37: the task page (AdFragment in TaskActivity): the server's tasks, a claim, the sign-in records. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    @Rule
    public AppRule server = new AppRule();

    @Test
    public void serverTasksAreListedAndAClaimReachesTheServerAndReloads() {
        Account user = server.login(0, 0);
        TaskActivity page = Robolectric.buildActivity(TaskActivity.class).setup().get();
        LinearLayout list = page.findViewById(R.id.container);
        // The list loads in the background; the server offers two tasks.
        AppRule.await(() -> list.getChildCount() == 2);
        int[] icons = {R.drawable.task_icon_01, R.drawable.task_icon_02};
        for (int i = 0; i < 2; i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.icon);
            // getCreatedFromResId tells which drawable resource each row's icon was made from, in
            // list order.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        View daily = list.getChildAt(0);
        assertEquals("每日签到", text(daily, R.id.taskName));
        assertEquals("领取", text(daily, R.id.button));

        // The ad button only shows a toast here; no video runs.
        page.findViewById(R.id.ad_button).performClick();
        AppRule.await(() -> "看完视频可领取现金奖励".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.record).performClick();
        // Before any claim, the record button shows a toast that there are no records.
        assertEquals("暂无签到记录", ShadowToast.getTextOfLatestToast());

        daily.findViewById(R.id.button).performClick();
        // The claim goes to the server and the list reloads, after which the first row's button
        // reads as claimed.
        AppRule.await(() -> "已领取".equals(text(list.getChildAt(0), R.id.button)));
        // The claim adds 0.1 to the account balance, compared with a float tolerance.
        assertEquals(0.1f, user.balance, 0.001f);
        assertEquals("+0.10元", text(list.getChildAt(0), R.id.reward));
        assertEquals("今日已签到", ((TextView) page.findViewById(R.id.ad_button)).getText().toString());

        page.findViewById(R.id.record).performClick();
        RecyclerView records = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // After one claim, the record dialog lists exactly one sign-in.
        assertEquals(1, records.getAdapter().getItemCount());
    }

    @Test
    public void loggedOutThePageOffersLogIn() {
        TaskActivity page = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // Idling runs the work posted at start-up. With no user stored, the refresh view stays
        // hidden and a toast asks the user to log in.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, page.findViewById(R.id.refresh).getVisibility());
        assertEquals("登录后可领取任务奖励", ShadowToast.getTextOfLatestToast());
        // a user change while no user is stored leaves the page as it is
        page.sendBroadcast(new Intent("refresh_user"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, page.findViewById(R.id.refresh).getVisibility());
        // Tapping the empty state opens LoginActivity.
        page.findViewById(R.id.no_content_layout).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTaskListArrivingAfterThePageClosedIsDropped() {
        server.login(0, 0);
        ActivityController<TaskActivity> page = Robolectric.buildActivity(TaskActivity.class).setup();
        // The fragment is held through shareInstance() so it can still be called after its page is
        // destroyed.
        AdFragment tasks = AdFragment.shareInstance().get();
        page.pause().stop().destroy();
        // The list for u7 is requested after the destroy, so its answer arrives with no page to
        // show it.
        tasks.getAllTaskList("u7");
        long end = System.currentTimeMillis() + 1500;
        // No assertion follows. The 1.5 s wait keeps the test running while the late answer is
        // handled.
        AppRule.await(() -> System.currentTimeMillis() > end);
    }
}
