/*
 * Plain stand-in for Google Play services maps, which no registry serves: a support Fragment whose
 * view lists the markers (see GoogleMap). getMapAsync calls back, posted, once the view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;
    private OnMapReadyCallback mPendingCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        mMap = new GoogleMap(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPendingCallback != null)
            postMapReady();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Keeps only the latest callback; Google Maps calls back every callback passed before the
        // map is ready.
        mPendingCallback = callback;
        if (getView() != null)
            postMapReady();
    }

    private void postMapReady() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mPendingCallback != null && getView() != null) {
                OnMapReadyCallback callback = mPendingCallback;
                mPendingCallback = null;
                callback.onMapReady(mMap);
            }
        });
    }
}
