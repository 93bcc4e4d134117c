// Stand-in for the AppLovin MAX SDK (not the real SDK): interstitial; loads by MaxError's unit-id rule, a show reports displayed then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxError.post(() -> {
            MaxError error = MaxError.forUnitId(adUnitId);
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
            } else {
                ad = new MaxAd(adUnitId);
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /** A loaded ad is shown once: displayed at once, hidden from the main looper. Without one nothing happens. */
    public void showAd() {
        MaxAd shown = ad;
        if (shown == null) return;
        ad = null;
        listener.onAdDisplayed(shown);
        MaxError.post(() -> listener.onAdHidden(shown));
    }

    public void destroy() {
        ad = null;
    }
}
