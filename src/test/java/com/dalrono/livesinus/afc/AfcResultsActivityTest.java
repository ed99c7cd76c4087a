/*
 * Robolectric tests that build AfcResultsActivity through its full lifecycle and check its layout.
 * The tab strip must hold three tabs whose titles match the label on the page the pager shows at
 * each position. The floating button must put a message into the window, and the toolbar menu must
 * hold the settings item. Each test builds its own activity, so no state passes between them.
 */
package com.dalrono.livesinus.afc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalrono.livesinus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AfcResultsActivityTest {

    @Test
    public void threeTabsEachShowingItsSection() {
        AfcResultsActivity activity = Robolectric.buildActivity(AfcResultsActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("SECTION " + (i + 1), tabs.getTabAt(i).getText().toString());
            // Switching without smooth scroll and then idling the main looper lets the pager
            // create and attach page i before its fragment is looked up.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // "android:switcher:<pager id>:<item id>" is the tag FragmentPagerAdapter gives its
            // pages, and the default item id is the position, so this lookup holds only while the
            // activity's adapter works that way.
            View page = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.container + ":" + i).getView();
            assertEquals("Section " + (i + 1),
                    ((TextView) page.findViewById(R.id.section_label)).getText().toString());
        }
    }

    @Test
    public void fabShowsSnackbarAndMenuHasSettings() {
        AfcResultsActivity activity = Robolectric.buildActivity(AfcResultsActivity.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        // Idle the looper so the message view posted by the click is in the window before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        // For a TextView, findViewsWithText matches when its text contains the searched text,
        // ignoring case, so any view holding the phrase counts as a hit.
        activity.getWindow().getDecorView().findViewsWithText(found, "Replace with your own action",
                View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!found.isEmpty());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_settings));
    }
}
