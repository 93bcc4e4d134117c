package com.melnovio.shark.vpn.manager

import android.os.Bundle
import com.lorvono.myadlibrary.listener.AdStateListener
import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.ad.MyAdModel
import com.lorvono.myadlibrary.utils.showAdLog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.melnovio.shark.vpn.utils.EventUtil

object AdStatusManager {

    private val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics
    private val value = EventUtil.getFirebaseParam()

    private val listener = object : AdStateListener() {

        //广告请求
        override fun onAdRequest(adModel: MyAdModel) {
            super.onAdRequest(adModel)
            val eventName: String = when (adModel.adInfo.adType) {
                0 -> "adN_request_${adModel.level}"
                1 -> "ad_request_${adModel.level}"
                2 -> "adO_request_${adModel.level}"
                else -> "ad_request"
            }
            val bundle = Bundle()
            bundle.putAll(value)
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
            val eventName: String = when (adModel.adInfo.adType) {
                0 -> "adN_Loaded_${adModel.level}_${adModel.getNetWorkName()}"
                1 -> "ad_Loaded_${adModel.level}_${adModel.getNetWorkName()}"
                2 -> "adO_Loaded_${adModel.level}_${adModel.getNetWorkName()}"
                else -> "ad_Loaded"
            }

            val bundle = Bundle()
            bundle.putAll(value)
            bundle.putString("inter_unit_id", adModel.adInfo.unitId)
            bundle.putString("inter_platform_type", adModel.adInfo.platformType)
            val sucTime = ((adModel.loadedTime) / 1000).toInt().toString()
            bundle.putString("inter_load_suc_time", sucTime)
            firebaseAnalytics.logEvent(eventName, bundle)
            showAdLog("onAdLoaded network: ${adModel.getNetWorkName()} loadTime: $sucTime adInfo: ${adModel.adInfo}")
        }

        //广告加载失败！
        override fun onAdLoadFailed(adModel: MyAdModel) {
            super.onAdLoadFailed(adModel)
            val eventName: String = when (adModel.adInfo.adType) {
                0 -> "adN_loadFail_${adModel.level}"
                1 -> "ad_loadFail_${adModel.level}"
                2 -> "adO_loadFail_${adModel.level}"
                else -> "ad_loadFail"
            }
            val bundle = Bundle()
            bundle.putAll(value)
            bundle.putString("inter_unit_id", adModel.adInfo.unitId)
            bundle.putString("inter_platform_type", adModel.adInfo.platformType)
            bundle.putString("inter_error_code", adModel.loadErrorCode)
            bundle.putString("inter_error_msg", adModel.loadErrorMsg)
            firebaseAnalytics.logEvent(eventName, bundle)
            showAdLog("onAdLoadFailed ErrorCode: ${adModel.loadErrorCode} ErrorMsg: ${adModel.loadErrorMsg} adInfo: ${adModel.adInfo}")
        }

        //广告展示！
        override fun onInterAdDisplayed(adModel: MyAdModel) {
            super.onInterAdDisplayed(adModel)
            val eventName: String = when (adModel.adInfo.adType) {
                0 -> "adN_show_${adModel.level}_${adModel.getNetWorkName()}"
                1 -> "ad_show_${adModel.level}_${adModel.getNetWorkName()}"
                2 -> "adO_show_${adModel.level}_${adModel.getNetWorkName()}"
                else -> "ad_show"
            }
            val bundle = Bundle()
            bundle.putAll(value)
            bundle.putString("inter_unit_id", adModel.adInfo.unitId)
            bundle.putString("inter_platform_type", adModel.adInfo.platformType)
            bundle.putString("inter_function", adModel.adPlace)
            firebaseAnalytics.logEvent(eventName, bundle)
            showAdLog("onAdDisplayed adPlace: ${adModel.adPlace} adInfo: ${adModel.adInfo}")
        }

        //广告展示失败！
        override fun onInterAdShowFailed(adModel: MyAdModel) {
            super.onInterAdShowFailed(adModel)
            val eventName: String = when (adModel.adInfo.adType) {
                0 -> "adN_showFail_${adModel.level}_${adModel.getNetWorkName()}"
                1 -> "ad_showFail_${adModel.level}_${adModel.getNetWorkName()}"
                2 -> "adO_showFail_${adModel.level}_${adModel.getNetWorkName()}"
                else -> "ad_showFail"
            }
            val bundle = Bundle()
            bundle.putAll(value)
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
            val eventName: String = when (adModel.adInfo.adType) {
                0 -> "adN_click_${adModel.level}_${adModel.getNetWorkName()}"
                1 -> "ad_click_${adModel.level}_${adModel.getNetWorkName()}"
                2 -> "adO_click_${adModel.level}_${adModel.getNetWorkName()}"
                else -> "ad_click"
            }
            val bundle = Bundle()
            bundle.putAll(value)
            bundle.putString("inter_unit_id", adModel.adInfo.unitId)
            bundle.putString("inter_platform_type", adModel.adInfo.platformType)
            bundle.putString("inter_function", adModel.adPlace)
            firebaseAnalytics.logEvent(eventName, bundle)
            showAdLog("onAdClicked adPlace: ${adModel.adPlace} adInfo: ${adModel.adInfo}")
        }

        //广告关闭！
        override fun onInterAdClosed(curAdModel: MyAdModel) {
            super.onInterAdClosed(curAdModel)
            showAdLog("onInterAdClosed adPlace: ${curAdModel.adPlace} adInfo: ${curAdModel.adInfo}")
        }

        //原生广告展示！
        override fun onNativeAdDisplayed(curAdModel: MyAdModel) {
            super.onNativeAdDisplayed(curAdModel)
            onInterAdDisplayed(curAdModel)
        }

        //原生广告被点击！
        override fun onNativeAdClicked(curAdModel: MyAdModel) {
            super.onNativeAdClicked(curAdModel)
            onInterAdClicked(curAdModel)
        }

        //尝试展示
        override fun onAdTryShow(adPlace: String, adTypeInter: Int) {
            super.onAdTryShow(adPlace, adTypeInter)
            val eventName: String = when (adTypeInter) {
                0 -> "adN_try_show"
                1 -> "ad_try_show"
                2 -> "adO_try_show"
                else -> "ad_try_show"
            }
            val bundle = Bundle()
            bundle.putAll(value)
            bundle.putString("inter_function", adPlace)
            firebaseAnalytics.logEvent(eventName, bundle)
            when (adTypeInter) {
                0 -> {
                    showAdLog("onAdTryShow native adPlace: $adPlace")
                }
                1 -> {
                    showAdLog("onAdTryShow inter adPlace: $adPlace")
                }
                2 -> {
                    showAdLog("onAdTryShow open adPlace: $adPlace")
                }
            }
        }

        //正常类型广告尝试展示
        override fun onAdTryShowNormal(adPlace: String, adTypeInter: Int) {
            super.onAdTryShowNormal(adPlace, adTypeInter)
            val eventName: String = when (adTypeInter) {
                0 -> "adN_try_show_normal"
                1 -> "ad_try_show_normal"
                2 -> "adO_try_show_normal"
                else -> "ad_try_show_normal"
            }
            val bundle = Bundle()
            bundle.putAll(value)
            bundle.putString("inter_function", adPlace)
            firebaseAnalytics.logEvent(eventName, bundle)
            when (adTypeInter) {
                0 -> {
                    showAdLog("onAdTryShowNormal native adPlace: $adPlace")
                }
                1 -> {
                    showAdLog("onAdTryShowNormal inter adPlace: $adPlace")
                }
                2 -> {
                    showAdLog("onAdTryShowNormal open adPlace: $adPlace")
                }
            }
        }

        //广告达到限制
        override fun onAdLimited(adPlace: String, adTypeInter: Int) {
            super.onAdLimited(adPlace, adTypeInter)
            val eventName: String = when (adTypeInter) {
                0 -> "adN_limited"
                1 -> "ad_limited"
                2 -> "adO_limited"
                else -> "ad_limited"
            }
            val bundle = Bundle()
            bundle.putAll(value)
            bundle.putString("inter_function", adPlace)
            firebaseAnalytics.logEvent(eventName, bundle)
            when (adTypeInter) {
                0 -> {
                    showAdLog("onAdLimited native adPlace: $adPlace")
                }
                1 -> {
                    showAdLog("onAdLimited inter adPlace: $adPlace")
                }
                2 -> {
                    showAdLog("onAdLimited open adPlace: $adPlace")
                }
            }
        }

        //广告暂无缓存
        override fun onAdUnLoaded(adPlace: String, adTypeInter: Int) {
            super.onAdUnLoaded(adPlace, adTypeInter)
            val eventName: String = when (adTypeInter) {
                0 -> "adN_unLoaded"
                1 -> "ad_unLoaded"
                2 -> "adO_unLoaded"
                else -> "ad_unLoaded"
            }
            val bundle = Bundle()
            bundle.putAll(value)
            bundle.putString("inter_function", adPlace)
            firebaseAnalytics.logEvent(eventName, bundle)
            when (adTypeInter) {
                0 -> {
                    showAdLog("onAdUnLoaded native adPlace: $adPlace")
                }
                1 -> {
                    showAdLog("onAdUnLoaded inter adPlace: $adPlace")
                }
                2 -> {
                    showAdLog("onAdUnLoaded open adPlace: $adPlace")
                }
            }
        }

        //广告已逾期
        override fun onAdOverdue(adModel: MyAdModel) {
            super.onAdOverdue(adModel)
            val eventName: String = when (adModel.adInfo.adType) {
                0 -> "adN_overdue_${adModel.adInfo.platformType}"
                1 -> "ad_overdue_${adModel.adInfo.platformType}"
                2 -> "adO_overdue_${adModel.adInfo.platformType}"
                else -> "ad_overdue"
            }
            firebaseAnalytics.logEvent(eventName, value)
            showAdLog("onAdOverdue adInfo: ${adModel.adInfo}")
        }

    }

    fun initListener() {
        AdManager.addStateListener(listener)
    }
}
