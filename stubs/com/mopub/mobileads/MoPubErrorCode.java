/*
 * Stand-in for the MoPub SDK (no network): why a load or a show failed.
 */
package com.mopub.mobileads;

import com.mopub.common.MoPub;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID("The ad unit id is missing or empty."),
    NOT_INITIALIZED("initializeSdk was not called before the load."),
    VIDEO_NOT_AVAILABLE("No rewarded video is loaded for this ad unit.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }

    /** Why a load of that ad unit fails, or null when it fills. */
    static MoPubErrorCode forLoad(String adUnitId) {
        if (!MoPub.isSdkInitialized()) {
            return NOT_INITIALIZED;
        }
        return adUnitId == null || adUnitId.isEmpty() ? MISSING_AD_UNIT_ID : null;
    }
}
