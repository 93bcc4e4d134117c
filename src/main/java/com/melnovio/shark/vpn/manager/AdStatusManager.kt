/*
 * Turns ad lifecycle callbacks from the ad library into Firebase Analytics events and debug log
 * lines. A single listener object is registered with AdManager through initListener. From then on,
 * each callback builds an event name from the ad type (native, interstitial or open), usually with
 * the ad's level and network appended. It then copies the shared base parameters into a new
 * Bundle, adds per-event keys and logs the event. Native display and click callbacks reuse the
 * interstitial handlers, so both formats share one reporting path, while close and has-loaded
 * callbacks only write log lines.
 */
package com.melnovio.shark.vpn.manager

import android.os.Bundle
import com.lorvono.myadlibrary.Constants
import com.lorvono.myadlibrary.listener.AdStateListener
import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.ad.MyAdModel
import com.lorvono.myadlibrary.utils.showAdLog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.melnovio.shark.vpn.utils.EventUtil

object AdStatusManager {

    /**
     * Obtained once, when AdStatusManager is first touched, and shared by every callback.
     */
    private val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics
    /**
     * Fetched a single time at object initialization and reused by every event, so each event
     * carries whatever this Bundle holds when it is logged.
     */
    private val firebaseParam = EventUtil.getFirebaseParam()

