/*
 * Displays the centers loaded from the database as pins on a Google map and frames the camera
 * around all of them. The map arrives asynchronously. Once it is ready and Play services reports
 * success, setUpMap reads the centers, fills one shared bounds builder, adds the markers, and
 * wires the info window, click and button handlers. Each marker's snippet carries its center's
 * ef_id as text, which is the key back into mCenterMap.
 */
package com.welremex.elitfitness;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows all centers on a map.
 */
public class CenterMapFragment extends Fragment {

	private GoogleMap mMap;
	private List<Center> mCenterList;
	private Integer mWidth, mHeight;
	/**
	 * Keyed by Long.toString(ef_id), so ef_id 12 gives "12", the same text stored in that center's
	 * marker snippet. A repeated ef_id keeps only the last center put.
	 */
	private Map<String, Center> mCenterMap = new HashMap<String, Center>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.center_map_fragment, container,
				false);

		// Gets the map fragment from the layout
		SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.map);
		// mMap stays null until this callback runs, so any setUpMapIfNeeded call made before then
		// does nothing.
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				mMap = map;

				// Checks if Google Play services is available.
				int status = GooglePlayServicesUtil
						.isGooglePlayServicesAvailable(getActivity());

				// Any other status leaves the map bare: no markers, handlers or camera framing are
				// set up.
				if (status == ConnectionResult.SUCCESS) {
					setUpMapIfNeeded();
				}
			}
		});

		return view;
	}

	private void setUpMapIfNeeded() {

		// Check if we were successful in obtaining the map.
		if (mMap != null) {
			setUpMap();
		}
	}

	private void setUpMap() {

		// The list is read on each setUpMap call and feeds both the bounds loop and the marker
		// loop below.
		mCenterList = ElitFitnessApplication.dbHelper.getAllCenter();

		mMap.getUiSettings().setZoomControlsEnabled(false);

		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setMyLocationButtonEnabled(false);

		// Build bounds covering all centers
		final LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Each center is indexed for marker lookups and added to the bounds, so the bounds cover
		// every pin placed further down.
		for (Center center : mCenterList) {
			mCenterMap.put(Long.toString(center.ef_id), center);

			LatLng position = new LatLng(center.lat, center.lng);
			builder.include(position);
		}

		// newLatLngBounds with an explicit size needs real view dimensions, so the first framing
		// waits until layout has given the view its width and height.
		getView().getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onGlobalLayout() {
						mWidth = getView().getWidth();
						mHeight = getView().getHeight();

						// Padding is 50 pixels on each side. If the center list was empty,
						// builder.build() throws IllegalStateException because no point was
						// included.
						CameraUpdate update = CameraUpdateFactory
								.newLatLngBounds(builder.build(), mWidth,
										mHeight, 50);
						mMap.moveCamera(update);

						// The listener removes itself so the camera is framed on the first layout
						// only. removeOnGlobalLayoutListener exists only from API 16, so older
						// devices fall into the catch and use the deprecated name.
						try {
							getView().getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} catch (NoSuchMethodError e) { // older API levels
							getView().getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});

		// Set info window adapter
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null keeps the default window frame and lets getInfoContents supply
				// only the inner view.
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				View v = getActivity().getLayoutInflater().inflate(
						R.layout.info_window_layout, null);

				// The snippet holds the ef_id text set when the marker was added, which maps back
				// to its center.
				Center center = mCenterMap.get(marker.getSnippet());
				TextView name = (TextView) v.findViewById(R.id.name);
				name.setText(center.name);
				TextView address = (TextView) v.findViewById(R.id.address);
				address.setText(center.add1);

				return v;

			}
		});

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {

				// This is the same snippet lookup as the info window; the center's ef_id then
				// opens that center's content in MainActivity.
				Center center = mCenterMap.get(marker.getSnippet());

				((MainActivity) getActivity())
						.setContentToCenter(center.ef_id);
			}
		});

		// Set customized marker
		for (Center center : mCenterList) {
			// The snippet serves only as a lookup key; getInfoContents builds its own view, so the
			// snippet is not shown as text.
			mMap.addMarker(new MarkerOptions()
					.position(new LatLng(center.lat, center.lng))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.elipin))
					.snippet(Long.toString(center.ef_id)));
		}

		// Reframes all centers using the view's current width and height, so it does not wait
		// for the layout listener to have run.
		Button btn_loc = (Button) getView().findViewById(R.id.btn_loc);
		btn_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
						builder.build(), getView().getWidth(), getView().getHeight(), 50);
				mMap.moveCamera(update);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		((TopBarFragment) getActivity().getSupportFragmentManager()
				.findFragmentByTag("top_bar_fragment")).setSelectedButton(7);

		// Highlights top bar button 7 on every resume. The setup call does nothing while mMap is
		// still null, that is, before onMapReady has run.
		setUpMapIfNeeded();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

}
