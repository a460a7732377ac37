package com.welremex.elitfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StartTest extends AppTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the given text as the only file data.xml, points the app at that folder, and runs the
     * splash through create, start and resume via setup.
     */
    private SplashActivity startOn(String data) throws Exception {
        Files.write(new File(folder.getRoot(), "data.xml").toPath(), data.getBytes(StandardCharsets.UTF_8));
        serve(folder.getRoot());
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The README's start command: prints what the home screen shows. */
    @Test
    public void startSyncsTheSiteAndOpensHome() throws Exception {
        MainActivity activity = startApp();

        assertTrue(content(activity) instanceof HomeFragment);
        // These counts and values mirror the standard test site's data.xml: for example two clubs,
        // and gallery 51 holding two photos, listed in order.
        DBHelper db = ElitFitnessApplication.dbHelper;
        assertEquals(3, db.getAllActu().size());
        assertEquals(2, db.getAllCatActu().size());
        assertEquals(3, db.getAllEFActivity().size());
        assertEquals(2, db.getAllCatEFActivity().size());
        assertEquals(2, db.getAllCenter().size());
        assertEquals(2, db.getAllClub().size());
        assertEquals("galleries/ete", db.getAllGallery().get(0).directory);
        assertEquals("[http://www.sportcenter.example/galleries/ete/photo1.png, http://www.sportcenter.example/galleries/ete/photo2.png]",
                db.getGalleryImageURL(51).toString());
        assertTrue(Utils.getPrefsString(activity, "home", "").contains("banner2.png"));
        // The partners article id from the data is kept as a long under the key partners_artcile.
        assertEquals(401, Utils.getPrefsLong(activity, "partners_artcile", 0));

        // Builds the printout: the banner count comes from the pager adapter, and there is one
        // line per news title held by the flipper.
        StringBuilder screen = new StringBuilder("Home screen:\n");
        screen.append("  banners: ").append(((ViewPager) activity.findViewById(R.id.gallery_pager)).getAdapter().getCount()).append('\n');
        ViewFlipper titles = (ViewFlipper) activity.findViewById(R.id.actu_title_pager);
        for (int i = 0; i < titles.getChildCount(); i++)
            screen.append("  news: ").append(((TextView) titles.getChildAt(i)).getText()).append('\n');
        System.out.println(screen);
    }

    @Test
    public void offlineShowsTheNoNetworkAlertWhoseButtonCloses() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the splash shows alert 0 by the end of setup, so this test needs
        // no waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertAlertClosesActivity(splash, 0);
    }

    @Test
    public void failedDownloadShowsTheDownloadAlert() throws Exception {
        int deadPort;
        // Binds a free loopback port and closes it at once, leaving a port that refuses
        // connections.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = socket.getLocalPort();
        }
        // Routes every HTTP request through that dead port, so the download fails and alert 1
        // appears.
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", Integer.toString(deadPort));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The download runs off the main thread, so the alert shows up some time after setup
        // returns.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertAlertClosesActivity(splash, 1);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void dataThatDoesNotParseShowsTheDownloadAlert() throws Exception {
        // Truncated XML that cannot be parsed gets the same alert, index 1, as a failed download.
        SplashActivity splash = startOn("<DATA><Actu id=\"11\"");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertAlertClosesActivity(splash, 1);
    }

    @Test
    public void aSiteWithoutGalleriesStillOpensHome() throws Exception {
        // Data with a single club and no Gallery element, to show that missing galleries do not
        // block the start.
        SplashActivity splash = startOn("<DATA><Club id=\"31\" name=\"Club Centre\" prog_article=\"301\" version=\"1\"/></DATA>");
        // Polls until the splash has asked to start its next activity, which happens only after
        // the sync.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * type indexes R.array.dialog_messages, with 0 for no network and 1 for download or parse
     * failure. The positive button must finish the splash.
     */
    private static void assertAlertClosesActivity(SplashActivity splash, int type) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getResources().getStringArray(R.array.dialog_messages)[type], shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pushRegistersOnTheServerAndAMessageOpensTheGallery() throws Exception {
        startApp();
        Context app = RuntimeEnvironment.getApplication();
        // startApp leaves the registration request recorded as a started service, since
        // Robolectric records services instead of running them. The request carries the random id
        // from GCMRegistrar.register.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        String regId = registration.getStringExtra("registration_id");
        // Runs that request by hand: the id goes to onRegistered, and the server call finishes in
        // the background, hence the wait on the onServer flag.
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        waitFor(() -> app.getSharedPreferences("com.google.android.gcm", 0).getBoolean("onServer", false));
        assertEquals(regId, site.pushIds.get(0));

        Intent message = new Intent().putExtra("message", "Nouvelles photos").putExtra("set_gallery", "true");
        Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so the test polls for it.
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Nouvelles photos", notification.extras.getString(Notification.EXTRA_TEXT));

        // The intent saved in the notification's PendingIntent is what a tap would start;
        // MainActivity built with it must open the gallery and select the photos menu.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertTrue(content(main) instanceof GalleryContainerFragment);
        assertTrue(main.findViewById(R.id.menu_photos).isSelected());
    }
}
