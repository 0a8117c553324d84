/*
 * Stand-in for the MoPub SDK (no network): rewarded videos by ad unit. A load fills after
 * initializeSdk with a non-empty ad unit id; a show of a loaded video plays through, tells the
 * impression listeners, and completes with the reward that stubs/ads.properties gives that ad
 * unit (none there: an unsuccessful reward). Every callback is posted to the main Looper.
 */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;
import com.mopub.common.logging.MoPubLog;
import com.mopub.network.ImpressionsEmitter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class MoPubRewardedVideos {
    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        MoPubLog.log("loadRewardedVideo " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MoPubErrorCode error = MoPubErrorCode.forLoad(adUnitId);
                if (error != null) {
                    listener.onRewardedVideoLoadFailure(adUnitId, error);
                    return;
                }
                loaded.add(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static void showRewardedVideo(final String adUnitId, String customData) {
        MoPubLog.log("showRewardedVideo " + adUnitId + " " + customData);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!loaded.remove(adUnitId)) {
                    listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                    return;
                }
                // No click is ever reported, so onRewardedVideoClicked never fires, unlike the
                // real SDK when the video is tapped.
                listener.onRewardedVideoStarted(adUnitId);
                ImpressionsEmitter.send(adUnitId, "Rewarded Video");
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), reward(adUnitId));
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }

    private static MoPubReward reward(String adUnitId) {
        Properties data = new Properties();
        try (InputStream in = MoPubRewardedVideos.class.getResourceAsStream("/ads.properties")) {
            data.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String reward = data.getProperty("mopub.reward." + adUnitId);
        if (reward == null) {
            return new MoPubReward(false, "", 0);
        }
        String[] fields = reward.split(",");
        return new MoPubReward(true, fields[0].trim(), Integer.parseInt(fields[1].trim()));
    }
}
