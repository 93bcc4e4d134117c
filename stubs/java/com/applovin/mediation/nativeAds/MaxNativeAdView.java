// Stand-in for the AppLovin MAX SDK (not the real SDK): a native ad view, from a binder's layout or the loader's plain template.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final View mainView;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        mainView = LayoutInflater.from(context).inflate(binder.layoutId, this, false);
        addView(mainView);
    }

    /** The template view MaxNativeAdLoader.loadAd() renders: stand-in title, body and button. */
    MaxNativeAdView(Context context) {
        super(context);
        LinearLayout template = new LinearLayout(context);
        template.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText("Stand-in ad");
        TextView body = new TextView(context);
        body.setText("A stand-in native ad: no ad service was contacted.");
        Button action = new Button(context);
        action.setText("Open");
        action.setClickable(false);
        template.addView(title);
        template.addView(body);
        template.addView(action);
        mainView = template;
        addView(mainView);
    }

    public View getMainView() {
        return mainView;
    }
}
