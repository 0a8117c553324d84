/*
 * Stand-in for the MoPub SDK (no network): a full-screen ad. A load fills after initializeSdk with
 * a non-empty ad unit id; a show of a loaded ad plays through and tells the impression listeners.
 * A destroyed ad loads and shows nothing.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.logging.MoPubLog;
import com.mopub.network.ImpressionsEmitter;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MoPubLog.log("load interstitial " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                MoPubErrorCode error = MoPubErrorCode.forLoad(adUnitId);
                ready = error == null;
                if (ready) {
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                } else {
                    listener.onInterstitialFailed(MoPubInterstitial.this, error);
                }
            }
        });
    }

    public void destroy() {
        MoPubLog.log("destroy interstitial " + adUnitId);
        destroyed = true;
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows a loaded ad; shows nothing when none is loaded. */
    public void show() {
        // Returns nothing, while the real show returns a boolean telling whether the ad was shown.
        MoPubLog.log("show interstitial " + adUnitId + (ready ? "" : ": not loaded"));
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No click is ever reported here, so onInterstitialClicked never fires, unlike the
                // real SDK, which calls it when the user taps the ad.
                listener.onInterstitialShown(MoPubInterstitial.this);
                ImpressionsEmitter.send(adUnitId, "Fullscreen");
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
    }
}
