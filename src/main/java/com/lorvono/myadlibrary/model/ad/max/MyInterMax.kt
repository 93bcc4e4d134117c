/*
 * Wraps an AppLovin MAX interstitial behind the MyAdModel contract. The MaxInterstitialAd is
 * created once, with the unit id and AdManager.mActivity. Each load installs a listener that maps
 * MAX events to the base-class callbacks and records error codes and messages, then fires the
 * request callback and starts loading. Readiness, showing and destruction are delegated to the MAX
 * object, and mAd keeps the last loaded ad only so that getNetWorkName can report its network.
 */
package com.lorvono.myadlibrary.model.ad.max

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.ad.MyAdModel
import com.lorvono.myadlibrary.model.config.AdInfo

class MyInterMax(adInfo: AdInfo, level: String) : MyAdModel(adInfo) {

    /**
     * Bound to the activity held at construction; showAd never uses its own activity argument.
     */
    private var maxInterstitialAd = MaxInterstitialAd(adInfo.unitId, AdManager.mActivity)
    private var mAd :MaxAd? =null

    init {
        this.level = level
    }
    override fun load() {
        // Set again on every load, replacing any earlier listener on the same instance.
        maxInterstitialAd.setListener(object: MaxAdListener{
            override fun onAdLoaded(ad: MaxAd) {
                mAd =ad
                onAdLoaded?.invoke()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                loadErrorCode= error.code.toString()
                loadErrorMsg= error.message
                onAdLoadFailed?.invoke()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                onInterAdDisplayed?.invoke()
            }

            override fun onAdHidden(ad: MaxAd) {
                onInterAdClosed?.invoke()
            }

            override fun onAdClicked(ad: MaxAd) {
                onInterAdClicked?.invoke()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                showErrorCode= error.code.toString()
                showErrorMsg= error.message
                onInterAdShowFailed?.invoke()
            }
        })
        onAdRequest?.invoke()
        maxInterstitialAd.loadAd()
    }

    /**
     * Neither parameter is used, and adPlace is not stored, unlike the app-open wrapper.
     */
    override fun showAd(activity: Activity, adPlace: String) {
        maxInterstitialAd.showAd()
    }

    override fun isReady(): Boolean = maxInterstitialAd.isReady()

    override fun destroy() {
        maxInterstitialAd.destroy()
    }

    /**
     * "APPLOVIN_EXCHANGE" maps to "EXCHANGE", and null or empty maps to "APPLOVIN". mAd is not
     * cleared on load failure or destroy, so the name of the last successful ad is still reported.
     */
    override fun getNetWorkName(): String {
        var netWorkName =mAd?.networkName
        if (netWorkName?.contains("APPLOVIN_EXCHANGE") == true) {
            netWorkName="EXCHANGE"
        }
        return if (netWorkName.isNullOrEmpty()) "APPLOVIN" else netWorkName
    }

    override fun getNativeAdView(parentLayout: ViewGroup, adType: Int): View? {
        return null
    }
}
