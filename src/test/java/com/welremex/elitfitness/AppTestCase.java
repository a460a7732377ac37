/*
 * Base for the Robolectric tests. startApp serves the stubs/site tree through SiteServer as a
 * proxy, then drives SplashActivity until it starts MainActivity and builds that activity. The
 * static helpers click, idle the main looper and read the fragment currently in the content
 * container. After each test the server is stopped and the static state kept by the application,
 * ImageLoader and the DBHelper singleton is reset, so data does not leak from one test into the
 * next.
 */
package com.welremex.elitfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import site.SiteServer;

/**
 * Starts the app as the launcher would, against the site stand-in, and resets the statics that
 * outlive a test in one sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * A relative path, resolved against the directory the tests run from.
     */
    protected static final File SITE = new File("stubs/site");
    protected SiteServer site;

    protected SiteServer serve(File root) throws Exception {
        // Kept in a field so that tests can read the request log and resetStatics can stop the
        // server.
        site = new SiteServer(root).useAsProxy();
        return site;
    }

    /** SplashActivity from the launcher intent, synced, then the MainActivity it opens. */
    protected MainActivity startApp() throws Exception {
        // A test that called serve beforehand keeps its own root; otherwise the default site is
        // used.
        if (site == null)
            serve(SITE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start and resume; the splash then syncs and starts MainActivity when
        // it finishes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // peek leaves the intent in the queue so that the next line can take it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Robolectric only records the started intent, so a MainActivity is built from that intent
        // here.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Polls for up to 20 seconds. Each round first runs queued main-looper tasks, so results
        // posted by background work are applied before the condition is checked.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        // Runs whatever the click posted, such as fragment transactions, before the caller looks
        // at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the top bar's menu and taps one of its items. */
    protected static void openMenuItem(MainActivity activity, int item) {
        click(activity.findViewById(R.id.btn_menu));
        click(activity.findViewById(item));
    }

    protected static Fragment content(MainActivity activity) {
        // Pending commits are run first, so the fragment returned is the one just switched to.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /** The screen's slide-in has played and left it where its layout puts it. */
    protected static void assertSlidIntoPlace(MainActivity activity) {
        // Advancing the paused clock by one second lets the animation finish; a translationY of 0
        // then means the slide ended in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, content(activity).getView().getTranslationY(), 0);
    }

    protected static ListView list(MainActivity activity) {
        return (ListView) content(activity).getView().findViewById(R.id.listview);
    }

    protected static View row(ListView list, int position) {
        // Builds a fresh row without a recycled view, so the result reflects the adapter's data
        // whether or not the list has laid that row out.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void clickRow(ListView list, int position) {
        // Passes a null view, so this only works for listeners that rely on the position and id
        // alone.
        list.performItemClick(null, position, position);
    }

    protected static String shownHtml(MainActivity activity) {
        WebView webView = (WebView) content(activity).getView().findViewById(R.id.webview);
        // Stays null until something is loaded with loadDataWithBaseURL, which is what callers of
        // waitFor poll for.
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @After
    public void resetStatics() throws Exception {
        if (site != null)
            site.stop();
        // fragmentStack is static on the application class, so it would otherwise outlive the
        // test.
        ElitFitnessApplication.fragmentStack.clear();
        ImageLoader.getInstance().destroy();
        // The singleton is closed and then set to null by reflection, so the next test opens a
        // fresh database.
        Field instance = DBHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        ((DBHelper) instance.get(null)).close();
        instance.set(null, null);
    }
}
