/*
 * Shows one Center, looked up by the ef_id argument, with its name, address lines, content and an
 * image loaded from URL_BASE plus its image path. The phone button places a call to the stored
 * number. The destination button opens a maps route to the stored coordinates. While resumed,
 * mLocation is seeded from the last network fix and then overwritten by a single listener
 * registered for both network and GPS updates. onPause removes that listener. The top bar's map
 * button is shown and button 7 selected only between onResume and onPause.
 */
package com.welremex.elitfitness;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class CenterFragment extends Fragment {

    /**
     * Center.image is appended with no separator, so the stored path must carry its own leading
     * slash.
     */
    private final String URL_BASE = "http://www.sportclub.example";
    private Center mCenter;
    /**
     * mLocationListener is created in onResume and removed in onPause. mLocation is read by the
     * destination click.
     */
    private LocationListener mLocationListener;
    private LocationManager mLocationManager;
    private Location mLocation;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CenterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.center_fragment, container, false);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getLong without a default yields 0 when ef_id is missing.
        mCenter = ElitFitnessApplication.dbHelper.getCenter(getArguments().getLong("ef_id"));

        TextView name = (TextView) getView().findViewById(R.id.name);
        name.setText(mCenter.name);

        TextView address = (TextView) getView().findViewById(R.id.address);
        address.setText(mCenter.add1 + "\n" + mCenter.add2);

        TextView content = (TextView) getView().findViewById(R.id.content);
        content.setText(mCenter.content);

        Button btn_phone = (Button) getView().findViewById(R.id.btn_phone);
        btn_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace at the ends of the number is trimmed before the tel: URI is built.
                // ACTION_CALL dials at once rather than opening the dialer, and requires the
                // CALL_PHONE permission.
                String number = "tel:" + mCenter.tel.trim();
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
                startActivity(callIntent);
            }
        });

        Button btn_dest = (Button) getView().findViewById(R.id.btn_dest);
        btn_dest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saddr is the latest fix held in mLocation, left out while there is none; daddr is
                // the center's stored coordinates.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?" + (mLocation == null ? "" : "saddr=" + mLocation.getLatitude() + ", " + mLocation.getLongitude() + "&")
                        + "daddr=" + mCenter.lat + "," + mCenter.lng));
                // With no fix and a center at 1.5, 2.5, the query is daddr=1.5,2.5. With a fix at
                // 3.0, 4.0, it becomes saddr=3.0, 4.0&daddr=1.5,2.5.
                startActivity(intent);
            }
        });

        // Images are cached on disk, downsampled by powers of two, and decoded as RGB_565 at 2
        // bytes per pixel instead of 4.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // All three listener callbacks are empty, so this fragment takes no action on load
        // progress or failure.
        ImageLoader.getInstance().displayImage(URL_BASE + mCenter.image, (ImageView) getView().findViewById(R.id.image), displayImageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        });
    }

    @Override public void onResume() {
        super.onResume();
        ((TopBarFragment) getActivity().getSupportFragmentManager().findFragmentByTag("top_bar_fragment")).setSelectedButton(7);
        // The map button lives in the shared top bar, so onPause hides it again.
        getActivity().getSupportFragmentManager().findFragmentByTag("top_bar_fragment").getView().findViewById(R.id.btn_map).setVisibility(View.VISIBLE);

        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // This may be null. The destination link then leaves out saddr until an update arrives.
        mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // One listener serves both providers, so whichever reported last sets mLocation, whatever
        // its accuracy.
        mLocationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                mLocation = location;
            }

            public void onStatusChanged(String s, int i, Bundle b) {
            }

            public void onProviderDisabled(String s) {
            }

            public void onProviderEnabled(String s) {
            }
        };
        // A minimum time of 0 ms and a distance of 0 m ask for updates as often as each provider
        // delivers them.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
    }

    @Override public void onPause() {
        getActivity().getSupportFragmentManager().findFragmentByTag("top_bar_fragment").getView().findViewById(R.id.btn_map).setVisibility(View.GONE);
        // Both providers were registered with this one listener, so a single call stops them both.
        // onResume builds a new listener each time.
        mLocationManager.removeUpdates(mLocationListener);
        super.onPause();
    }
}
