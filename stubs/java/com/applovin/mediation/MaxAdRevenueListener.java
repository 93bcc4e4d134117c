// Stand-in for the AppLovin MAX SDK (not the real SDK): revenue events (stand-in ads earn none).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
