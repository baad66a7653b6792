/*
 * Checks search, paging and navigation in SearchUserActivity. It creates eleven accounts whose
 * names share a prefix plus one account with a different name, then types a query and expects a
 * first page of ten results. A simulated upward drag on the refresh layout should load the
 * eleventh result, and tapping the first row should open that user's profile.
 */
package com.privetra.microtalk.view;

import static com.valbevio.dkzxj.AppRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.privetra.microtalk.R;
import com.privetra.microtalk.config.Config;
import com.privetra.microtalk.databinding.MicrotalkActivitySearchUserBinding;
import com.privetra.microtalk.http.RetrofitManager;
import com.privetra.microtalk.http.service.AccountService;
import com.valbevio.dkzxj.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J48: search users by name from two typed letters, pull up for the next page, open a user. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserActivityTest {
    @Rule
    public AppRule serverRule = new AppRule();

    @Test
    public void typingTwoLettersFindsUsersAndPullUpLoadsMore() {
        AccountService accounts = RetrofitManager.INSTANCE.getInstance().create(AccountService.class);
        // Eleven matching accounts are one more than the first page of ten, so loading more can
        // add exactly one row. The twelfth account's name does not contain the final query.
        for (int n = 1; n <= 11; n++) {
            accounts.login("m" + n, "小明" + n, 0, serverRule.server.url() + "/h.png", null, null, null, null, 3).blockingFirst();
        }
        accounts.login("h1", "小红", 1, serverRule.server.url() + "/h.png", null, null, null, null, 3).blockingFirst();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchUserActivity.class)
                .putExtra(Config.INTENT.INSTANCE.getUSER_DATA(), "m1");
        ActivityController<SearchUserActivity> controller = Robolectric.buildActivity(SearchUserActivity.class, intent).setup();
        SearchUserActivity activity = controller.get();
        MicrotalkActivitySearchUserBinding binding = activity.getBinding();
        RecyclerView list = binding.getSearchList();

        // Both texts are set in turn. The count checked next comes from the two-character query,
        // which only the eleven accounts match.
        binding.getSearch().setText("小");
        binding.getSearch().setText("小明");
        await(() -> list.getAdapter().getItemCount() == 10);

        // The drag is dispatched only once the list can no longer scroll down.
        list.scrollToPosition(9);
        await(() -> !list.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate, with x fixed at 100: press at 300, move to
        // 280, move to 100, release at 100. That is an upward drag of 200 px, and all four events
        // share one timestamp.
        for (float[] move : new float[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            binding.getRefresh().dispatchTouchEvent(MotionEvent.obtain(t, t, (int) move[0], 100, move[1], 0));
        }
        // The load counts as done when the eleventh row is in and the refresh layout no longer
        // reports loading.
        await(() -> list.getAdapter().getItemCount() == 11 && !binding.getRefresh().isLoading());

        list.scrollToPosition(0);
        // After scrolling back, row 0 may have no view holder until a layout pass, hence the wait
        // before reading it.
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("小明1", ((TextView) row.itemView.findViewById(R.id.nick_name)).getText().toString());
        row.itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.privetra.microtalk.view.UserInfoActivity", opened.getComponent().getClassName());
        // The opened profile carries the tapped user's id, m1, in the same USER_DATA extra the
        // search screen was started with.
        assertEquals("m1", opened.getStringExtra(Config.INTENT.INSTANCE.getUSER_DATA()));
        controller.destroy();
    }
}
