// Stand-in for the Tenjin SDK (not the real SDK): one instance; it reports no installs, so the app store it is told is not used.
package com.tenjin.android;

import android.content.Context;

public class TenjinSDK {
    public enum AppStoreType { googleplay }

    private static final TenjinSDK INSTANCE = new TenjinSDK();

    public static TenjinSDK getInstance(Context context, String apiKey) {
        return INSTANCE;
    }

    public void setAppStore(AppStoreType appStore) {}
}
