/*
 * Plain stand-in for Google Play services maps, which no registry serves: called members only.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /** The stand-in frames the box itself; size and padding only matter to a real renderer. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(bounds);
    }
}
