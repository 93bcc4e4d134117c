/*
 * Loads an AppLovin MAX native ad into a view built from layout_native_max and hands that view out
 * through getNativeAdView. The listener registered once in init destroys any earlier ad through
 * the loader before keeping a new one, and clears both ad and view when a load fails.
 * loadedNativeAd and nativeAdView are set and cleared together, and isReady depends only on
 * loadedNativeAd. showAd does nothing, so the filled view is reachable only through
 * getNativeAdView.
 */
package com.lorvono.myadlibrary.model.ad.max

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.lorvono.myadlibrary.Constants
import com.lorvono.myadlibrary.R
import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.ad.MyAdModel
import com.lorvono.myadlibrary.model.config.AdInfo

class MyNativeMax (adInfo: AdInfo, level: String):MyAdModel(adInfo){

    private var nativeAdView: MaxNativeAdView? = null
    private var loadedNativeAd: MaxAd? = null
    /**
     * One loader per instance serves every load and also destroys the ads it produced.
     */
    private val nativeAdLoader = MaxNativeAdLoader(adInfo.unitId, AdManager.mContext)

    /**
     * The listener is set once here, so repeated load calls share it instead of re-registering.
     */
    init {
        this.level =level
        nativeAdLoader.setRevenueListener({ ad ->  })
        nativeAdLoader.setNativeAdListener(object : MaxNativeAdListener(){
            override fun onNativeAdClicked(ad: MaxAd) {
                super.onNativeAdClicked(ad)
                onNativeAdClicked()
            }

            override fun onNativeAdLoaded(maxNativeAdView: MaxNativeAdView?, maxAd: MaxAd?) {
                super.onNativeAdLoaded(maxNativeAdView, maxAd)
                // The previous ad is destroyed before being replaced, so a reload does not leave
                // the old ad held by the loader.
                if (loadedNativeAd!=null){
                    nativeAdLoader.destroy(loadedNativeAd)
                }
                loadedNativeAd =maxAd
                nativeAdView =maxNativeAdView
                onAdLoaded?.invoke()
            }

            override fun onNativeAdLoadFailed(adUnitId: String?, maxError: MaxError?) {
                super.onNativeAdLoadFailed(adUnitId, maxError)
                // A failed reload also drops any earlier ad, leaving isReady false. The forced
                // non-null access relies on the view having been stored together with the ad.
                if (loadedNativeAd !=null){
                    nativeAdLoader.destroy(loadedNativeAd)
                    loadedNativeAd = null
                    nativeAdView!!.removeAllViews()
                    nativeAdView =null
                }
                // With a null error the previous code and message are kept.
                if (maxError!=null){
                    loadErrorCode =maxError.code.toString()
                    loadErrorMsg =maxError.message
                }
                onAdLoadFailed?.invoke()
            }

        })
    }
    override fun load() {
        onAdRequest?.invoke()
        // Each load builds a fresh view for the loader to fill, so a new view replaces the old one
        // after success.
        nativeAdLoader.loadAd(createNativeAdView())
    }

    /**
     * The binder maps ids in layout_native_max to the title, body, advertiser, icon, media,
     * options and call-to-action slots.
     */
    private fun createNativeAdView(): MaxNativeAdView {
        val binder: MaxNativeAdViewBinder = MaxNativeAdViewBinder
            .Builder(R.layout.layout_native_max)
            .setTitleTextViewId(R.id.tv_title)
            .setBodyTextViewId(R.id.tv_content)
            .setAdvertiserTextViewId(R.id.advertiser_textView)
            .setIconImageViewId(R.id.iv_icon)
            .setMediaContentViewGroupId(R.id.media_view)
            .setOptionsContentViewGroupId(R.id.options_view)
            .setCallToActionButtonId(R.id.btn_action)
            .build()
        return MaxNativeAdView(binder, AdManager.mContext)
    }

    /**
     * parentLayout is not used. The same view instance is returned on each call until the next
     * load or destroy, and null is returned whenever no ad is loaded.
     */
    override fun getNativeAdView(parentLayout: ViewGroup, adType: Int): View?{
        return  if (isReady()){
            // The big type hides the main view, any other type shows it
            if (adType==Constants.PLACEMENT_NATIVE_TYPE_BIG){
                nativeAdView!!.mainView.visibility = View.GONE
            }else{
                nativeAdView!!.mainView.visibility = View.VISIBLE
            }
            nativeAdView
        }else null
    }

    override fun showAd(activity: Activity, adPlace: String) {

    }

    override fun isReady(): Boolean = loadedNativeAd != null

    /**
     * Does the same cleanup as a failed load, but leaves the error fields untouched; calling it
     * with nothing loaded does nothing.
     */
    override fun destroy() {
        if (loadedNativeAd != null) {
            nativeAdLoader.destroy(loadedNativeAd)
            loadedNativeAd = null
            nativeAdView!!.removeAllViews()
            nativeAdView =null
        }
    }

    /**
     * A null or empty network name falls back to "max", e.g. before any successful load.
     */
    override fun getNetWorkName(): String {
        var netWorkName ="max"
        val adNetworkName =loadedNativeAd?.networkName
        if (adNetworkName!=null&&adNetworkName.isNotEmpty()){
            netWorkName =adNetworkName
        }
        return netWorkName
    }
}
