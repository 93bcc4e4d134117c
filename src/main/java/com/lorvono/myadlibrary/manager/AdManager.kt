/*
 * Coordinates interstitial and native ads across high- and normal-priority placement lists, picks
 * a ready ad when a caller asks for one, and passes ad lifecycle events to registered
 * AdStateListener objects. initAdManager has to run first: it stores the context, starts the AdMob
 * and AppLovin SDKs, builds the high-priority lists and checks the splash placement. Show and get
 * requests ask ClickManager.shouldShow for a mode. HIGH searches the target placement, then the
 * high list, then the normal list. NORMAL searches only the normal list, building it lazily. PASS
 * only notifies listeners. Several dispatchers set isListIterator, so that removals requested
 * during a dispatch are queued in removeList and applied afterwards.
 */
package com.lorvono.myadlibrary.manager

import android.app.Activity
import android.content.Context

import com.applovin.sdk.AppLovinSdk
import com.lorvono.myadlibrary.Constants
import com.lorvono.myadlibrary.listener.AdStateListener
import com.lorvono.myadlibrary.model.PlacementInfo
import com.lorvono.myadlibrary.model.ad.MyAdModel
import com.lorvono.myadlibrary.model.config.AdConfig
import com.lorvono.myadlibrary.model.config.AdPlacementInfo
import com.lorvono.myadlibrary.utils.getAdConfig
import com.lorvono.myadlibrary.utils.showAdLog
import com.google.android.gms.ads.MobileAds

object AdManager {

    /**
     * Reading this before setResource or initAdManager has run throws
     * UninitializedPropertyAccessException, because it is lateinit.
     */
    lateinit var mContext: Context
    var mActivity: Activity? = null
    /**
     * The interstitial picked by the latest successful showInterAd. The private interstitial
     * callbacks report this model to listeners, and onInterAdClosed destroys it and clears it.
     */
    private var curAdModel: MyAdModel? = null
    /**
     * Read once, when the object is first accessed. A list built from it is not rebuilt while it
     * is non-empty.
     */
    private var adConfig: AdConfig = getAdConfig()
    private val listeners = mutableListOf<AdStateListener>()
    /**
     * Each list holds one PlacementInfo per config entry, in config order. Searches walk them in
     * that order, so the first ready entry wins.
     */
    private val interHPlacements = mutableListOf<PlacementInfo>()
    private val interNPlacements = mutableListOf<PlacementInfo>()
    private val nativeHPlacements = mutableListOf<PlacementInfo>()
    private val nativeNPlacements = mutableListOf<PlacementInfo>()
    //避免list.add、list.remove和iterator.remove发生冲突
    var isListIterator = false
    /**
     * Listeners waiting to be removed until the current flagged dispatch finishes. removeListener
     * drains this list.
     */
    var removeList = arrayListOf<AdStateListener>()
    private var isInitialized = false

    /**
     * Updates the activity and context only; it does not start the SDKs or set isInitialized.
     */
    fun setResource(activity: Activity) {
        this.mActivity = activity
        this.mContext = activity.applicationContext
    }


    /**
     * 初始化AdManager
     * @param activity 宿主
     * @param listener 广告加载状态回调
     * @return 是否已经初始化过
     */
    fun initAdManager(activity: Activity, listener: AdStateListener): Boolean {
        // The listener is registered even on a repeat call, so a second caller still receives
        // events.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        // Set by the first call only; setResource alone does not count as init.
        if (isInitialized) {
            showAdLog("AdManager already initialized")
            //加载启动页插屏
            startLoadAd(Constants.PLACEMENT_INTER_SPLASH)
            return true
        }

        // Set before the SDKs start, so any later call takes the early-return branch above and
        // only re-checks the splash placement.
        isInitialized = true
        mActivity = activity
        mContext = activity.applicationContext

        // 初始化AdMob和AppLovin
        MobileAds.initialize(mContext){}
        // The mediation provider is set on the AppLovin instance before initializeSdk is called on
        // it.
        AppLovinSdk.getInstance(mContext).mediationProvider = "max"
        AppLovinSdk.getInstance(mContext).initializeSdk {

        }

        // 初始化广告实例列表 (checkAllHighOverdue may have built them already)
        // Normal-priority lists stay empty here. loadInterN and loadNativeN create them when first
        // needed.
        createHighPlacements()
        //加载启动页插屏
        startLoadAd(Constants.PLACEMENT_INTER_SPLASH)

        return false
    }

