/*
 * Plain stand-in for Google's push service (GCM), which no registry serves: a registration goes to
 * onRegistered, anything else is a push message for onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        // Routes by the extra alone; the GCM library routes by intent action.
        String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
        if (regId != null)
            onRegistered(this, regId);
        else
            onMessage(this, intent);
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);
}
