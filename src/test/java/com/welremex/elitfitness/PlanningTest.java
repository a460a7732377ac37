/*
 * Drives the planning screen of MainActivity under Robolectric. Each test starts the app against
 * the served test site, opens the planning menu entry, and checks the view, the shown HTML and the
 * HTML cache. A club is picked two ways: through the inline picker list, and through
 * ClubSelectionDialog, which reports to the content fragment set as its target. A cached planning
 * must appear without any request to the site, and an empty downloaded article must be neither
 * shown nor stored.
 */
package com.welremex.elitfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class PlanningTest extends AppTestCase {

    /**
     * Cache key of planning article 301, the prog_article of the first club. The assertions read
     * and write the cache under this key, so it has to equal the URL the app loads for that club.
     */
    private static final String PLANNING_301 = "http://www.club-site.example/index.php?option=com_content&view=article&id=301";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Taps the btn_04 menu entry and returns the root view of whichever fragment then holds the
     * content area.
     */
    private static View openPlanning(MainActivity activity) {
        openMenuItem(activity, R.id.btn_04);
        return content(activity).getView();
    }

    @Test
    public void planningShowsTheFirstClubAndThePickedOne() throws Exception {
        MainActivity activity = startApp();
        View planning = openPlanning(activity);
        assertEquals("Club Centre", text(planning, R.id.club_name));
        // The article is fetched in the background, so the test polls until some HTML is shown
        // before reading it.
        waitFor(() -> shownHtml(activity) != null);
        assertTrue(shownHtml(activity).contains("Lundi 18h"));
        // Script blocks are removed before the page is displayed.
        assertFalse(shownHtml(activity).contains("<script"));
        // What is shown is exactly what was cached under the article's key.
        assertEquals(shownHtml(activity), ElitFitnessApplication.dbHelper.getHTMLCache(PLANNING_301));

        click(planning.findViewById(R.id.btn_club));
        ViewGroup picker = (ViewGroup) planning.findViewById(R.id.picker_ui_view);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Index 1 is the second club in list order.
        assertEquals("Club Nord", ((TextView) picker.getChildAt(1)).getText().toString());
        click(picker.getChildAt(1));

        // Choosing a club closes the picker and switches the shown name before the new planning
        // arrives.
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals("Club Nord", text(planning, R.id.club_name));
        // The new club's planning loads in the background; the test ends once its text appears.
        waitFor(() -> shownHtml(activity).contains("Mercredi 12h"));
    }

    @Test
    public void clubWheelHandsThePickedClubToItsTarget() throws Exception {
        MainActivity activity = startApp();
        View planning = openPlanning(activity);
        ClubSelectionDialog dialog = showWheel(activity);
        ViewGroup wheel = (ViewGroup) dialog.getDialog().findViewById(R.id.wheelview);
        // The wheel starts on index 0, as set by the selected argument in showWheel.
        assertEquals("Club Centre", ((TextView) wheel.getChildAt(0)).getText().toString());
        click(wheel.getChildAt(1));
        // btn_valid hands the wheel's choice to the target fragment and dismisses the dialog,
        // which leaves getDialog null.
        click(dialog.getDialog().findViewById(R.id.btn_valid));

        assertEquals("Club Nord", text(planning, R.id.club_name));
        assertNull(dialog.getDialog());

        dialog = showWheel(activity);
        // A second dialog, closed with btn_mini_close, must also be dismissed; the club is not
        // checked after this close.
        click(dialog.getDialog().findViewById(R.id.btn_mini_close));
        assertNull(dialog.getDialog());
    }

    /**
     * Shows ClubSelectionDialog on club index 0, targeted at the current content fragment with
     * request code 1, so that a validated choice goes back to the planning screen.
     */
    private static ClubSelectionDialog showWheel(MainActivity activity) {
        ClubSelectionDialog dialog = new ClubSelectionDialog();
        Bundle args = new Bundle();
        args.putInt("selected", 0);
        dialog.setArguments(args);
        dialog.setTargetFragment(content(activity), 1);
        dialog.show(activity.getSupportFragmentManager(), "clubs");
        content(activity);
        return dialog;
    }

    @Test
    public void aCachedPlanningIsShownWithoutDownload() throws Exception {
        MainActivity activity = startApp();
        // Seeded before the planning opens, so the screen finds it on its first load.
        ElitFitnessApplication.dbHelper.setHTMLCache(PLANNING_301, "<p>planning en cache</p>");
        openPlanning(activity);
        assertEquals("<p>planning en cache</p>", shownHtml(activity));
        // site.requests lists the paths the test site was asked for; no article request means the
        // cached copy was used.
        assertFalse(site.requests.contains("/index.php"));
    }

    @Test
    public void anEmptyPlanningIsNeitherShownNorCached() throws Exception {
        // Builds a private copy of the site: the same data.xml, but article 301 is an empty file.
        Files.copy(new File(SITE, "data.xml").toPath(), folder.getRoot().toPath().resolve("data.xml"));
        Files.write(folder.newFolder("articles").toPath().resolve("301.html"), new byte[0]);
        serve(folder.getRoot());
        MainActivity activity = startApp();
        View spinner = openPlanning(activity).findViewById(R.id.spinner);
        // The spinner going GONE marks the end of the load attempt, whether or not anything was
        // shown.
        waitFor(() -> spinner.getVisibility() == View.GONE);
        assertNull(shownHtml(activity));
        // The cache gives an empty string for the key, which the test takes to mean the empty
        // article was not stored.
        assertEquals("", ElitFitnessApplication.dbHelper.getHTMLCache(PLANNING_301));
    }
}