    /**
     * An empty target means no named placement is preferred, and the search runs purely in
     * priority order.
     */
    fun showInterAd(adPlace: String, activity: Activity) {
        showInterAd(adPlace, activity, "")
    }

    /**
     * 展示插屏广告
     * @param adPlace 广告位Id
     * @param activity 启动插屏的Activity
     * @param targetPlacement 指定名称的placement进行展示
     *        如果为空字符串则根据优先级顺序展示
     */
    fun showInterAd(adPlace: String, activity: Activity, targetPlacement: String) {
        // 广告位状态检查
        when (ClickManager.shouldShow(adPlace)) {
            //允许展示广告
            Constants.SHOW_TYPE_HIGH -> {
                // Listeners hear about the attempt before any search, so a try is reported even
                // when the outcome is onAdUnLoaded.
                onAdTryShow(adPlace, Constants.AD_TYPE_INTER)
                var showHigh = false
                // The target name is matched only inside interHPlacements. A name that exists only
                // in the normal list is not found here and falls through to the priority search.
                if (targetPlacement.isNotEmpty()) {
                    // 指定某个placement进行展示
                    for (place in interHPlacements) {
                        if (place.adPlacementInfo.placementName == targetPlacement) {
                            val ad = place.getAd()
                            if (ad != null && ad.isReady()) {
                                curAdModel = ad
                                showHigh = true
                                break
                            }
                        }
                    }
                }
                // Takes the first ready ad in high-list order. For example, if placements A and B
                // are both ready, A is shown.
                if (!showHigh) {
                    //查找当前加载好的高eCPM广告
                    for (place in interHPlacements) {
                        val ad = place.getAd()

                        if (ad != null && ad.isReady()) {
                            curAdModel = ad
                            showHigh = true
                            break
                        }
                    }
                }
                // HIGH mode falls back to the normal list as well. That list stays empty until
                // loadInterN or a NORMAL request has built it.
                if (!showHigh) {
                    for (place in interNPlacements) {
                        val ad = place.getAd()
                        if (ad != null && ad.isReady()) {
                            curAdModel = ad
                            showHigh = true
                            break
                        }
                    }
                }
                // The callbacks are attached before showAd, so display, failure, close and click
                // events reach the dispatchers below together with this adPlace.
                if (showHigh && curAdModel != null) {
                    curAdModel?.adPlace = adPlace
                    curAdModel?.onInterAdDisplayed = { onInterAdDisplayed() }
                    curAdModel?.onInterAdShowFailed = { onInterAdShowFailed() }
                    curAdModel?.onInterAdClosed = { onInterAdClosed() }
                    curAdModel?.onInterAdClicked = { onInterAdClicked() }
                    curAdModel?.showAd(activity, adPlace)
                }else{
                    // No ready ad was found in any searched list.
                    onAdUnLoaded(adPlace, Constants.AD_TYPE_INTER)
                }

            }
            //限制展示
            Constants.SHOW_TYPE_PASS -> {
                // Any other shouldShow value does nothing.
                onAdLimited(adPlace, Constants.AD_TYPE_INTER)
            }
            //只展示normal广告
            Constants.SHOW_TYPE_NORMAL -> {
                onAdTryShowNormal(adPlace, Constants.AD_TYPE_INTER)
                var showNormal = false
                // The normal list is built on the first NORMAL request. loadInterN also runs
                // checkOverdue on every entry before the search below.
                if (interNPlacements.isEmpty()) {
                    loadInterN()
                }
                for (place in interNPlacements) {
                    val ad = place.getAd()
                    if (ad != null && ad.isReady()) {
                        curAdModel = ad
                        showNormal = true
                        break
                    }
                }
                if (showNormal && curAdModel != null) {
                    curAdModel?.adPlace = adPlace
                    curAdModel?.onInterAdDisplayed = { onInterAdDisplayed() }
                    curAdModel?.onInterAdShowFailed = { onInterAdShowFailed() }
                    curAdModel?.onInterAdClosed = { onInterAdClosed() }
                    curAdModel?.onInterAdClicked = { onInterAdClicked() }
                    curAdModel?.showAd(activity, adPlace)
                }else{
                    onAdUnLoaded(adPlace, Constants.AD_TYPE_INTER)
                }
            }

        }
    }

