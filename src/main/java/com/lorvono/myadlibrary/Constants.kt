/*
 * Builds the library's built-in ad setup: fixed codes for ad types, platforms, levels, placement
 * names, click-limit keys and storage keys, plus a default AdConfig. getDefaultConfig fills four
 * placement lists (high and normal level, for interstitial and native ads) from the private
 * builder functions below, adds a per-key click-limit map, and saves the result with saveAdConfig
 * before returning it. Reading defaultConfig first initializes the object, which runs
 * getDefaultConfig. Each later explicit call builds fresh objects and saves again.
 */
package com.lorvono.myadlibrary

import com.lorvono.myadlibrary.model.config.AdConfig
import com.lorvono.myadlibrary.model.config.AdInfo
import com.lorvono.myadlibrary.model.config.AdPlacementInfo
import com.lorvono.myadlibrary.utils.saveAdConfig

object Constants {
    //ad type config
    const val AD_TYPE_NATIVE = 0
    const val AD_TYPE_INTER = 1
    const val AD_TYPE_OPEN = 2

    const val PLATFORM_ADMOB = "admob"
    const val PLATFORM_MAX = "max"

    //ad level
    const val LEVEL_HIGH = "levelH"
    const val LEVEL_NORMAL = "levelN"

    //ad placement
    const val PLACEMENT_INTER_NORMAL = "interNormal"
    const val PLACEMENT_INTER_SPLASH = "interSplash"
    const val PLACEMENT_INTER_CONN = "interConnection"
    const val PLACEMENT_NATIVE_NORMAL = "nativeNormal"
    const val PLACEMENT_NATIVE_MAIN = "nativeMain"
    const val PLACEMENT_NATIVE_CONN = "nativeConnection"

    //ad check can show config
    const val SHOW_TYPE_HIGH = 0//show high level
    const val SHOW_TYPE_PASS = 1//do nothing
    const val SHOW_TYPE_NORMAL = 2//try show normal first

    //ad show position placement
    const val SHOW_TYPE_INTER_SPLASH = "inter_splash"
    /**
     * These keys index both clickConfig and the click record. ClickManager.adClick picks the
     * interstitial or native reload by whether the key starts with "inter", so a new interstitial
     * key must keep that prefix.
     */
    const val SHOW_TYPE_INTER_main = "inter_main"
    const val SHOW_TYPE_INTER_connection = "inter_connection"
    const val SHOW_TYPE_INTER_Cancel = "inter_Cancel"
    const val SHOW_TYPE_INTER_Failed = "inter_Failed"
    const val SHOW_TYPE_NATIVE_main = "native_main"
    const val SHOW_TYPE_NATIVE_connection = "native_connection"
    const val SHOW_TYPE_NATIVE_ip = "native_ip"
    const val SHOW_TYPE_NATIVE_server = "native_server"

    //native ad type
    const val PLACEMENT_NATIVE_TYPE_BIG = 0
    const val PLACEMENT_NATIVE_TYPE_MEDIUM = 1
    const val PLACEMENT_NATIVE_TYPE_SMALL = 2

    //mmkv key
    const val MMKV_KEY_AD_CONFIG = "adConfig"
    const val MMKV_KEY_CLICK_RECORD = "clickRecord"

    //max cache fail count
    const val FAIL_MAX_COUNT = 1

    //ad overdue time
    const val OVERDUE_TIME = 45 * 60 * 1000L

    @JvmField val defaultConfig: AdConfig = getDefaultConfig()


    /**
     * Each call creates new placement lists and a new click map, so callers never share lists with
     * defaultConfig. The apply block fills the lists created by AdConfig's constructor rather than
     * replacing them.
     */
    fun getDefaultConfig(): AdConfig {
        val adConfig = AdConfig().apply {
            adInterPlacementHigh.addAll(getInterHigh())
            adInterPlacementNormal.addAll(getInterNormal())
            adNativePlacementHigh.addAll(getNativeHigh())
            adNativePlacementNormal.addAll(getNativeNormal())

            // Each value is "maxClick.showType". "4.0" gives maxClick 4 and showType 0. "0.1"
            // gives maxClick 0, so shouldShow returns 1 (SHOW_TYPE_PASS) at once without counting
            // clicks.
            clickConfig = mutableMapOf<String, String>().apply {
                put(SHOW_TYPE_INTER_SPLASH, "4.0")
                put(SHOW_TYPE_INTER_connection, "0.1")
                put(SHOW_TYPE_INTER_main, "0.1")
                put(SHOW_TYPE_INTER_Cancel, "0.1")
                put(SHOW_TYPE_INTER_Failed, "0.1")
                put(SHOW_TYPE_NATIVE_main, "4.0")
                put(SHOW_TYPE_NATIVE_connection, "0.1")
                put(SHOW_TYPE_NATIVE_ip, "0.1")
                put(SHOW_TYPE_NATIVE_server, "0.1")
            }
        }
        // Saving here, not in the initializer, means every call persists the defaults, not only
        // the first one.
        saveAdConfig(adConfig)
        return adConfig
    }

