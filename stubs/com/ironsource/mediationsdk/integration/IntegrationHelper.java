/*
 * Stand-in for the ironSource SDK (no network): the integration check writes to the Android log
 * what the SDK stand-in knows of this app.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        // Unlike the real helper, checks no adapters or manifest entries.
        Log.i("IronSource", "validateIntegration " + activity.getClass().getName() + ": " + IronSource.integration());
    }
}