    /**
     * 获取原生广告
     * @param adPlace 广告位Id
     * @return 可返回则返回，不可返回则返回null
     * */
    fun getNativeAd(adPlace: String): MyAdModel? {
        return getNativeAd(adPlace, "")
    }

    /**
     * 获取原生广告
     * @param adPlace 广告位Id
     * @param targetPlacement 指定名称的placement去展示
     *         如果为空字符串就根据优先级顺序展示
     * @return 可返回则返回，不可返回则返回null
     * */
    fun getNativeAd(adPlace: String, targetPlacement: String): MyAdModel? {
        // Returned only when a ready ad is found. Each other path ends with null.
        var prepared: MyAdModel? = null
        // Any shouldShow value other than these three returns null without notifying.
        when (ClickManager.shouldShow(adPlace)) {
            //允许展示广告
            Constants.SHOW_TYPE_HIGH -> {
                onAdTryShow(adPlace, Constants.AD_TYPE_NATIVE)
                var showHigh = false
                // Same target-then-priority order as showInterAd, but over the native lists. No
                // callbacks are attached; native events arrive through onNativeAdClicked and
                // onNativeAdDisplayed.
                if (targetPlacement.isNotEmpty()) {
                    for (place in nativeHPlacements) {
                        if (place.adPlacementInfo.placementName == targetPlacement) {
                            val ad = place.getAd()
                            if (ad != null && ad.isReady()) {
                                showHigh = true
                                prepared = ad
                                break
                            }
                        }
                    }
                }
                if (!showHigh) {
                    for (place in nativeHPlacements) {
                        val ad = place.getAd()
                        if (ad != null && ad.isReady()) {
                            showHigh = true
                            prepared = ad
                            break
                        }
                    }
                }
                if (!showHigh) {
                    for (place in nativeNPlacements) {
                        val ad = place.getAd()
                        if (ad != null && ad.isReady()) {
                            showHigh = true
                            prepared = ad
                            break
                        }
                    }
                }
                if (showHigh && prepared != null) {
                    // The caller gets a model tagged with this adPlace, which ClickManager.adClick
                    // later uses when a click is reported.
                    prepared.adPlace = adPlace
                    return prepared
                }else{
                    onAdUnLoaded(adPlace, Constants.AD_TYPE_NATIVE)
                }
            }
            //限制展示
            Constants.SHOW_TYPE_PASS -> {
                onAdLimited(adPlace, Constants.AD_TYPE_NATIVE)
            }
            //只展示normal广告
            Constants.SHOW_TYPE_NORMAL -> {
                onAdTryShowNormal(adPlace, Constants.AD_TYPE_NATIVE)

                var showNormal = false
                // Lazy build of the normal native list, mirroring the interstitial NORMAL branch.
                if (nativeNPlacements.isEmpty()) {
                    loadNativeN()
                }
                for (place in nativeNPlacements) {
                    val ad = place.getAd()
                    if (ad != null && ad.isReady()) {
                        showNormal = true
                        prepared = ad
                        break
                    }
                }
                if (showNormal && prepared != null) {
                    prepared.adPlace = adPlace
                    return prepared
                }else{
                    onAdUnLoaded(adPlace, Constants.AD_TYPE_NATIVE)
                }
            }

        }
        // Reached for PASS, for a failed search, or for any shouldShow value not handled above.
        return null
    }

    /**
     * Duplicate registrations are ignored, so each listener receives an event once per dispatch.
     */
    fun addStateListener(listener: AdStateListener) {
        if (listeners.contains(listener)) {
            return
        }
        this.listeners.add(listener)
    }

    /**
     * Always queued first. It is applied at once unless a flagged dispatch is running, in which
     * case that dispatch applies it when it finishes.
     */
    fun removeStateListener(listener: AdStateListener) {
        removeList.add(listener)
        if (!isListIterator) {
            removeListener()
        }
    }