    /**
     * Returns the splash placement first and the connection placement second. Both have cacheCount
     * 1, failCount FAIL_MAX_COUNT and one admob source.
     */
    private fun getInterHigh(): List<AdPlacementInfo> {
        //inter ad config high
        val adInterPlacementHighList: MutableList<AdPlacementInfo> = mutableListOf()

        val splashPlacement = AdPlacementInfo().apply {
            placementName = PLACEMENT_INTER_SPLASH
            cacheCount = 1
            level = LEVEL_HIGH
            failCount = FAIL_MAX_COUNT
            adInfos = mutableListOf<AdInfo>().apply {
                add(AdInfo().apply {
                    // The splash placement sits in the interstitial high list, but its only source
                    // has the open ad type, not AD_TYPE_INTER.
                    adType = AD_TYPE_OPEN
                    platformType = PLATFORM_ADMOB
                    unitId = "YOUR_ADMOB_OPEN_UNIT_ID"
                    // High-level sources here and in getNativeHigh use 6 for both priorities. The
                    // normal-level sources in getInterNormal and getNativeNormal use 0.
                    loadPriority = 6
                    priority = 6
                })
            }
        }
        val connectionPlacement = AdPlacementInfo().apply {
            placementName = PLACEMENT_INTER_CONN
            cacheCount = 1
            level = LEVEL_HIGH
            failCount = FAIL_MAX_COUNT
            adInfos = mutableListOf<AdInfo>().apply {
                add(AdInfo().apply {
                    adType = AD_TYPE_INTER
                    platformType = PLATFORM_ADMOB
                    unitId = "YOUR_ADMOB_INTER_UNIT_ID"
                    loadPriority = 6
                    priority = 6
                })
            }
        }

        adInterPlacementHighList.add(splashPlacement)
        adInterPlacementHighList.add(connectionPlacement)

        return adInterPlacementHighList
    }

    /**
     * Builds one normal-level interstitial placement with a single admob interstitial source.
     */
    private fun getInterNormal(): List<AdPlacementInfo> {
        val adInterPlacementNormalList: MutableList<AdPlacementInfo> = mutableListOf()
        val normalPlacement = AdPlacementInfo().apply {
            placementName = PLACEMENT_INTER_NORMAL
            cacheCount = 1
            level = LEVEL_NORMAL
            failCount = FAIL_MAX_COUNT
            adInfos = mutableListOf<AdInfo>().apply {
                add(AdInfo().apply {
                    adType = AD_TYPE_INTER
                    platformType = PLATFORM_ADMOB
                    unitId = "YOUR_ADMOB_INTER_UNIT_ID"
                    loadPriority = 0
                    priority = 0
                })
            }
        }
        adInterPlacementNormalList.add(normalPlacement)
        return adInterPlacementNormalList
    }

    /**
     * Returns the main placement first and the connection placement second, both high level with
     * one admob native source each.
     */
    private fun getNativeHigh(): List<AdPlacementInfo> {
        //native ad config high
        val adNativePlacementHighList: MutableList<AdPlacementInfo> = mutableListOf()
        val mainPlacement = AdPlacementInfo().apply {
            placementName = PLACEMENT_NATIVE_MAIN
            cacheCount = 1
            level = LEVEL_HIGH
            failCount = FAIL_MAX_COUNT
            adInfos = mutableListOf<AdInfo>().apply {
                add(AdInfo().apply {
                    adType = AD_TYPE_NATIVE
                    platformType = PLATFORM_ADMOB
                    unitId = "YOUR_ADMOB_NATIVE_MAIN_UNIT_ID"
                    loadPriority = 6
                    priority = 6
                })
            }
        }
        val connectionPlacement = AdPlacementInfo().apply {
            placementName = PLACEMENT_NATIVE_CONN
            cacheCount = 1
            level = LEVEL_HIGH
            failCount = FAIL_MAX_COUNT
            adInfos = mutableListOf<AdInfo>().apply {
                add(AdInfo().apply {
                    adType = AD_TYPE_NATIVE
                    platformType = PLATFORM_ADMOB
                    // The connection placement shares this unit id string with the normal native
                    // placement, while the main placement has its own.
                    unitId = "YOUR_ADMOB_NATIVE_UNIT_ID"
                    loadPriority = 6
                    priority = 6
                })
            }
        }

        adNativePlacementHighList.add(mainPlacement)
        adNativePlacementHighList.add(connectionPlacement)
        return adNativePlacementHighList
    }

    /**
     * Builds one normal-level native placement with a single admob native source.
     */
    private fun getNativeNormal(): List<AdPlacementInfo> {
        val adNativePlacementNormalList: MutableList<AdPlacementInfo> = mutableListOf()
        val normalPlacement = AdPlacementInfo().apply {
            placementName = PLACEMENT_NATIVE_NORMAL
            cacheCount = 1
            level = LEVEL_NORMAL
            failCount = FAIL_MAX_COUNT
            adInfos = mutableListOf<AdInfo>().apply {
                add(AdInfo().apply {
                    adType = AD_TYPE_NATIVE
                    platformType = PLATFORM_ADMOB
                    unitId = "YOUR_ADMOB_NATIVE_UNIT_ID"
                    loadPriority = 0
                    priority = 0
                })
            }
        }
        adNativePlacementNormalList.add(normalPlacement)
        return adNativePlacementNormalList
    }
}
