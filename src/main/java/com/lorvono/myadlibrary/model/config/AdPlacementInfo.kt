/*
 * Describes one named placement and the list of AdInfo units it holds, with cacheCount defaulting
 * to 1 and failCount to 3.
 */
package com.lorvono.myadlibrary.model.config

import androidx.annotation.Keep

@Keep
class AdPlacementInfo {
    /**
     * 定位Id
     */
    var placementName: String = ""

    var cacheCount: Int = 1

    var level: String = ""

    var failCount: Int = 3

    /**
     * 该定位下的广告计划列表
     **/
    var adInfos: MutableList<AdInfo> = arrayListOf()

}
