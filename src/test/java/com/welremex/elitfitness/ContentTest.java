/*
 * Walks the news, activities, registration, partners and category screens. It checks headers, list
 * rows, the unread count and the colour of titles, the HTML shown in the web view and the article
 * cache kept in dbHelper. The last two tests build MainActivity directly, with no splash sync, to
 * reach the cached path and an empty download.
 */
package com.welremex.elitfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class ContentTest extends AppTestCase {

    /**
     * The key under which dbHelper's HTML cache stores article 11.
     */
    private static final String ARTICLE_11 = "http://www.club-portal.example/index.php?option=com_content&view=article&id=11";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void newsListMarksReadAndShowsTheCleanedArticle() throws Exception {
        MainActivity activity = startApp();
        openMenuItem(activity, R.id.btn_02);
        // The list is read only after its entry animation has ended.
        assertSlidIntoPlace(activity);
        assertEquals("Vie des clubs", ((TextView) row(list(activity), 0)).getText().toString());
        clickRow(list(activity), 0);

        // The header counts the category's unread news, which is two before any article is opened.
        assertEquals("Vie des clubs (2 nouvelles)", text(content(activity).getView(), R.id.header));
        assertSlidIntoPlace(activity);
        View first = row(list(activity), 0);
        assertEquals("Nouveaux horaires", text(first, R.id.actu_title));
        assertEquals("02/11/2026", text(first, R.id.actu_date));
        // An unread title is shown in orange; once the article has been read, the row turns
        // dark_grey.
        assertEquals(activity.getResources().getColor(R.color.orange), ((TextView) first.findViewById(R.id.actu_title)).getCurrentTextColor());
        clickRow(list(activity), 0);

        assertTrue(content(activity) instanceof WebContentFragment);
        assertEquals("Nouveaux horaires", text(content(activity).getView(), R.id.header));
        // The article arrives asynchronously, so the test polls until HTML is loaded.
        waitFor(() -> shownHtml(activity) != null);
        assertTrue(shownHtml(activity).contains("ouverture à 6h"));
        // No script tag may reach the view, and the next check shows that this cleaned HTML is
        // also exactly what was cached.
        assertFalse(shownHtml(activity).contains("<script"));
        assertEquals(shownHtml(activity), ElitFitnessApplication.dbHelper.getHTMLCache(ARTICLE_11));

        click(activity.findViewById(R.id.btn_back));
        assertTrue(content(activity) instanceof ActuListFragment);
        // Back rebuilds the list, and the count drops from two to one because the opened article
        // is now read.
        assertEquals("Vie des clubs (1 nouvelle)", text(content(activity).getView(), R.id.header));
        assertEquals(activity.getResources().getColor(R.color.dark_grey),
                ((TextView) row(list(activity), 0).findViewById(R.id.actu_title)).getCurrentTextColor());
    }

    @Test
    public void activityListShowsTheArticleAndBackReturnsToTheList() throws Exception {
        MainActivity activity = startApp();
        openMenuItem(activity, R.id.btn_03);
        assertEquals("Les activités", text(content(activity).getView(), R.id.header));
        assertSlidIntoPlace(activity);
        clickRow(list(activity), 0);

        assertEquals("Cardio", text(content(activity).getView(), R.id.header));
        assertSlidIntoPlace(activity);
        assertEquals("Rameur", ((TextView) row(list(activity), 1)).getText().toString());
        clickRow(list(activity), 1);
        waitFor(() -> shownHtml(activity) != null);
        assertSlidIntoPlace(activity);
        assertTrue(shownHtml(activity).contains("Travail complet du dos"));

        click(activity.findViewById(R.id.btn_back));
        assertTrue(content(activity) instanceof EFActivityListFragment);
        assertEquals("Cardio", text(content(activity).getView(), R.id.header));
    }

    @Test
    public void registrationPageHasABottomBarBackInThePage() throws Exception {
        MainActivity activity = startApp();
        openMenuItem(activity, R.id.btn_06);
        WebView webView = (WebView) content(activity).getView().findViewById(R.id.webview);
        // The registration entry loads a fixed URL into the web view, not HTML data.
        assertEquals("http://www.sportcenter.example/inscription.html", shadowOf(webView).getLastLoadedUrl());

        // Two history entries give back somewhere to go: from videos.html it steps back to
        // inscription.html inside the web view instead of leaving the screen.
        shadowOf(webView).pushEntryToHistory("http://www.sportcenter.example/inscription.html");
        shadowOf(webView).pushEntryToHistory("http://www.sportcenter.example/videos.html");
        click(content(activity).getView().findViewById(R.id.btn_back));
        assertEquals("http://www.sportcenter.example/inscription.html", webView.getUrl());
    }

    @Test
    public void partnersShowTheirArticleUnderTheirTitle() throws Exception {
        MainActivity activity = startApp();
        openMenuItem(activity, R.id.btn_07);
        assertEquals("Nos partenaires", text(content(activity).getView(), R.id.header));
        waitFor(() -> shownHtml(activity) != null);
        assertTrue(shownHtml(activity).contains("diététiciens partenaires"));
    }

    @Test
    public void plainNewsCategoriesAreListed() throws Exception {
        MainActivity activity = startApp();
        Fragment categories = new CatActuFragment();
        // No menu item opens CatActuFragment, so the test places it in the content container
        // directly.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_container, categories).commit();
        // list() goes through content(), which idles the looper and so runs this commit first.
        assertEquals(2, list(activity).getCount());
        assertEquals("Événements", ((TextView) row(list(activity), 1)).getText().toString());
    }

    @Test
    public void aCachedArticleIsShownWithoutDownload() throws Exception {
        // There is no startApp here, so no sync runs and the cache holds only what the test
        // writes.
        serve(SITE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ElitFitnessApplication.dbHelper.setHTMLCache(ARTICLE_11, "<p>en cache</p>");
        activity.setContentToItemWeb("Nouveaux horaires", 11, 1, "Vie des clubs", 0);
        assertEquals("<p>en cache</p>", shownHtml(activity));
        // No article request reached the server, which shows the cached HTML was used.
        assertFalse(site.requests.contains("/index.php"));
    }

    @Test
    public void anEmptyArticleIsNeitherShownNorCached() throws Exception {
        File articles = folder.newFolder("articles");
        // A zero-byte article file makes the download return an empty body.
        Files.write(new File(articles, "11.html").toPath(), new byte[0]);
        serve(folder.getRoot());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.setContentToItemWeb("Nouveaux horaires", 11, 1, "Vie des clubs", 0);
        View spinner = content(activity).getView().findViewById(R.id.spinner);
        // The spinner becoming GONE marks the end of the load attempt, whatever its outcome.
        waitFor(() -> spinner.getVisibility() == View.GONE);
        assertNull(shownHtml(activity));
        // This test takes an empty string from getHTMLCache to mean that nothing was stored for
        // the URL.
        assertEquals("", ElitFitnessApplication.dbHelper.getHTMLCache(ARTICLE_11));
    }
}
