/*
 * Robolectric test of the three-page guide. It checks the page and dot counts, that the entry
 * button stays hidden until the last page, and that the button starts the rcdk home screen and
 * finishes the guide.
 */
package com.valbevio.dkzxj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.valbevio.dkzxj.AppRule;
import com.valbevio.dkzxj.R;
import com.valbevio.rcdk.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J6: the guide's three pages; the button of the last one opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Rule
    public AppRule rule = new AppRule();

    @Test
    public void lastPageButtonOpensTheHomeScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        View button = guide.findViewById(R.id.bt_main);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.layout_dot)).getChildCount());
        assertEquals(View.GONE, button.getVisibility());

        // Index 2 is the last of the three pages, and selecting it is what makes the button
        // visible.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
