/*
 * Plain stand-in for Google's push service (GCM), which no registry serves. register issues a new
 * random registration id, keeps it in the stand-in's own preferences and hands it to the app's
 * GCMIntentService, as Google's service would.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

    static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String PREFS_NAME = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    /** Devices under this stand-in all have the push service. */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
        try {
            // Checks only the intent service; the GCM library also checks permissions and the
            // broadcast receiver.
            context.getPackageManager().getServiceInfo(intentService(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("The manifest declares no " + intentService(context).getClassName(), e);
        }
    }

    public static String getRegistrationId(Context context) {
        // Returns the stored id as is; the GCM library also discards it after an app version
        // change.
        return getPrefs(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String senderId) {
        String regId = UUID.randomUUID().toString();
        getPrefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
        context.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .setComponent(intentService(context))
                .putExtra(EXTRA_REGISTRATION_ID, regId));
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    private static ComponentName intentService(Context context) {
        return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
