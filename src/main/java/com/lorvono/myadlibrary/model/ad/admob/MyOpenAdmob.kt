/*
 * Wraps an AdMob app-open ad behind the MyAdModel contract. load requests a portrait app-open ad
 * with AdManager's context and the unit id, then either stores the ad or records the error code
 * and message before firing the matching base-class callback. showAd attaches a full-screen
 * callback that forwards click, impression, dismissal and show-failure events to the inter
 * callbacks, then shows the stored ad. The nullable appOpenAd field is the state the other methods
 * share: isReady tests it, and load failure, dismissal and destroy clear it, so load must succeed
 * again before the next show.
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
import com.google.android.gms.ads.appopen.AppOpenAd

class MyOpenAdmob (adInfo: AdInfo,level: String):MyAdModel(adInfo){
    /**
     * One request, built at construction, is reused by every load call.
     */
    private val adRequest= AdRequest.Builder().build()
    private var appOpenAd: AppOpenAd? =null

    init {
        this.level =level
    }
    override fun load() {
        // Fired before the SDK call, so it runs even when the load later fails.
        onAdRequest?.invoke()
        AppOpenAd.
        load(AdManager.mContext,
            adInfo.unitId,
            adRequest,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object:
                AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                // Called when an app open ad has loaded.
                super.onAdLoaded(ad)
                appOpenAd = ad
                onAdLoaded?.invoke()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // Called when an app open ad has failed to load.
                super.onAdFailedToLoad(loadAdError)
                appOpenAd = null
                // The numeric error code is kept as a string, e.g. code 3 becomes "3".
                loadErrorCode =loadAdError.code.toString()
                loadErrorMsg =loadAdError.message
                onAdLoadFailed?.invoke()
            }
        })

    }

    override fun showAd(activity: Activity, adPlace: String) {
        // adPlace is stored even when no ad is loaded; in that case nothing is shown and no
        // callback fires.
        this.adPlace =adPlace
        if (appOpenAd != null) {
            // The callback is installed just before show, so events from this showing reach the
            // current listeners.
            appOpenAd!!.fullScreenContentCallback =object: FullScreenContentCallback(){
                override fun onAdClicked() {
                    super.onAdClicked()
                    onInterAdClicked?.invoke()
                }

                // After dismissal isReady returns false until a later load succeeds.
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    onInterAdClosed?.invoke()
                    appOpenAd = null // shown once
                }

                // appOpenAd is not cleared here, so isReady stays true after a failed show.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    showErrorCode =adError.code.toString()
                    showErrorMsg =adError.message
                    onInterAdShowFailed?.invoke()
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    onInterAdDisplayed?.invoke()
                }

                // No listener is told here; the displayed event comes from onAdImpression instead.
                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                }
            }
            appOpenAd!!.show(activity)
        }
    }

    override fun isReady(): Boolean {
        return appOpenAd != null
    }

    override fun destroy() {
        appOpenAd=null
    }

    /**
     * Returns the part after the last dot of the mediation adapter class, e.g. "a.b.SomeAdapter"
     * gives "SomeAdapter"; a name with no dot is returned whole, since lastIndexOf gives -1 and
     * the substring starts at 0.
     */
    override fun getNetWorkName(): String {
        if (null!=appOpenAd){
            val adapterClassName = appOpenAd!!.getResponseInfo().mediationAdapterClassName
            if (!TextUtils.isEmpty(adapterClassName)) {
                return adapterClassName!!.substring(
                    adapterClassName.lastIndexOf(".") + 1,
                    adapterClassName.length
                )
            }
        }
        // Used when no ad is loaded or the adapter name is null or empty.
        return "admob"
    }


    /**
     * App-open ads have no native view, so this always returns null.
     */
    override fun getNativeAdView(parentLayout: ViewGroup, adType: Int): View? {
        return null
    }
}
