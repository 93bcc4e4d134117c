/*
 * Wraps an AdMob native ad. load builds an AdLoader with video starting muted and image URLs not
 * returned, stores the delivered NativeAd and fires onAdLoaded. On failure it clears the ad,
 * records the error and fires onAdLoadFailed, while clicks reach AdManager through
 * onNativeAdClicked. getNativeAdView inflates a layout chosen by placement type, binds the ad's
 * assets into a NativeAdView and returns the card root. showAd is empty for this format, so the ad
 * appears only when the caller adds the returned view to its own layout.
 */
package com.lorvono.myadlibrary.model.ad.admob

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.lorvono.myadlibrary.Constants
import com.lorvono.myadlibrary.R
import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.ad.MyAdModel
import com.lorvono.myadlibrary.model.config.AdInfo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

class MyNativeAdmob(adInfo: AdInfo, level: String) : MyAdModel(adInfo) {

    private var nativeAd: NativeAd? = null
    /**
     * The loader is rebuilt on every load, and root is reassigned on every getNativeAdView call.
     */
    private var adLoader: AdLoader? = null
    private var root: CardView? = null


    init {
        this.level = level
    }
    override fun load() {
        onAdRequest?.invoke()
        // AdManager.mContext must be set, or reading it throws after onAdRequest has already fired.
        var adLoaderBuilder = AdLoader.Builder(AdManager.mContext, adInfo.unitId)

        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        val options = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .setReturnUrlsForImageAssets(false)
            .build()

        adLoaderBuilder.withNativeAdOptions(options)
        // Runs once per delivered ad, and a later successful load replaces the stored ad.
        adLoaderBuilder.forNativeAd { nat ->
            nativeAd = nat
            onAdLoaded?.invoke()
        }
        adLoaderBuilder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // A failed reload clears an earlier ad too, so isReady returns false afterwards.
                nativeAd = null
                loadErrorCode = loadAdError.code.toString()
                loadErrorMsg = loadAdError.message
                onAdLoadFailed?.invoke()
            }


            override fun onAdClicked() {
                super.onAdClicked()
                onNativeAdClicked()
            }
        })
        adLoader = adLoaderBuilder.build()

        adLoader?.loadAd(AdRequest.Builder().build())

    }

    /**
     * Returns null when no ad is held. adType must be one of the three placement constants,
     * because any other value gives a null adView and the !! below throws.
     */
    override fun getNativeAdView(parentLayout: ViewGroup, adType: Int): View? {
        if (nativeAd != null) {
            // Big and small share one layout, and medium uses the "_m" layout. The view is inflated
            // without a parent, so the layout's root LayoutParams are not applied.
            val adView:View? =  when(adType) {
                Constants.PLACEMENT_NATIVE_TYPE_BIG ->
                    LayoutInflater.from(parentLayout.context).inflate(R.layout.layout_native_admob, null)
                Constants.PLACEMENT_NATIVE_TYPE_MEDIUM ->
                    LayoutInflater.from(parentLayout.context).inflate(R.layout.layout_native_admob_m, null)
                Constants.PLACEMENT_NATIVE_TYPE_SMALL ->
                    LayoutInflater.from(parentLayout.context).inflate(R.layout.layout_native_admob, null)
                else -> {null}
            }

            // The returned view is this CardView with id root rather than the inflated top view,
            // and it is also kept in the root field.
            root = adView!!.findViewById(R.id.root)
            val nativeAdView: NativeAdView = adView.findViewById(R.id.native_ad_view)
            val iconView: ImageView = adView.findViewById(R.id.iv_icon)
            val headlineView: TextView = adView.findViewById(R.id.tv_title)
            val advertiser: TextView = adView.findViewById(R.id.advertiser_textView)
            val tvContent: TextView = adView.findViewById(R.id.tv_content)
            val mediaView = adView.findViewById<MediaView>(R.id.media_view)
            val actionButton = adView.findViewById<Button>(R.id.btn_action)

            headlineView.text = nativeAd?.headline
            tvContent.text = nativeAd?.body
            advertiser.text = nativeAd?.advertiser

            // INVISIBLE keeps the icon's space in the layout when the ad has no icon.
            if (nativeAd?.icon == null) {
                iconView.visibility = View.INVISIBLE
            } else {
                iconView.setImageDrawable(nativeAd!!.icon!!.drawable)
                iconView.visibility = View.VISIBLE
            }

            actionButton.text = nativeAd?.callToAction

            // Media content is set only when the ad has it, and the MediaView's visibility is
            // decided further down.
            nativeAd!!.mediaContent?.let {
                mediaView.setMediaContent(it)
            }

            // Each asset view is registered on the NativeAdView first, then setNativeAd binds the
            // ad to that view.
            nativeAdView.headlineView = headlineView
            nativeAdView.bodyView = tvContent
            nativeAdView.advertiserView = advertiser
            nativeAdView.iconView = iconView
            nativeAdView.callToActionView = actionButton
            nativeAdView.mediaView = mediaView
            nativeAdView.setNativeAd(nativeAd!!)

            // 类型2不显示媒体视图
            if (adType == Constants.PLACEMENT_NATIVE_TYPE_SMALL) {
                // Big and small use the same layout, so removing the media view with GONE is the
                // only difference between them.
                mediaView.visibility = View.GONE
            } else {
                mediaView.visibility = View.VISIBLE
            }

            return root
        } else return null
    }

    /**
     * Nothing is shown here, and adPlace is not recorded, unlike in the interstitial.
     */
    override fun showAd(activity: Activity, adPlace: String) {

    }

    override fun isReady(): Boolean {
        return nativeAd != null
    }

    /**
     * Releases the held ad through the SDK, and does nothing when no ad has loaded.
     */
    override fun destroy() {
        if (nativeAd != null) {
            nativeAd?.destroy()
        }
    }

    /**
     * Reads the name the same way as the interstitial wrapper, but here responseInfo is also
     * null-checked, so "admob" is returned when it is absent.
     */
    override fun getNetWorkName(): String {
        var name = "admob"
        if (nativeAd != null) {
            val className: String? = nativeAd!!.responseInfo?.mediationAdapterClassName
            className?.let {
                if (!TextUtils.isEmpty(it)) {
                    name = it.substring(it.lastIndexOf(".") + 1, it.length)
                }
            }
        }
        return name
    }
}
