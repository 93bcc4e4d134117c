// Stand-in for the Google Mobile Ads SDK (not the real SDK): initialization that completes on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandInAds.post(listener::onInitializationComplete);
    }
}
