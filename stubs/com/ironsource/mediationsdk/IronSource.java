/*
 * Stand-in for the ironSource mediation SDK: a plain stand-in, no network. After init with a
 * non-empty app key, loads fill and shows play through; what can't be served ends in the failure
 * callback with the reason. Placements, rewards, caps and offerwall credits come from
 * stubs/ads.properties. Every callback is posted to the main Looper, and every call is logged.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

public class IronSource {
    public enum AD_UNIT { OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER }

    private static final String TAG = "IronSource";
    private static final Properties data = new Properties();

    private static String appKey;
    private static String adUnits = "[]";
    private static OfferwallListener offerwallListener;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static int pendingCredits;
    private static int totalCredits;

    static {
        try (InputStream in = IronSource.class.getResourceAsStream("/ads.properties")) {
            data.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void init(Activity activity, String key, AD_UNIT... units) {
        appKey = key;
        adUnits = Arrays.toString(units);
        interstitialReady = false;
        log("init " + key + " " + adUnits);
        post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(isRewardedVideoAvailable());
                }
                if (offerwallListener != null) {
                    offerwallListener.onOfferwallAvailable(isOfferwallAvailable());
                }
            }
        });
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        log("setOfferwallListener");
        offerwallListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        log("setInterstitialListener");
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        log("setRewardedVideoListener");
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        log("loadInterstitial");
        post(new Runnable() {
            @Override
            public void run() {
                String why = notReady("interstitial", null);
                if (why != null) {
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(why));
                } else {
                    interstitialReady = true;
                    interstitialListener.onInterstitialAdReady();
                }
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial(null);
    }

    public static void showInterstitial(final String placementName) {
        log("showInterstitial " + placementName);
        post(new Runnable() {
            @Override
            public void run() {
                String why = interstitialReady ? notReady("interstitial", placementName) : "no interstitial is loaded";
                if (why != null) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError(why));
                    return;
                }
                interstitialReady = false;
                // No click is ever reported here, so onInterstitialAdClicked never fires, unlike
                // the real SDK, which calls it when the user taps the ad.
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    /**
     * True as soon as a non-empty app key is set, while the real SDK reports availability only
     * once a video has been fetched over the network.
     */
    public static boolean isRewardedVideoAvailable() {
        return hasKey();
    }

    public static void showRewardedVideo() {
        showRewardedVideo(null);
    }

    public static void showRewardedVideo(final String placementName) {
        log("showRewardedVideo " + placementName);
        post(new Runnable() {
            @Override
            public void run() {
                String why = notReady("rewardedVideo", placementName);
                if (why != null) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(why));
                    return;
                }
                rewardedVideoListener.onRewardedVideoAdOpened();
                rewardedVideoListener.onRewardedVideoAdStarted();
                rewardedVideoListener.onRewardedVideoAdEnded();
                rewardedVideoListener.onRewardedVideoAdRewarded(placement("rewardedVideo", placementName));
                rewardedVideoListener.onRewardedVideoAdClosed();
            }
        });
    }

    /** The placement of the data file, the default one for null; null for an unknown one. */
    public static Placement getRewardedVideoPlacementInfo(String placementName) {
        return placement("rewardedVideo", placementName);
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        Placement placement = placement("rewardedVideo", placementName);
        return placement != null && placement.isCapped();
    }

    public static boolean isOfferwallAvailable() {
        return hasKey();
    }

    public static void showOfferwall() {
        showOfferwall(null);
    }

    /** A show that plays through earns the data file's offerwall credits. */
    public static void showOfferwall(final String placementName) {
        log("showOfferwall " + placementName);
        post(new Runnable() {
            @Override
            public void run() {
                String why = notReady("offerwall", placementName);
                if (why != null) {
                    offerwallListener.onOfferwallShowFailed(new IronSourceError(why));
                    return;
                }
                offerwallListener.onOfferwallOpened();
                int credits = Integer.parseInt(data.getProperty("ironSource.offerwallCredits"));
                pendingCredits += credits;
                totalCredits += credits;
                offerwallListener.onOfferwallClosed();
            }
        });
    }

    /** Reports the credits earned since the last report, while client-side callbacks are on. */
    public static void getOfferwallCredits() {
        log("getOfferwallCredits");
        post(new Runnable() {
            @Override
            public void run() {
                String why = SupersonicConfig.getConfigObj().getClientSideCallbacks()
                        ? notReady("offerwall", null) : "client-side callbacks are off";
                if (why != null) {
                    offerwallListener.onGetOfferwallCreditsFailed(new IronSourceError(why));
                } else if (offerwallListener.onOfferwallAdCredited(pendingCredits, totalCredits, false)) {
                    pendingCredits = 0;
                }
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, EBannerSize size) {
        log("createBanner " + size);
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner, final String placementName) {
        log("loadBanner " + placementName);
        post(new Runnable() {
            @Override
            public void run() {
                String why = banner.destroyed ? "the banner was destroyed" : notReady("banner", placementName);
                if (why != null) {
                    banner.listener.onBannerAdLoadFailed(new IronSourceError(why));
                } else {
                    banner.listener.onBannerAdLoaded();
                }
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        log("destroyBanner");
        if (banner != null) {
            banner.destroyed = true;
        }
    }

    /**
     * Only logs the age; the real SDK keeps user details such as age, gender and user id for its
     * ad requests, whereas this stub and the setters below store nothing.
     */
    public static void setAge(int age) {
        log("setAge " + age);
    }

    public static void setDynamicUserId(String dynamicUserId) {
        log("setDynamicUserId " + dynamicUserId);
    }

    public static void setGender(String gender) {
        log("setGender " + gender);
    }

    public static void setUserId(String userId) {
        log("setUserId " + userId);
    }

    public static void setMediationSegment(String segment) {
        log("setMediationSegment " + segment);
    }

    public static void setMediationType(String mediationType) {
        log("setMediationType " + mediationType);
    }

    /**
     * Only logs, while the real SDK forwards pause and resume to its mediated ad network adapters.
     */
    public static void onPause(Activity activity) {
        log("onPause " + activity.getClass().getName());
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity.getClass().getName());
    }

    /** What the integration check reports: the key, the ad units and the listeners set. */
    public static String integration() {
        return "app key " + appKey + ", ad units " + adUnits
                + ", offerwall listener " + (offerwallListener != null)
                + ", interstitial listener " + (interstitialListener != null)
                + ", rewarded video listener " + (rewardedVideoListener != null);
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static void log(String call) {
        Log.i(TAG, call);
    }

    private static boolean hasKey() {
        return appKey != null && !appKey.isEmpty();
    }

    /** Why a request on that placement can't be served, or null when it can. */
    private static String notReady(String adUnit, String placementName) {
        if (!hasKey()) {
            return "init failed: the app key is missing or empty";
        }
        Placement placement = placement(adUnit, placementName);
        if (placement == null) {
            return "unknown " + adUnit + " placement " + placementName;
        }
        return placement.isCapped() ? adUnit + " placement " + placementName + " is capped" : null;
    }

    private static Placement placement(String adUnit, String placementName) {
        String name = placementName != null ? placementName : data.getProperty("ironSource." + adUnit);
        String value = data.getProperty("ironSource." + adUnit + "." + name);
        if (value == null) {
            return null;
        }
        String[] fields = value.split(",", -1);
        return new Placement(fields[0], Integer.parseInt(fields[1].trim()), Boolean.parseBoolean(fields[2].trim()));
    }
}