    private fun removeListener() {
        if (removeList.isNotEmpty()) {
            // Removes every queued listener, then empties the queue so the same removal is not
            // applied twice.
            listeners.removeAll(removeList.toSet())
            removeList.clear()
        }
    }

    /**
     * An empty config gives an empty list. Because the callers build only while their list is
     * empty, an empty config leads to a rebuild attempt on every call.
     */
    private fun createPlacementList(configs: ArrayList<AdPlacementInfo>): ArrayList<PlacementInfo> {
        val placementList = arrayListOf<PlacementInfo>()
        for (config in configs) {
            placementList.add(PlacementInfo(config))
        }
        return placementList
    }

    /**
     * 开始加载广告
     * @param placementName 广告优先级名称
     * */
    fun startLoadAd(placementName: String) {
        // Only interstitial lists are searched. Every placement with a matching name is checked,
        // in the high list and, if it has been built, in the normal list.
        for (placement in interHPlacements) {
            if (placement.adPlacementInfo.placementName == placementName) {
                placement.checkOverdue()
            }
        }
        for (placement in interNPlacements) {
            if (placement.adPlacementInfo.placementName == placementName) {
                placement.checkOverdue()
            }
        }
    }

    /**
     * 检查高价广告位是否过期
     * */
    fun checkAllHighOverdue() {
        // Builds the lists first, so this works even if called before initAdManager has built
        // them.
        createHighPlacements()
        for (placement in interHPlacements) {
            placement.checkOverdue()
        }
        for (placement in nativeHPlacements) {
            placement.checkOverdue()
        }
    }

    /**
     * Builds each high-priority list from the config unless it is already built.
     */
    private fun createHighPlacements() {
        // The isEmpty guards make repeated calls add nothing once a list is populated.
        if (interHPlacements.isEmpty()) {
            interHPlacements.addAll(
                createPlacementList(adConfig.adInterPlacementHigh)
            )
        }
        if (nativeHPlacements.isEmpty()) {
            nativeHPlacements.addAll(
                createPlacementList(adConfig.adNativePlacementHigh)
            )
        }
    }

    /**
     * Touches only the high-priority native placements; normal native placements are left alone.
     */
    fun checkNativeAdAndNotify() {
        for (placement in nativeHPlacements) {
            placement.checkOverdue()
        }
    }

    /**
     * The list is built once, but every call runs checkOverdue again on each normal interstitial
     * placement.
     */
    fun loadInterN() {
        showAdLog("create normal inter ads and load")
        if (interNPlacements.isEmpty()) {
            interNPlacements.addAll(
                createPlacementList(adConfig.adInterPlacementNormal)
            )
        }
        for (placement in interNPlacements) {
            placement.checkOverdue()
        }

    }

    fun loadNativeN() {
        showAdLog("create normal native ads and load")
        if (nativeNPlacements.isEmpty()) {
            nativeNPlacements.addAll(
                createPlacementList(adConfig.adNativePlacementNormal)
            )
        }
        for (placement in nativeNPlacements) {
            placement.checkOverdue()
        }
    }

    fun onAdOverdue(adModel: MyAdModel) {
        // While the flag is set, removals are only queued. Each dispatch iterates a copy, so a
        // listener added or removed meanwhile cannot break it. An exception from any listener
        // stops the loop for the remaining listeners, but the flag is still reset and queued
        // removals are applied.
        isListIterator = true
        try {
            for (listener in this.listeners.toList()) {
                listener.onAdOverdue(adModel)
            }
        } catch (e: Exception) {
        }
        isListIterator = false
        removeListener()
    }

    /**
     * Not flagged, so a listener removed during this dispatch leaves the list at once, and an
     * exception reaches the caller.
     */
    fun onAdRequest(adModel: MyAdModel) {
        for (listener in this.listeners.toList()) {
            listener.onAdRequest(adModel)
        }
    }

    fun adHasLoaded(adModel: MyAdModel) {
        isListIterator = true
        try {
            for (listener in this.listeners.toList()) {
                listener.adHasLoaded(adModel)
            }
        } catch (e: Exception) {
        }
        isListIterator = false
        removeListener()
    }

