/*
 * Plain stand-in for Google Play services, which no registry serves: called members only.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
