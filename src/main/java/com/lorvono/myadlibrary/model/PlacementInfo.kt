/*
 * Keeps a cache of loaded ads for one placement and fills it up to cacheCount by trying the
 * placement's ad configurations one after another. loadAd builds a model for the entry at
 * loadIndex and wires its request, loaded and failed callbacks back into this object, which stamps
 * times, fills the cache, moves the index and reports each event to AdManager. getAd hands out the
 * oldest cached ad and starts loading a replacement, while checkOverdue drops ads that have been
 * ready for too long. Only one request runs at a time, and loading halts once the index has
 * wrapped past the last entry twice without a reset.
 */
package com.lorvono.myadlibrary.model

import com.lorvono.myadlibrary.Constants
import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.ad.MyAdModel
import com.lorvono.myadlibrary.model.ad.admob.MyInterAdmob
import com.lorvono.myadlibrary.model.ad.admob.MyNativeAdmob
import com.lorvono.myadlibrary.model.ad.admob.MyOpenAdmob
import com.lorvono.myadlibrary.model.ad.max.MyInterMax
import com.lorvono.myadlibrary.model.ad.max.MyNativeMax
import com.lorvono.myadlibrary.model.config.AdInfo
import com.lorvono.myadlibrary.model.config.AdPlacementInfo
import com.lorvono.myadlibrary.utils.showAdLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlacementInfo(val adPlacementInfo: AdPlacementInfo) {
    /**
     * The model whose request is in flight; the callbacks dereference it with !!, so they rely on
     * it being set before load() fires them.
     */
    private var curAdModel: MyAdModel? = null
    private var isLoading = false
    private val ads = ArrayList<MyAdModel>()
    /**
     * Index into adPlacementInfo.adInfos of the next configuration to try; it wraps back to 0
     * after the last entry.
     */
    private var loadIndex = 0
    /**
     * Counts wraps past the end of adInfos; loadAd stops once this reaches 2, and checkOverdue and
     * getAd reset it.
     */
    private var loadFailCount = 0

    /**
     * Ads that are not ready are left in place; ready ones that are still fresh, or have no load
     * timestamp, are reported again as loaded, while stale ones are reported, removed and
     * destroyed before the cache is topped up.
     */
    fun checkOverdue() {
        showAdLog("checkOverdue placement: ${adPlacementInfo.placementName}")
        val overdue = ArrayList<MyAdModel>()
        ads.toList().forEach {
            if (it.isReady()) {
                val curTime = System.currentTimeMillis()
                // Loaded ads expire after 45 minutes
                if (it.loadedTimeStamp == 0L || (curTime - it.loadedTimeStamp) <= Constants.OVERDUE_TIME) {
                    AdManager.adHasLoaded(it)
                } else {
                    AdManager.onAdOverdue(it)
                    overdue.add(it)
                }
            }
        }
        if (overdue.isNotEmpty()) {
            ads.removeAll(overdue.toSet())
            overdue.forEach {
                it.destroy()
            }
        }

        if (ads.size < adPlacementInfo.cacheCount) {
            // Clearing the counter lets a placement that hit the failure limit try again.
            loadFailCount = 0
            loadAd()
        }
    }

    /**
     * With three adInfos and loadIndex 2, an unsupported entry sets loadFailCount to 1 and
     * loadIndex to 0 and recurses; a second wrap makes the count 2, and the next call returns
     * early.
     */
    internal fun loadAd() {
        if (ads.size >= adPlacementInfo.cacheCount) {
            showAdLog("already has loaded ad. placement: ${adPlacementInfo.placementName}")
            return
        }

        if (adPlacementInfo.adInfos.isEmpty()) {
            showAdLog("adInfo is empty. placement: ${adPlacementInfo.placementName}")
            return
        }

        if (loadFailCount > 1) {
            showAdLog("too many request! placement: ${adPlacementInfo.placementName}")
            return
        }

        if (isLoading) {
            showAdLog("ad is requesting placement: ${adPlacementInfo.placementName}")
            return
        }

        // Assumes loadIndex is within the bounds of adInfos.
        curAdModel = createMyAdModel(adPlacementInfo.adInfos[loadIndex])
        if (curAdModel != null) {
            curAdModel!!.onAdRequest = { onAdRequest() }
            curAdModel!!.onAdLoaded = { onAdLoaded() }
            curAdModel!!.onAdLoadFailed = { onAdLoadFailed() }
            curAdModel!!.load()
        } else {
            if (loadIndex == adPlacementInfo.adInfos.size - 1) {
                loadFailCount += 1
                loadIndex = 0
            } else {
                loadIndex += 1
            }
            loadAd()
        }
    }

    /**
     * Serves ads first in, first out. Both branches start a new load, so an empty cache returns
     * null but still triggers a request.
     */
    fun getAd(): MyAdModel? {
        if (ads.isNotEmpty()) {
            val ad = ads[0]
            ads.remove(ad)
            loadFailCount = 0
            when (ad.adInfo.adType) {
                Constants.AD_TYPE_NATIVE -> {
                    showAdLog("native ad has been show, load next")
                }
                Constants.AD_TYPE_INTER -> {
                    showAdLog("inter ad has been show, load next")
                }
                Constants.AD_TYPE_OPEN -> {
                    showAdLog("open ad has been show, load next")
                }
            }
            loadAd()
            return ad
        } else {
            showAdLog("ads is empty, load next")
            loadAd()
            return null
        }
    }

    /**
     * Only the type and platform pairs below produce a model, with open ads supported only on
     * AdMob; any other combination returns null, which loadAd treats as a skip to the next entry.
     */
    private fun createMyAdModel(adInfo: AdInfo): MyAdModel? {
        when (adInfo.adType) {
            Constants.AD_TYPE_NATIVE -> {
                when (adInfo.platformType) {
                    Constants.PLATFORM_ADMOB -> {
                        return MyNativeAdmob(adInfo, adPlacementInfo.level)
                    }
                    Constants.PLATFORM_MAX -> {
                        return MyNativeMax(adInfo, adPlacementInfo.level)
                    }
                }
            }
            Constants.AD_TYPE_INTER -> {
                when (adInfo.platformType) {
                    Constants.PLATFORM_ADMOB -> {
                        return MyInterAdmob(adInfo, adPlacementInfo.level)
                    }
                    Constants.PLATFORM_MAX -> {
                        return MyInterMax(adInfo, adPlacementInfo.level)
                    }
                }
            }
            Constants.AD_TYPE_OPEN -> {
                when (adInfo.platformType) {
                    Constants.PLATFORM_ADMOB -> {
                        return MyOpenAdmob(adInfo, adPlacementInfo.level)
                    }
                }
            }
        }
        return null
    }

    /**
     * Clears the earlier load stamps so checkOverdue does not judge this model by a previous load.
     */
    private fun onAdRequest() {
        isLoading = true
        curAdModel!!.requestTimeStamp = System.currentTimeMillis()
        curAdModel!!.loadedTimeStamp = 0L
        curAdModel!!.loadedTime = 0f
        curAdModel!!.isLoading = true
        AdManager.onAdRequest(curAdModel!!)
    }

    private fun onAdLoaded() {
        // isLoading must be cleared before loadAd below runs, or the in-flight guard would stop it
        // from loading more.
        isLoading = false
        val loadedTimeStamp = System.currentTimeMillis()
        // Load duration in milliseconds: a request at 1000 that loads at 1800 gives 800f.
        val loadedTime =
            (loadedTimeStamp - curAdModel!!.requestTimeStamp).toFloat()
        curAdModel!!.loadedTimeStamp = loadedTimeStamp
        curAdModel!!.loadedTime = loadedTime
        curAdModel!!.isLoading = false
        val loadedAd = curAdModel!!
        ads.add(loadedAd)
        if (ads.size < adPlacementInfo.cacheCount) {
            showAdLog("ads.size < adPlacementInfo.cacheCount")
            loadAd()
        }
        // AdManager hears about this ad after the next load may already have started.
        AdManager.onAdLoaded(loadedAd)
    }

    private fun onAdLoadFailed() {
        isLoading = false
        curAdModel!!.requestTimeStamp = 0L
        curAdModel!!.loadedTimeStamp = 0L
        curAdModel!!.loadedTime = 0f
        curAdModel!!.isLoading = false
        AdManager.onAdLoadFailed(curAdModel!!)
        // AdMob failures wait three seconds before the index moves and the next entry is tried,
        // with the update done back on the main dispatcher; other platforms move on immediately.
        if (curAdModel!!.adInfo.platformType == Constants.PLATFORM_ADMOB) {
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    delay(3000)
                }
                withContext(Dispatchers.Main) {
                    if (loadIndex == adPlacementInfo.adInfos.size - 1) {
                        loadFailCount += 1
                        loadIndex = 0
                    } else {
                        loadIndex += 1
                    }
                    loadAd()
                }
            }
        } else {
            if (loadIndex == adPlacementInfo.adInfos.size - 1) {
                loadFailCount += 1
                loadIndex = 0
            } else {
                loadIndex += 1
            }
            loadAd()
        }
    }
}
