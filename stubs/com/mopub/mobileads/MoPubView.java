/*
 * Stand-in for the MoPub SDK (no network): a banner, a real view of the standard 320x50 dp size.
 * A loaded banner that lies in a window is shown and tells the impression listeners. A click
 * reports the click, then the expand and collapse that follow it. A destroyed banner reports
 * nothing more.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.common.logging.MoPubLog;
import com.mopub.network.ImpressionsEmitter;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(204, 85, 0));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MoPubLog.log("banner clicked " + adUnitId);
                if (destroyed) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBannerClicked(MoPubView.this);
                        // Expanded and collapsed follow every click here, while the real SDK
                        // reports them only when a rich-media ad actually expands and collapses.
                        listener.onBannerExpanded(MoPubView.this);
                        listener.onBannerCollapsed(MoPubView.this);
                    }
                });
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MoPubLog.log("loadAd " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                MoPubErrorCode error = MoPubErrorCode.forLoad(adUnitId);
                loaded = error == null;
                if (!loaded) {
                    listener.onBannerFailed(MoPubView.this, error);
                    return;
                }
                listener.onBannerLoaded(MoPubView.this);
                if (isAttachedToWindow()) {
                    ImpressionsEmitter.send(adUnitId, "Banner");
                }
            }
        });
    }

    public void destroy() {
        MoPubLog.log("destroy banner " + adUnitId);
        destroyed = true;
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            ImpressionsEmitter.send(adUnitId, "Banner");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(320 * density), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(50 * density), MeasureSpec.EXACTLY));
    }
}
