// Stand-in for the Google Mobile Ads SDK (not the real SDK): events of an AdLoader's native ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
