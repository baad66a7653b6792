/*
 * Starts TopicPermissionActivity with visibility 0 in the extra and checks both ways out. Tapping
 * the followers row switches the checked button and, after a short delay, finishes with RESULT_OK
 * and 2 in the same extra. The back button finishes with RESULT_CANCELED.
 */
package com.privetra.microtalk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.privetra.microtalk.config.Config;
import com.privetra.microtalk.databinding.MicrotalkActivityChooseTopicPermissionBinding;
import com.valbevio.dkzxj.AppRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J49: choose who sees a topic; the screen is started for a result with the current choice. */
@RunWith(RobolectricTestRunner.class)
public class TopicPermissionActivityTest {
    @Rule
    public AppRule rule = new AppRule();

    /**
     * One extra key carries both the current choice in and the chosen value out.
     */
    private final String extra = Config.INTENT.INSTANCE.getTOPIC_VISIBILITY();

    private TopicPermissionActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicPermissionActivity.class)
                .putExtra(extra, 0);
        return Robolectric.buildActivity(TopicPermissionActivity.class, intent).setup().get();
    }

    @Test
    public void tappingFollowersReturnsTwoAndFinishes() {
        TopicPermissionActivity activity = start();
        MicrotalkActivityChooseTopicPermissionBinding binding = activity.getBinding();
        // A starting value of 0 is expected to check the public option.
        assertTrue(binding.getBtnPublic().isChecked());

        binding.getBefollowLayout().performClick();
        assertTrue(binding.getBtnBefollow().isChecked());
        assertFalse(binding.getBtnPublic().isChecked());
        // Finishing does not happen at the tap. Advancing the main looper by 200 ms runs it, which
        // is why the checked states above can be asserted first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra(extra, -1));
    }

    @Test
    public void backReturnsCancelled() {
        TopicPermissionActivity activity = start();
        activity.getBinding().getBack().performClick();
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is also an Activity's default result code, so this holds whether or not
        // back sets it explicitly.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
