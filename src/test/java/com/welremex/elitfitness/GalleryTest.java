/*
 * Tests the gallery container. It opens on the photo tab, listing each gallery with photos fetched
 * from the served site, and switches between the photo and video tabs. The top bar's TV button
 * opens the video channel page.
 */
package com.welremex.elitfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

public class GalleryTest extends AppTestCase {

    @Test
    public void photoGalleryShowsEachGalleryWithItsPhotosAndSwitchesTabs() throws Exception {
        MainActivity activity = startApp();
        openMenuItem(activity, R.id.btn_05);
        View container = content(activity).getView();
        assertTrue(container.findViewById(R.id.menu_photos).isSelected());
        ListView galleries = (ListView) container.findViewById(R.id.listview);
        // Reads the row the list has actually laid out, not one built by row(), so the photos
        // checked are the ones on screen.
        View gallery = galleries.getChildAt(0);
        assertEquals("Soirée d'été", text(gallery, R.id.title));
        ViewGroup photos = (ViewGroup) gallery.findViewById(R.id.photos);
        // Two photo views, one for each URL that dbHelper holds for this gallery.
        assertEquals(2, photos.getChildCount());
        waitFor(() -> ((ImageView) photos.getChildAt(0)).getDrawable() != null && ((ImageView) photos.getChildAt(1)).getDrawable() != null);
        // The server's request log shows that the second photo was fetched from the site.
        assertTrue(site.requests.contains("/galleries/ete/photo2.png"));

        click(container.findViewById(R.id.menu_videos));
        assertTrue(container.findViewById(R.id.menu_videos).isSelected());
        assertNotNull(container.findViewById(R.id.webview));
        click(container.findViewById(R.id.menu_photos));
        // Called only for its looper idle, so the tab switch's transaction is applied before the
        // lookup.
        content(activity);
        assertNotNull(container.findViewById(R.id.listview));
    }

    @Test
    public void tvButtonLoadsTheVideoChannel() throws Exception {
        MainActivity activity = startApp();
        click(activity.findViewById(R.id.btn_tv));
        WebView videos = (WebView) content(activity).getView().findViewById(R.id.webview);
        assertEquals("http://www.sportcenter.example/videos.html", shadowOf(videos).getLastLoadedUrl());
    }
}
