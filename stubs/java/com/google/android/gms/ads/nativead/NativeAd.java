// Stand-in for the Google Mobile Ads SDK (not the real SDK): a native ad with plain stand-in texts and placeholder images.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable = new ColorDrawable(0xFF607D8B);

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final Image icon = new Image();
    private final MediaContent mediaContent = new MediaContent();
    private final ResponseInfo responseInfo = new ResponseInfo();
    private AdListener listener;

    /** Made by AdLoader; clicks on the ad's NativeAdView go to the loader's listener. */
    public NativeAd(AdListener listener) {
        this.listener = listener;
    }

    public String getHeadline() {
        return "Stand-in ad";
    }

    public String getBody() {
        return "A stand-in native ad: no ad service was contacted.";
    }

    public String getAdvertiser() {
        return "Stand-in advertiser";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** A destroyed ad reports no more clicks. */
    public void destroy() {
        listener = null;
    }

    void reportClick() {
        if (listener != null) listener.onAdClicked();
    }
}
