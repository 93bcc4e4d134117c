// Stand-in for the AppLovin MAX SDK (not the real SDK): loads stand-in native ads by MaxError's unit-id rule; a click on the ad view reports onNativeAdClicked.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    /** Stand-in ads earn nothing, so the listener is never called. */
    public void setRevenueListener(MaxAdRevenueListener revenueListener) {}

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper with a new ad rendered into the given view, or with an error. */
    public void loadAd(MaxNativeAdView view) {
        MaxError.post(() -> {
            MaxError error = MaxError.forUnitId(adUnitId);
            if (error != null) {
                listener.onNativeAdLoadFailed(adUnitId, error);
                return;
            }
            MaxAd ad = new MaxAd(adUnitId);
            view.setOnClickListener(v -> listener.onNativeAdClicked(ad));
            listener.onNativeAdLoaded(view, ad);
        });
    }

    /** Stand-in ads hold nothing to release. */
    public void destroy(MaxAd ad) {}
}
