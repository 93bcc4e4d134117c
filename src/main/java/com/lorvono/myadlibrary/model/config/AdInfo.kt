/*
 * Describes one ad unit inside a placement: its type code, platform, unit id and two priority
 * values.
 */
package com.lorvono.myadlibrary.model.config

import androidx.annotation.Keep
import com.lorvono.myadlibrary.Constants

@Keep
class AdInfo {

    /**
     * 0：原生
     * 1：插屏
     */
    var adType: Int = 0

    var platformType: String = ""

    /**
     * 广告位Id
     */
    var unitId: String = ""

    /**
     * 预加载优先级
     */
    var loadPriority = 0

    var priority = 0

    /**
     * Maps adType to "native" or "inter" through the Constants codes and to an empty label for any
     * other value; platformType and priority are left out of the string.
     */
    override fun toString(): String {
        return "AdInfo(adType=${when (adType) {
            Constants.AD_TYPE_NATIVE -> {
                "native"
            }
            Constants.AD_TYPE_INTER -> {
                "inter"
            }

            else -> {
                ""
            }
        }}, unitId='$unitId', loadPriority=$loadPriority)"
    }

}
