// Stand-in for the Google Mobile Ads SDK (not the real SDK): loads stand-in native ads (rule in StandInAds).
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final String unitId;
    private final NativeAd.OnNativeAdLoadedListener onLoaded;
    private final AdListener listener;

    private AdLoader(Builder b) {
        unitId = b.unitId;
        onLoaded = b.onLoaded;
        listener = b.listener;
    }

    /** Answers on the main looper: a NativeAd whose clicks go to this loader's AdListener, or a LoadAdError. */
    public void loadAd(AdRequest request) {
        StandInAds.post(() -> {
            LoadAdError error = StandInAds.unitIdError(unitId);
            if (error != null) listener.onAdFailedToLoad(error);
            else onLoaded.onNativeAdLoaded(new NativeAd(listener));
        });
    }

    public static class Builder {
        private final String unitId;
        private NativeAd.OnNativeAdLoadedListener onLoaded;
        private AdListener listener;

        public Builder(Context context, String unitId) {
            this.unitId = unitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
