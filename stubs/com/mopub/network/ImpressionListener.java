/*
 * Stand-in for the MoPub SDK (no network): told of each ad shown.
 */
package com.mopub.network;

public interface ImpressionListener {
    void onImpression(String adUnitId, ImpressionData impressionData);
}
