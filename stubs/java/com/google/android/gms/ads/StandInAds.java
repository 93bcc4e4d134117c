// Stand-in for the Google Mobile Ads SDK (not the real SDK): the load and show rules its stand-in ad classes share.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * A load answers later on the main looper. A unit id that is empty or contains whitespace is
 * malformed and fails with code 1 (invalid request); any other id (the app's default ids included)
 * loads a stand-in ad. No ad service is contacted.
 */
public final class StandInAds {
    private StandInAds() {}

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The load error for a malformed unit id, or null when the id loads. */
    public static LoadAdError unitIdError(String unitId) {
        if (unitId != null && !unitId.isEmpty() && unitId.chars().noneMatch(Character::isWhitespace)) return null;
        return new LoadAdError(1, "Invalid ad unit id: '" + unitId + "'");
    }

    public static <T> void load(String unitId, AdLoadCallback<T> callback, T ad) {
        post(() -> {
            LoadAdError error = unitIdError(unitId);
            if (error != null) callback.onAdFailedToLoad(error);
            else callback.onAdLoaded(ad);
        });
    }

    /** Showing reports shown and impression at once, then dismissed from the main looper. */
    public static void show(FullScreenContentCallback callback) {
        if (callback == null) return;
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        post(callback::onAdDismissedFullScreenContent);
    }
}
