// Stand-in for the Google Mobile Ads SDK (not the real SDK): a native ad's media, a plain placeholder image.
package com.google.android.gms.ads;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class MediaContent {
    private final Drawable mainImage = new ColorDrawable(0xFF90A4AE);

    public Drawable getMainImage() {
        return mainImage;
    }
}
