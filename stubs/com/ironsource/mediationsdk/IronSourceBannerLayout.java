/*
 * Stand-in for the ironSource SDK (no network): a banner, a real view of its requested size. A
 * click reports the click and what a click leads to: the screen presented, the app left, the
 * screen dismissed.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final EBannerSize size;
    BannerListener listener;
    boolean destroyed;

    IronSourceBannerLayout(Activity activity, EBannerSize size) {
        super(activity);
        this.size = size;
        setBackgroundColor(Color.rgb(0, 102, 204));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (destroyed || listener == null) {
                    return;
                }
                IronSource.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBannerAdClicked();
                        listener.onBannerAdScreenPresented();
                        listener.onBannerAdLeftApplication();
                        listener.onBannerAdScreenDismissed();
                    }
                });
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(size.width * density), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(size.height * density), MeasureSpec.EXACTLY));
    }
}
