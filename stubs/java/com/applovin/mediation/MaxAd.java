// Stand-in for the AppLovin MAX SDK (not the real SDK): a loaded stand-in ad.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Stand-in ads come from AppLovin's own network. */
    public String getNetworkName() {
        return "AppLovin";
    }
}
