/*
 * Plain stand-in for Google Play services maps, which no registry serves: called members only.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions mOptions;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public String getSnippet() {
        return mOptions.getSnippet();
    }
}
