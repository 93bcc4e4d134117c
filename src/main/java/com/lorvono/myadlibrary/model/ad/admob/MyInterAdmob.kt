/*
 * Wraps an AdMob interstitial. load fires onAdRequest and then asks for one ad. On success it
 * stores the ad and fires onAdLoaded. On failure it clears the stored ad, records the code and
 * message, and fires onAdLoadFailed. showAd attaches a full-screen callback that routes click,
 * impression, dismiss and show-failure events to the inter callbacks, and then shows the ad. The
 * stored ad is cleared on dismiss or destroy, so isReady turns false and load must run again
 * before another show.
 */
package com.lorvono.myadlibrary.model.ad.admob

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.ad.MyAdModel
import com.lorvono.myadlibrary.model.config.AdInfo
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class MyInterAdmob(adInfo: AdInfo, level: String) : MyAdModel(adInfo) {

    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Built once per instance and reused by every load call.
     */
    private val adRequest = AdRequest.Builder().build()


    init {
        this.level = level
    }

    override fun load() {
        onAdRequest?.invoke()
        // AdManager.mContext must be set before load(). Otherwise reading it throws after
        // onAdRequest has already fired.
        InterstitialAd.load(AdManager.mContext, adInfo.unitId, adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    mInterstitialAd = interstitialAd
                    onAdLoaded?.invoke()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    // Clears any ad from an earlier successful load, so isReady returns false
                    // after a failed reload.
                    mInterstitialAd = null
                    loadErrorCode = loadAdError.code.toString()
                    loadErrorMsg = loadAdError.message
                    onAdLoadFailed?.invoke()
                }
            })
    }

    override fun getNativeAdView(parentLayout: ViewGroup, adType: Int): View? {
        return null
    }

    override fun showAd(activity: Activity, adPlace: String) {
        this.adPlace = adPlace
        // With no ad loaded, showAd only records adPlace and fires no callback, not even
        // onInterAdShowFailed.
        if (mInterstitialAd != null) {
            // The callback is attached before show(), so events from this show reach the
            // listeners.
            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    onInterAdClicked?.invoke()
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    onInterAdClosed?.invoke()
                    mInterstitialAd = null // shown once
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    showErrorCode = adError.code.toString()
                    showErrorMsg = adError.message
                    onInterAdShowFailed?.invoke()
                }

                // onInterAdDisplayed is driven by the impression event.
                // onAdShowedFullScreenContent only calls super.
                override fun onAdImpression() {
                    super.onAdImpression()
                    onInterAdDisplayed?.invoke()
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                }
            }
            mInterstitialAd!!.show(activity)
        }
    }

    override fun isReady(): Boolean {
        return mInterstitialAd != null
    }

    override fun destroy() {
        mInterstitialAd = null
    }

    /**
     * Returns the mediation adapter class name after its last dot, so "a.b.FooAdapter" gives
     * "FooAdapter". A name with no dot is kept whole, because lastIndexOf gives -1 and the
     * substring starts at 0. Returns "admob" when no ad is held or the name is null or empty.
     */
    override fun getNetWorkName(): String {
        var name = "admob"
        if (mInterstitialAd != null) {
            val className: String? = mInterstitialAd!!.responseInfo.mediationAdapterClassName
            className?.let {
                if (!TextUtils.isEmpty(it)) {
                    name = it.substring(it.lastIndexOf(".") + 1, it.length)
                }
            }
        }
        return name
    }
}
