/*
 * Stand-in for the MoPub SDK (no network): told when initializeSdk has finished.
 */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
