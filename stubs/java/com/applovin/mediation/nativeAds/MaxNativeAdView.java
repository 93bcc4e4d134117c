// Stand-in for the AppLovin MAX SDK (not the real SDK): a native ad view, from a binder's layout.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    private final View mainView;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        mainView = LayoutInflater.from(context).inflate(binder.layoutId, this, false);
        addView(mainView);
    }

    public View getMainView() {
        return mainView;
    }
}
