/*
 * Stand-in for the game engine host (Corona): the running activity, its application context, and
 * the runtime listeners that plug-ins add.
 */
package com.ansca.corona;

import android.content.Context;

public final class CoronaEnvironment {
    static CoronaActivity activity;

    private CoronaEnvironment() {
    }

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    public static Context getApplicationContext() {
        return activity.getApplicationContext();
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        activity.runtime.listeners.add(listener);
    }
}
