/*
 * Custom FrameLayout that shows a native ad inside its inflated layout. XML attributes choose the
 * show place, the target placement and the ad size. Each constructor then inflates the layout and
 * registers an AdStateListener with AdManager. When a native ad finishes loading and the view
 * still wants one, the view asks AdManager for an ad for its place, inserts that ad's view and
 * destroys the ad it held before. replaceNativeAd re-arms this path, and destroy unregisters the
 * listener and releases the current ad.
 */
package com.lorvono.myadlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lorvono.myadlibrary.Constants
import com.lorvono.myadlibrary.R
import com.lorvono.myadlibrary.listener.AdStateListener
import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.ad.MyAdModel

class MyNativeView : FrameLayout {
    private lateinit var frameLayout: FrameLayout
    private var isShowMediaContent = true
    private var adPlace = Constants.SHOW_TYPE_NATIVE_main
    private var targetPlace = Constants.PLACEMENT_NATIVE_MAIN
    private var adType = Constants.PLACEMENT_NATIVE_TYPE_BIG
    /**
     * Stays true while the view waits for an ad. It is cleared once AdManager returns one, so
     * later load events leave the shown ad in place until replaceNativeAd sets it again.
     */
    private var shouldShowNative = true
    private var curNativeAd : MyAdModel? = null

    private var nativeListener: AdStateListener? = null

    /**
     * Without attributes, the field defaults stay: main place, main target and big size.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
        initAd()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs)
        initViews(context)
        initAd()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs)
        initViews(context)
        initAd()
    }

    private fun initAttrs(context: Context, attributeSet: AttributeSet?) {

        // Enum attributes are read as ints, and a value outside the listed cases keeps the field
        // default. The TypedArray is recycled once all values are read.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MyNativeView)
        isShowMediaContent = typedArray.getBoolean(R.styleable.MyNativeView_isShowMediaContent, true)
        when(typedArray.getInt(R.styleable.MyNativeView_adPlace,0)) {
            0->{
                adPlace = Constants.SHOW_TYPE_NATIVE_main
            }
            1 -> {
                adPlace = Constants.SHOW_TYPE_NATIVE_connection
            }
            2->{
                adPlace = Constants.SHOW_TYPE_NATIVE_ip
            }
            3->{
                adPlace = Constants.SHOW_TYPE_NATIVE_server
            }
            else ->{

            }

        }
        when(typedArray.getInt(R.styleable.MyNativeView_targetPlace,0)) {
            0->{
                targetPlace = Constants.PLACEMENT_NATIVE_MAIN
            }
            1 -> {
                targetPlace = Constants.PLACEMENT_NATIVE_CONN
            }
            else ->{

            }

        }
        when(typedArray.getInt(R.styleable.MyNativeView_adType,0)) {
            0->{
                adType = Constants.PLACEMENT_NATIVE_TYPE_BIG
            }
            1 -> {
                adType = Constants.PLACEMENT_NATIVE_TYPE_MEDIUM
            }
            2->{
                adType = Constants.PLACEMENT_NATIVE_TYPE_SMALL
            }
            else ->{

            }

        }
        typedArray.recycle()


    }

    private fun initViews(context: Context) {
        // Inflating with this view as root attaches the layout directly. frameLayout is its child
        // with id root, which holds the ad view.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_native_view, this)
        frameLayout = view.findViewById(R.id.root)
    }

    /**
     * Every constructor runs initViews before this, so frameLayout is set before any load callback
     * can reach the listener.
     */
    private fun initAd() {
        initListener()
        nativeListener?.let { AdManager.addStateListener(it) }

    }

    private fun initListener() {

        nativeListener = object : AdStateListener() {
            override fun adHasLoaded(adModel: MyAdModel) {
                super.adHasLoaded(adModel)
                // Interstitial events are ignored. Any native load triggers the fetch, not only
                // loads for this view's placement. A null result leaves shouldShowNative true, so
                // the next native event tries again.
                if(adModel.adInfo.adType == Constants.AD_TYPE_NATIVE) {
                    if (shouldShowNative) {
                        val nativeAd = AdManager.getNativeAd(adPlace,targetPlace)
                        nativeAd?.let {
                            // The flag is cleared even if getNativeAdView returns null. In that
                            // case the old view stays on screen, but the new ad still replaces
                            // curNativeAd.
                            shouldShowNative = false
                            val nativeView = it.getNativeAdView(frameLayout, adType)
                            nativeView?.let {
                                frameLayout.removeAllViews()
                                frameLayout.addView(it)
                                frameLayout.visibility = View.VISIBLE
                                // Called only after the ad view is attached and the container is
                                // made visible.
                                nativeAd.onNativeAdDisplayed()
                            }
                            // The previously held ad is destroyed after its view has been removed
                            // and before the new ad is stored.
                            curNativeAd?.destroy()
                            curNativeAd = nativeAd
                        }
                    }
                }
            }
        }


    }

    /**
     * Re-arms the listener and asks AdManager to check its native ads, so the next native
     * adHasLoaded event swaps in a fresh ad.
     */
    fun replaceNativeAd() {
        shouldShowNative = true
        AdManager.checkNativeAdAndNotify()

    }

    /**
     * Unregisters the listener and destroys the held ad. The child views stay attached, and
     * curNativeAd keeps its reference.
     */
    fun destroy() {
        nativeListener?.let {
            AdManager.removeStateListener(it)

        }
        curNativeAd?.destroy()

    }

}