    fun onAdLoaded(adModel: MyAdModel) {
        isListIterator = true
        try {
            for (listener in this.listeners.toList()) {
                listener.onAdLoaded(adModel)
            }
        } catch (e: Exception) {
        }
        isListIterator = false
        removeListener()
    }

    fun onAdLoadFailed(adModel: MyAdModel) {
        // Logs the error code, message and ad info before the listeners run.
        showAdLog("onAdLoadFailed ErrorCode: ${adModel.loadErrorCode} " +
                "ErrorMsg: ${adModel.loadErrorMsg} adInfo: ${adModel.adInfo}")
        isListIterator = true
        try {
            for (listener in this.listeners.toList()) {
                listener.onAdLoadFailed(adModel)
            }
        } catch (e: Exception) {
        }
        isListIterator = false
        removeListener()
    }

    /**
     * The click is counted with the adPlace set in showInterAd before any listener is told.
     */
    private fun onInterAdClicked() {
        curAdModel?.let {
            ClickManager.adClick(it.adPlace)
        }
        for (listener in this.listeners.toList()) {
            curAdModel?.let { listener.onInterAdClicked(it) }
        }
    }

    fun onNativeAdClicked(adModel: MyAdModel) {
        ClickManager.adClick(adModel.adPlace)
        for (listener in this.listeners.toList()) {
            listener.onNativeAdClicked(adModel)
        }
    }

    /**
     * Listeners get the model before it is destroyed. Afterwards curAdModel is null, so later
     * interstitial callbacks deliver nothing until another ad is picked.
     */
    private fun onInterAdClosed() {
        for (listener in this.listeners.toList()) {
            curAdModel?.let { listener.onInterAdClosed(it) }
        }
        curAdModel?.destroy()
        curAdModel = null
    }

    /**
     * A failed show does not clear curAdModel; it stays set until a later pick or a close.
     */
    private fun onInterAdShowFailed() {
        isListIterator = true
        try {
            for (listener in this.listeners.toList()) {
                curAdModel?.let { listener.onInterAdShowFailed(it) }
            }
        } catch (e: Exception) {
        }
        isListIterator = false
        removeListener()
    }

    /**
     * Unflagged dispatch: an exception from a listener propagates into the ad callback.
     */
    private fun onInterAdDisplayed() {
        for (listener in this.listeners.toList()) {
            curAdModel?.let { listener.onInterAdDisplayed(it) }
        }
    }


    /**
     * Called from outside with the model that getNativeAd returned; nothing is counted here.
     */
    fun onNativeAdDisplayed(myAdModel: MyAdModel) {
        for (listener in this.listeners.toList()) {
            listener.onNativeAdDisplayed(myAdModel)
        }
    }

    /**
     * Sent when shouldShow returns PASS. Flagged, so removals made by listeners are deferred.
     */
    private fun onAdLimited(adPlace: String, adTypeInter: Int) {
        isListIterator = true
        try {
            for (listener in this.listeners.toList()) {
                listener.onAdLimited(adPlace, adTypeInter)
            }
        } catch (e: Exception) {
        }
        isListIterator = false
        removeListener()
    }

    /**
     * Sent when no ready ad exists in any searched list.
     */
    private fun onAdUnLoaded(adPlace: String, adTypeInter: Int) {
        isListIterator = true
        try {
            for (listener in this.listeners.toList()) {
                listener.onAdUnLoaded(adPlace, adTypeInter)
            }
        } catch (e: Exception) {
        }
        isListIterator = false
        removeListener()
    }

    /**
     * Unflagged, so an exception here propagates out of showInterAd or getNativeAd before the
     * search starts.
     */
    private fun onAdTryShow(adPlace: String, adTypeInter: Int) {
        for (listener in this.listeners.toList()) {
            listener.onAdTryShow(adPlace, adTypeInter)
        }
    }

    /**
     * Sent in place of onAdTryShow when shouldShow allows only normal-priority ads.
     */
    private fun onAdTryShowNormal(adPlace: String, adTypeInter: Int) {
        for (listener in this.listeners.toList()) {
            listener.onAdTryShowNormal(adPlace, adTypeInter)
        }
    }

}
