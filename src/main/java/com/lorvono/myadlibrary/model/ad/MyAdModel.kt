/*
 * Holds one ad unit's AdInfo, its level, load and show error strings and optional callbacks, which
 * subclasses fire as the ad network reports request, load, failure and full-screen events. Native
 * display and click events go to AdManager along with this instance. Each subclass wraps one
 * format and supplies loading, view building, showing, readiness, release and the network name.
 */
package com.lorvono.myadlibrary.model.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.config.AdInfo

abstract class MyAdModel(val adInfo: AdInfo) {

    var level: String = ""

    var isLoading: Boolean = false
    var loadedTimeStamp: Long = 0
    var loadedTime: Float = 0F
    var requestTimeStamp: Long = 0

    var loadErrorCode: String = ""
    var loadErrorMsg: String = ""

    var showErrorCode: String = ""
    var showErrorMsg: String = ""

    var onAdRequest: (() -> Unit)? = null
    var onAdLoaded: (() -> Unit)? = null
    var onAdLoadFailed: (() -> Unit)? = null

    fun onNativeAdDisplayed() {
        AdManager.onNativeAdDisplayed(this)
    }

    fun onNativeAdClicked() {
        AdManager.onNativeAdClicked(this)
    }

    /**
     * MyInterAdmob.showAd overwrites this with the placement passed to it, before it checks
     * whether an ad is loaded.
     */
    var adPlace: String = ""

    var onInterAdDisplayed: (() -> Unit)? = null
    var onInterAdClosed: (() -> Unit)? = null
    var onInterAdClicked: (() -> Unit)? = null
    var onInterAdShowFailed: (() -> Unit)? = null

    abstract fun load()

    abstract fun getNativeAdView(parentLayout: ViewGroup, adType: Int): View?
    abstract fun showAd(activity: Activity, adPlace: String)

    abstract fun isReady(): Boolean

    abstract fun destroy()

    abstract fun getNetWorkName(): String

}
