/*
 * Plain stand-in for Google Play services maps, which no registry serves: called members only.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
