// Stand-in for the Google Mobile Ads SDK (not the real SDK): the view holding a native ad; a click on it or its asset views reports onAdClicked.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * In this stub, setNativeAd only makes clicks on the view, and on the asset views set before that
 * call, report a click to the ad, replacing their click listeners; unlike the real SDK, no
 * impression is recorded.
 */
public class NativeAdView extends FrameLayout {
    private View headlineView, bodyView, advertiserView, iconView, callToActionView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        OnClickListener click = v -> nativeAd.reportClick();
        setOnClickListener(click);
        for (View v : new View[] {headlineView, bodyView, advertiserView, iconView, callToActionView, mediaView}) {
            if (v != null) v.setOnClickListener(click);
        }
    }

    public View getHeadlineView() { return headlineView; }
    public void setHeadlineView(View v) { headlineView = v; }
    public View getBodyView() { return bodyView; }
    public void setBodyView(View v) { bodyView = v; }
    public View getAdvertiserView() { return advertiserView; }
    public void setAdvertiserView(View v) { advertiserView = v; }
    public View getIconView() { return iconView; }
    public void setIconView(View v) { iconView = v; }
    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public MediaView getMediaView() { return mediaView; }
    public void setMediaView(MediaView v) { mediaView = v; }
}