    /**
     * Each override calls super first so the base AdStateListener behaviour still runs, then
     * reports the event.
     */
    private val listener = object : AdStateListener() {

        //广告请求
        override fun onAdRequest(adModel: MyAdModel) {
            super.onAdRequest(adModel)
            // The prefix marks the ad type (adN_ native, ad_ interstitial, adO_ open) and the
            // level is appended, so an interstitial at level 2 logs "ad_request_2". Unknown types
            // fall back to a plain "ad_request" with no level.
            val eventName: String = when (adModel.adInfo.adType) {
                Constants.AD_TYPE_NATIVE -> "adN_request_${adModel.level}"
                Constants.AD_TYPE_INTER -> "ad_request_${adModel.level}"
                Constants.AD_TYPE_OPEN -> "adO_request_${adModel.level}"
                else -> "ad_request"
            }
            val bundle = Bundle()
            // Base parameters go in first, so the per-event keys set after them win if a key name
            // repeats.
            bundle.putAll(firebaseParam)
            bundle.putString("inter_unit_id", adModel.adInfo.unitId)
            bundle.putString("inter_platform_type", adModel.adInfo.platformType)
            firebaseAnalytics.logEvent(eventName, bundle)
            showAdLog("onAdRequest adInfo: ${adModel.adInfo}")
        }

        override fun adHasLoaded(adModel: MyAdModel) {
            super.adHasLoaded(adModel)
            showAdLog("adHasLoaded network: ${adModel.getNetWorkName()} adInfo: ${adModel.adInfo}")
        }

        //广告加载成功！
        override fun onAdLoaded(adModel: MyAdModel) {
            super.onAdLoaded(adModel)
            // The network name follows the level, so a native ad at level 1 from network N gives
            // "adN_Loaded_1_N".
            val eventName: String = when (adModel.adInfo.adType) {
                Constants.AD_TYPE_NATIVE -> "adN_Loaded_${adModel.level}_${adModel.getNetWorkName()}"
                Constants.AD_TYPE_INTER -> "ad_Loaded_${adModel.level}_${adModel.getNetWorkName()}"
                Constants.AD_TYPE_OPEN -> "adO_Loaded_${adModel.level}_${adModel.getNetWorkName()}"
                else -> "ad_Loaded"
            }

            val bundle = Bundle()
            bundle.putAll(firebaseParam)
            bundle.putString("inter_unit_id", adModel.adInfo.unitId)
            bundle.putString("inter_platform_type", adModel.adInfo.platformType)
            // Divides by 1000 and truncates to a whole number: a loadedTime of 2500 is reported as
            // "2", and anything under 1000 as "0".
            val sucTime = ((adModel.loadedTime) / 1000).toInt().toString()
            bundle.putString("inter_load_suc_time", sucTime)
            firebaseAnalytics.logEvent(eventName, bundle)
            showAdLog("onAdLoaded network: ${adModel.getNetWorkName()} loadTime: $sucTime adInfo: ${adModel.adInfo}")
        }

        //广告加载失败！
        override fun onAdLoadFailed(adModel: MyAdModel) {
            super.onAdLoadFailed(adModel)
            val eventName: String = when (adModel.adInfo.adType) {
                Constants.AD_TYPE_NATIVE -> "adN_loadFail_${adModel.level}"
                Constants.AD_TYPE_INTER -> "ad_loadFail_${adModel.level}"
                Constants.AD_TYPE_OPEN -> "adO_loadFail_${adModel.level}"
                else -> "ad_loadFail"
            }
            val bundle = Bundle()
            bundle.putAll(firebaseParam)
            bundle.putString("inter_unit_id", adModel.adInfo.unitId)
            bundle.putString("inter_platform_type", adModel.adInfo.platformType)
            // Load failures carry the load error fields; show failures below use the separate show
            // error fields instead.
            bundle.putString("inter_error_code", adModel.loadErrorCode)
            bundle.putString("inter_error_msg", adModel.loadErrorMsg)
            firebaseAnalytics.logEvent(eventName, bundle)
            showAdLog("onAdLoadFailed ErrorCode: ${adModel.loadErrorCode} ErrorMsg: ${adModel.loadErrorMsg} adInfo: ${adModel.adInfo}")
        }

        //广告展示！
        override fun onInterAdDisplayed(adModel: MyAdModel) {
            super.onInterAdDisplayed(adModel)
            // Also reached for native ads through onNativeAdDisplayed, and the AD_TYPE_NATIVE
            // branch then yields an adN_show name.
            val eventName: String = when (adModel.adInfo.adType) {
                Constants.AD_TYPE_NATIVE -> "adN_show_${adModel.level}_${adModel.getNetWorkName()}"
                Constants.AD_TYPE_INTER -> "ad_show_${adModel.level}_${adModel.getNetWorkName()}"
                Constants.AD_TYPE_OPEN -> "adO_show_${adModel.level}_${adModel.getNetWorkName()}"
                else -> "ad_show"
            }
            val bundle = Bundle()
            bundle.putAll(firebaseParam)
            bundle.putString("inter_unit_id", adModel.adInfo.unitId)
            bundle.putString("inter_platform_type", adModel.adInfo.platformType)
            // inter_function carries the placement that asked for the ad; request, load and
            // load-failure events omit it.
            bundle.putString("inter_function", adModel.adPlace)
            firebaseAnalytics.logEvent(eventName, bundle)
            showAdLog("onAdDisplayed adPlace: ${adModel.adPlace} adInfo: ${adModel.adInfo}")
        }

        //广告展示失败！
        override fun onInterAdShowFailed(adModel: MyAdModel) {
            super.onInterAdShowFailed(adModel)
            // Same naming as the display event with showFail, so a level 3 open ad from network N
            // logs "adO_showFail_3_N".
            val eventName: String = when (adModel.adInfo.adType) {
                Constants.AD_TYPE_NATIVE -> "adN_showFail_${adModel.level}_${adModel.getNetWorkName()}"
                Constants.AD_TYPE_INTER -> "ad_showFail_${adModel.level}_${adModel.getNetWorkName()}"
                Constants.AD_TYPE_OPEN -> "adO_showFail_${adModel.level}_${adModel.getNetWorkName()}"
                else -> "ad_showFail"
            }
            val bundle = Bundle()
            bundle.putAll(firebaseParam)
            bundle.putString("inter_unit_id", adModel.adInfo.unitId)
            bundle.putString("inter_platform_type", adModel.adInfo.platformType)
            bundle.putString("inter_function", adModel.adPlace)
            bundle.putString("inter_error_code", adModel.showErrorCode)
            bundle.putString("inter_error_msg", adModel.showErrorMsg)
            firebaseAnalytics.logEvent(eventName, bundle)
            showAdLog("onAdShowFailed ErrorCode: ${adModel.showErrorCode} ErrorMsg: ${adModel.showErrorMsg} adInfo: ${adModel.adInfo}")
        }

        //广告被点击！
        override fun onInterAdClicked(adModel: MyAdModel) {
            super.onInterAdClicked(adModel)
            // Also reached for native clicks through onNativeAdClicked, producing "adN_click_..."
            // names.
            val eventName: String = when (adModel.adInfo.adType) {
                Constants.AD_TYPE_NATIVE -> "adN_click_${adModel.level}_${adModel.getNetWorkName()}"
                Constants.AD_TYPE_INTER -> "ad_click_${adModel.level}_${adModel.getNetWorkName()}"
                Constants.AD_TYPE_OPEN -> "adO_click_${adModel.level}_${adModel.getNetWorkName()}"
                else -> "ad_click"
            }
            val bundle = Bundle()
            bundle.putAll(firebaseParam)
            bundle.putString("inter_unit_id", adModel.adInfo.unitId)
            bundle.putString("inter_platform_type", adModel.adInfo.platformType)
            bundle.putString("inter_function", adModel.adPlace)
            firebaseAnalytics.logEvent(eventName, bundle)
            showAdLog("onAdClicked adPlace: ${adModel.adPlace} adInfo: ${adModel.adInfo}")
        }

        //广告关闭！
        override fun onInterAdClosed(curAdModel: MyAdModel) {
            // Closing produces only a log line; no analytics event is sent.
            super.onInterAdClosed(curAdModel)
            showAdLog("onInterAdClosed adPlace: ${curAdModel.adPlace} adInfo: ${curAdModel.adInfo}")
        }

        //原生广告展示！
        override fun onNativeAdDisplayed(curAdModel: MyAdModel) {
            super.onNativeAdDisplayed(curAdModel)
            // Routes the native display through the interstitial handler, which also calls
            // super.onInterAdDisplayed, so the base class sees both the native and the
            // interstitial hook for one native display.
            onInterAdDisplayed(curAdModel)
        }

        //原生广告被点击！
        override fun onNativeAdClicked(curAdModel: MyAdModel) {
            super.onNativeAdClicked(curAdModel)
            // Same delegation as for display: one native click runs both the native and the
            // interstitial super hooks and logs a single click event.
            onInterAdClicked(curAdModel)
        }

        //尝试展示
        override fun onAdTryShow(adPlace: String, adTypeInter: Int) {
            super.onAdTryShow(adPlace, adTypeInter)
            // Here the type comes as a parameter rather than from an ad model, and there is no
            // level or network, so each type gets a fixed name. An unrecognised type is reported
            // under the interstitial name "ad_try_show".
            val eventName: String = when (adTypeInter) {
                Constants.AD_TYPE_NATIVE -> "adN_try_show"
                Constants.AD_TYPE_INTER -> "ad_try_show"
                Constants.AD_TYPE_OPEN -> "adO_try_show"
                else -> "ad_try_show"
            }
            val bundle = Bundle()
            bundle.putAll(firebaseParam)
            bundle.putString("inter_function", adPlace)
            firebaseAnalytics.logEvent(eventName, bundle)
            // This when has no else branch, so an unrecognised type still logs the analytics event
            // but writes no log line.
            when (adTypeInter) {
                Constants.AD_TYPE_NATIVE -> {
                    showAdLog("onAdTryShow native adPlace: $adPlace")
                }
                Constants.AD_TYPE_INTER -> {
                    showAdLog("onAdTryShow inter adPlace: $adPlace")
                }
                Constants.AD_TYPE_OPEN -> {
                    showAdLog("onAdTryShow open adPlace: $adPlace")
                }
            }
        }

        //正常类型广告尝试展示
        override fun onAdTryShowNormal(adPlace: String, adTypeInter: Int) {
            super.onAdTryShowNormal(adPlace, adTypeInter)
            // Same scheme as onAdTryShow with a "_normal" suffix; unknown types again share the
            // interstitial name.
            val eventName: String = when (adTypeInter) {
                Constants.AD_TYPE_NATIVE -> "adN_try_show_normal"
                Constants.AD_TYPE_INTER -> "ad_try_show_normal"
                Constants.AD_TYPE_OPEN -> "adO_try_show_normal"
                else -> "ad_try_show_normal"
            }
            val bundle = Bundle()
            bundle.putAll(firebaseParam)
            bundle.putString("inter_function", adPlace)
            firebaseAnalytics.logEvent(eventName, bundle)
            when (adTypeInter) {
                Constants.AD_TYPE_NATIVE -> {
                    showAdLog("onAdTryShowNormal native adPlace: $adPlace")
                }
                Constants.AD_TYPE_INTER -> {
                    showAdLog("onAdTryShowNormal inter adPlace: $adPlace")
                }
                Constants.AD_TYPE_OPEN -> {
                    showAdLog("onAdTryShowNormal open adPlace: $adPlace")
                }
            }
        }

        //广告达到限制
        override fun onAdLimited(adPlace: String, adTypeInter: Int) {
            super.onAdLimited(adPlace, adTypeInter)
            // Fixed per-type names: a native placement that hits its limit logs "adN_limited", and
            // unknown types log "ad_limited" like interstitials.
            val eventName: String = when (adTypeInter) {
                Constants.AD_TYPE_NATIVE -> "adN_limited"
                Constants.AD_TYPE_INTER -> "ad_limited"
                Constants.AD_TYPE_OPEN -> "adO_limited"
                else -> "ad_limited"
            }
            val bundle = Bundle()
            bundle.putAll(firebaseParam)
            bundle.putString("inter_function", adPlace)
            firebaseAnalytics.logEvent(eventName, bundle)
            // Like the try-show handlers, only the three known types write a log line.
            when (adTypeInter) {
                Constants.AD_TYPE_NATIVE -> {
                    showAdLog("onAdLimited native adPlace: $adPlace")
                }
                Constants.AD_TYPE_INTER -> {
                    showAdLog("onAdLimited inter adPlace: $adPlace")
                }
                Constants.AD_TYPE_OPEN -> {
                    showAdLog("onAdLimited open adPlace: $adPlace")
                }
            }
        }

        //广告暂无缓存
        override fun onAdUnLoaded(adPlace: String, adTypeInter: Int) {
            super.onAdUnLoaded(adPlace, adTypeInter)
            // Reported when a placement asks for an ad with nothing cached, using the same
            // per-type naming and fallback as onAdLimited.
            val eventName: String = when (adTypeInter) {
                Constants.AD_TYPE_NATIVE -> "adN_unLoaded"
                Constants.AD_TYPE_INTER -> "ad_unLoaded"
                Constants.AD_TYPE_OPEN -> "adO_unLoaded"
                else -> "ad_unLoaded"
            }
            val bundle = Bundle()
            bundle.putAll(firebaseParam)
            bundle.putString("inter_function", adPlace)
            firebaseAnalytics.logEvent(eventName, bundle)
            when (adTypeInter) {
                Constants.AD_TYPE_NATIVE -> {
                    showAdLog("onAdUnLoaded native adPlace: $adPlace")
                }
                Constants.AD_TYPE_INTER -> {
                    showAdLog("onAdUnLoaded inter adPlace: $adPlace")
                }
                Constants.AD_TYPE_OPEN -> {
                    showAdLog("onAdUnLoaded open adPlace: $adPlace")
                }
            }
        }

        //广告已逾期
        override fun onAdOverdue(adModel: MyAdModel) {
            super.onAdOverdue(adModel)
            // Overdue names end in the platform type instead of level and network, so an
            // interstitial of platform X logs "ad_overdue_X".
            val eventName: String = when (adModel.adInfo.adType) {
                Constants.AD_TYPE_NATIVE -> "adN_overdue_${adModel.adInfo.platformType}"
                Constants.AD_TYPE_INTER -> "ad_overdue_${adModel.adInfo.platformType}"
                Constants.AD_TYPE_OPEN -> "adO_overdue_${adModel.adInfo.platformType}"
                else -> "ad_overdue"
            }
            // Sends the shared base Bundle itself rather than a fresh one, and adds no unit id,
            // platform or placement keys.
            firebaseAnalytics.logEvent(eventName, firebaseParam)
            showAdLog("onAdOverdue adInfo: ${adModel.adInfo}")
        }

    }

    /**
     * Registers the listener with AdManager; no ad event is reported to analytics until this runs.
     * Nothing here prevents repeated calls from adding the same listener again.
     */
    fun initListener() {
        AdManager.addStateListener(listener)
    }
}
