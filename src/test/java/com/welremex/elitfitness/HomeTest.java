/*
 * Covers the home screen and main navigation: the news ticker's two flippers advancing together,
 * the banner pager built from the stored home string, the top-bar menu with its unread counter and
 * selection marks, back navigation and the size limit of the fragment stack.
 */
package com.welremex.elitfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsBannersAndTheNewsTicker() throws Exception {
        MainActivity activity = startApp();
        ViewFlipper titles = (ViewFlipper) activity.findViewById(R.id.actu_title_pager);
        ViewFlipper intros = (ViewFlipper) activity.findViewById(R.id.actu_content_pager);
        assertEquals("02/11/2026 - Nouveaux horaires", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("Les clubs ouvrent à 6h en semaine.", ((TextView) intros.getChildAt(0).findViewById(R.id.actu_intro)).getText().toString());
        int shown = titles.getDisplayedChild();
        // Five seconds on the paused clock advance both flippers by exactly one step; with three
        // news items, position 2 wraps to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals((shown + 1) % 3, titles.getDisplayedChild());
        assertEquals((shown + 1) % 3, intros.getDisplayedChild());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.gallery_pager);
        // The synced data gives two banners, and a page indicator is shown with them.
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(activity.findViewById(R.id.indicator));
        ImageView banner = (ImageView) page(pager, 0).findViewById(R.id.image);
        waitFor(() -> banner.getDrawable() != null);
        assertTrue(site.requests.contains("/mobile/banner1.png"));

        click(banner);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Tapping a banner opens its linked article in the browser with ACTION_VIEW.
        assertEquals("http://www.club-site.example/index.php?option=com_content&view=article&id=101", browser.getDataString());

        click(intros.getCurrentView().findViewById(R.id.plusbtn));
        assertTrue(content(activity) instanceof CatActuListFragment);
    }

    /** The adapter adds each page at child index 0, so pages are found by where they are laid out. */
    private static View page(ViewPager pager, int position) {
        // Matches each child's left edge against position times the pager width; page 1 of a 480
        // px wide pager starts at 480.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth())
                return pager.getChildAt(i);
        throw new AssertionError("no page " + position);
    }

    @Test
    public void homeStringDropsShortRecordsKeepsTheBasenameAndLinksOnlyNumbers() throws Exception {
        serve(SITE);
        // Records are separated by || and fields by []. Two of the three records survive, and the
        // four-field record is the one dropped. The first record's path is cut to its basename and
        // fetched under /mobile, and its link abc is not a number.
        Utils.setPrefsString(RuntimeEnvironment.getApplication(), "home",
                "1[]A[]deep/dir/banner2.png[]abc[]x||2[]B[]c.png[]7||3[]C[]mobile/banner1.png[]12[]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.gallery_pager);

        assertEquals(2, pager.getAdapter().getCount());
        ImageView first = (ImageView) page(pager, 0).findViewById(R.id.image);
        waitFor(() -> first.getDrawable() != null);
        assertTrue(site.requests.contains("/mobile/banner2.png"));
        click(first);
        // A non-numeric link leaves the banner with nothing to open.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void topBarMenuOpensEachItemAndMarksItSelected() throws Exception {
        MainActivity activity = startApp();
        click(activity.findViewById(R.id.btn_menu));
        TextView counter = (TextView) activity.findViewById(R.id.new_actu_counter);
        assertEquals(View.VISIBLE, counter.getVisibility());
        // The counter shows the three unread news from the sync while the menu is open.
        assertEquals("3", counter.getText().toString());

        View background = activity.findViewById(R.id.top_bar_bg);
        // While the menu is open, the background consumes a touch, which closes the menu and makes
        // its buttons unclickable; a second touch, with the menu closed, is not consumed.
        assertTrue(background.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0)));
        assertFalse(activity.findViewById(R.id.btn_02).isClickable());
        assertFalse(background.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0)));

        // Home's own button comes last so the loop ends on HomeFragment; btn_06 and btn_07 both
        // lead to a WebContentFragment.
        int[] buttons = {R.id.btn_02, R.id.btn_03, R.id.btn_04, R.id.btn_05, R.id.btn_06, R.id.btn_07, R.id.btn_08, R.id.btn_01};
        Class<?>[] screens = {CatActuListFragment.class, CatEFActivityListFragment.class, PlanningFragment.class,
                GalleryContainerFragment.class, WebContentFragment.class, WebContentFragment.class,
                CenterMapFragment.class, HomeFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            openMenuItem(activity, buttons[i]);
            assertEquals(screens[i], content(activity).getClass());
            assertTrue(activity.findViewById(buttons[i]).isSelected());
        }

        // The TV button opens the gallery container with its video tab selected.
        click(activity.findViewById(R.id.btn_tv));
        assertTrue(activity.findViewById(R.id.menu_videos).isSelected());

        activity.setContentToCenter(41);
        assertTrue(content(activity) instanceof CenterFragment);
        View map = activity.findViewById(R.id.btn_map);
        // The centre screen shows the map button, and tapping it returns to the map of centres.
        assertEquals(View.VISIBLE, map.getVisibility());
        click(map);
        assertTrue(content(activity) instanceof CenterMapFragment);
    }

    @Test
    public void backShowsThePreviousScreenAndNothingOnTheFirst() throws Exception {
        MainActivity activity = startApp();
        openMenuItem(activity, R.id.btn_02);
        assertTrue(content(activity) instanceof CatActuListFragment);

        // The first back returns to Home; a further back on Home neither changes the content nor
        // finishes the activity.
        activity.onBackPressed();
        assertTrue(content(activity) instanceof HomeFragment);
        activity.onBackPressed();
        assertTrue(content(activity) instanceof HomeFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fragmentStackKeepsAtMost21() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Thirty pushes go past the limit, yet the stack stops growing at 21 entries.
        for (int i = 0; i < 30; i++)
            activity.addFragmentToStack(new HomeFragment());
        assertEquals(21, ElitFitnessApplication.fragmentStack.size());
    }
}
