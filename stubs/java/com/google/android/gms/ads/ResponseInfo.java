// Stand-in for the Google Mobile Ads SDK (not the real SDK): which adapter served an ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    /** Stand-in ads are served by no mediation network, as AdMob's own ads are. */
    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }
}
