/*
 * Stand-in for the MoPub SDK: a plain stand-in, no network. initializeSdk sets the log level and
 * finishes at once, calling back through the main Looper. Loads before it was called fail.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.logging.MoPubLog;

public class MoPub {
    private static boolean initializeCalled;

    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        initializeCalled = true;
        MoPubLog.setLogLevel(configuration.logLevel);
        MoPubLog.log("initializeSdk " + configuration.adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFinished();
            }
        });
    }

    /**
     * True right after initializeSdk is called, while the real SDK waits until initialization
     * finishes.
     */
    public static boolean isSdkInitialized() {
        return initializeCalled;
    }
}
