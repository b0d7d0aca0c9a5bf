/*
 * Holds the application context and sends intents narrowed to this app's own package; getInstance
 * builds a new helper on each call.
 */
package com.applovin.mediation.topon.common;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a broadcast that only this app receives.
 */
class LocalBroadcastHelper {
    private final Context context;

    private LocalBroadcastHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    static LocalBroadcastHelper getInstance(Context context) {
        return new LocalBroadcastHelper(context);
    }

    void sendBroadcast(Intent intent) {
        // setPackage alters the caller's intent itself before it is sent.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
