/*
 * Holds the ad configuration that saveAdConfig and getAdConfig store as Gson JSON: interstitial
 * and native placement lists split into high and normal priority, plus a string-keyed click config
 * map.
 */
package com.lorvono.myadlibrary.model.config

import androidx.annotation.Keep

@Keep
class AdConfig {
    /**
     * 高优定位插屏
     */
    var adInterPlacementHigh = arrayListOf<AdPlacementInfo>()

    /**
     * 普通定位插屏
     */
    var adInterPlacementNormal = arrayListOf<AdPlacementInfo>()

    /**
     * 高优定位原生
     */
    var adNativePlacementHigh = arrayListOf<AdPlacementInfo>()

    /**
     * 普通定位原生
     */
    var adNativePlacementNormal = arrayListOf<AdPlacementInfo>()

    /**
     * 点击请求配置
     */
    var clickConfig = mutableMapOf<String, String>()
}
