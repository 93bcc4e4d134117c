/*
 * Supplies empty default callbacks for ad load, request, expiry and display events, so a subclass
 * overrides only the ones it needs. Some defaults forward to others: onAdLoaded calls adHasLoaded,
 * and four interstitial outcomes call onInterAdDisplayFinished. An override that skips super loses
 * that forwarding.
 */
package com.lorvono.myadlibrary.listener

import com.lorvono.myadlibrary.model.ad.MyAdModel

open class AdStateListener {
    //ad load complete
    open fun adHasLoaded(adModel: MyAdModel) {

    }

    open fun onAdLoaded(adModel: MyAdModel) {
        adHasLoaded(adModel)
    }

    open fun onAdLoadFailed(adModel: MyAdModel) {

    }

    open fun onAdOverdue(adModel: MyAdModel) {

    }

    open fun onAdRequest(adModel: MyAdModel) {

    }

    open fun onAdUnLoaded(adPlace: String, adTypeInter: Int) {
        onInterAdDisplayFinished()
    }

    open fun onAdLimited(adPlace: String, adTypeInter: Int) {
        onInterAdDisplayFinished()
    }

    open fun onAdTryShow(adPlace: String, adTypeInter: Int) {

    }

    open fun onAdTryShowNormal(adPlace: String, adTypeInter: Int) {

    }

    open fun onInterAdShowFailed(curAdModel: MyAdModel) {
        onInterAdDisplayFinished()
    }

    open fun onInterAdDisplayed(curAdModel: MyAdModel) {

    }

    open fun onInterAdClicked(curAdModel: MyAdModel) {

    }

    open fun onInterAdClosed(curAdModel: MyAdModel) {
        onInterAdDisplayFinished()
    }

    open fun onNativeAdDisplayed(curAdModel: MyAdModel) {

    }

    open fun onNativeAdClicked(curAdModel: MyAdModel) {

    }

    /**
     * By default this is reached when an interstitial is unloaded, limited, fails to show or is
     * closed, so it marks the end of any interstitial attempt.
     */
    open fun onInterAdDisplayFinished() {

    }
}
