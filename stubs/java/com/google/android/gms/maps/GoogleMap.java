/*
 * Plain stand-in for Google Play services maps, which no registry serves: no tiles are drawn. The
 * map view shows the framed box, then one row per marker: its icon and the info window contents
 * that the adapter gives for it; tapping a row is a click on that marker's info window.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final ViewGroup mView;
    private final TextView mFrame;
    private final UiSettings mUiSettings = new UiSettings();
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mInfoWindowClickListener;

    GoogleMap(ViewGroup view) {
        mView = view;
        mFrame = new TextView(view.getContext());
        mView.addView(mFrame);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Does nothing here; Google Maps shows the location layer and throws SecurityException without
     * a location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        View window = null;
        // The adapter is asked once, when the marker is added; Google Maps asks it each time a
        // window opens.
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null)
                window = mInfoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView snippet = new TextView(mView.getContext());
            snippet.setText(marker.getSnippet());
            window = snippet;
        }
        LinearLayout row = new LinearLayout(mView.getContext());
        if (options.getIcon() != null) {
            ImageView icon = new ImageView(mView.getContext());
            icon.setImageResource(options.getIcon().getResourceId());
            row.addView(icon);
        }
        row.addView(window);
        row.setOnClickListener(v -> {
            if (mInfoWindowClickListener != null)
                mInfoWindowClickListener.onInfoWindowClick(marker);
        });
        mView.addView(row);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        LatLngBounds bounds = update.bounds;
        mFrame.setText(bounds.southwest.latitude + "," + bounds.southwest.longitude + " - "
                + bounds.northeast.latitude + "," + bounds.northeast.longitude);
    }
}
