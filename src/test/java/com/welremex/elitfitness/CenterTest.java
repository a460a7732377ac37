/*
 * Tests the centre screens. The map fragment's view holds a framing text first and then one child
 * per centre. The detail screen binds centre 41, and its phone and directions buttons start call
 * and map intents, with and without a last known location.
 */
package com.welremex.elitfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class CenterTest extends AppTestCase {

    @Test
    public void mapShowsEveryCentreFramedAndOpensTheTappedOne() throws Exception {
        MainActivity activity = startApp();
        openMenuItem(activity, R.id.btn_08);
        ViewGroup map = (ViewGroup) content(activity).getChildFragmentManager().findFragmentById(R.id.map).getView();
        // Three children are expected: the framing text at index 0 and then the two centres.
        waitFor(() -> map.getChildCount() == 3);
        TextView frame = (TextView) map.getChildAt(0);
        // The coordinates pass through float, so the expected text widens the same float literals;
        // printed as doubles they carry extra digits instead of showing 48.86.
        String bothCentres = (double) 48.86f + "," + (double) 2.34f + " - " + (double) 48.93f + "," + (double) 2.36f;
        waitFor(() -> frame.getText().toString().equals(bothCentres));
        assertEquals("Centre Ville", text(map.getChildAt(1), R.id.name));
        assertEquals("1 place du Marché", text(map.getChildAt(1), R.id.address));

        // Clearing the frame shows that the locate button writes the framing again, rather than
        // the old text simply remaining.
        frame.setText("");
        click(content(activity).getView().findViewById(R.id.btn_loc));
        assertEquals(bothCentres, frame.getText().toString());

        // Child 2 is the second centre, Centre Nord, and tapping it opens its CenterFragment.
        click(map.getChildAt(2));
        assertTrue(content(activity) instanceof CenterFragment);
        assertEquals("Centre Nord", text(content(activity).getView(), R.id.name));
    }

    @Test
    public void centreShowsItsDetailsCallsAndGivesDirections() throws Exception {
        MainActivity activity = startApp();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.3);
        // A known network fix gives the directions link a starting point.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        activity.setContentToCenter(41);
        View centre = content(activity).getView();
        assertEquals("Centre Ville", text(centre, R.id.name));
        assertEquals("1 place du Marché\n75001 Paris", text(centre, R.id.address));
        assertEquals("Plateau cardio, salle de cours et sauna.", text(centre, R.id.content));
        waitFor(() -> ((ImageView) centre.findViewById(R.id.image)).getDrawable() != null);

        click(centre.findViewById(R.id.btn_phone));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01 02 03 04 05", call.getDataString());

        click(centre.findViewById(R.id.btn_dest));
        // saddr holds the fix as latitude, comma, space, longitude, while daddr holds the centre's
        // coordinates with no space.
        assertEquals("http://maps.google.com/maps?saddr=48.85, 2.3&daddr=48.86,2.34",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void directionsWithoutAFixStillRouteToTheCentre() throws Exception {
        MainActivity activity = startApp();
        activity.setContentToCenter(41);

        click(content(activity).getView().findViewById(R.id.btn_dest));
        // Without a last known location the saddr parameter is left out entirely.
        assertEquals("http://maps.google.com/maps?daddr=48.86,2.34", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
