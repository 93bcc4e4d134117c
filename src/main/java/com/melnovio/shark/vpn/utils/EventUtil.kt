/*
 * Sends Firebase Analytics events, either with a bundle the caller supplies or with one shared
 * bundle of device and locale details. That shared bundle is built once, when the object is first
 * used, from the SIM country, the default locale, build fields and NetWorkUtil's network type.
 * Later changes, such as a switch of network, do not show up in it.
 */
package com.melnovio.shark.vpn.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.melnovio.shark.vpn.app.App
import java.util.Locale

object EventUtil {
    private var firebaseAnalytics: FirebaseAnalytics = Firebase.analytics
    /**
     * Runs getFirebaseParam during object initialisation, so App.instance and App.context are read
     * at that moment.
     */
    val bundle = getFirebaseParam()

    fun logEvent(eventKey: String, params: Bundle) {
        firebaseAnalytics.logEvent(eventKey, params)
    }

    fun logEvent(eventKey: String) {
        firebaseAnalytics.logEvent(eventKey, bundle)
    }

    @SuppressLint("HardwareIds")
    fun getFirebaseParam(): Bundle {
        val bundle = Bundle()
        val tm = App.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        //获取当前国家的 ISO 国家代码，即 CountryID
        if (TextUtils.isEmpty(tm.simCountryIso)) {
            val countryId = Locale.getDefault().country
            bundle.putString("country_code", countryId.uppercase(Locale.ROOT))
        } else {
            bundle.putString("country_code", tm.simCountryIso.uppercase(Locale.ROOT))
        }
        // For example, the locale en_US gives "en-US".
        bundle.putString("system_language", Locale.getDefault().language + "-" + Locale.getDefault().country.uppercase(Locale.ROOT))
        bundle.putString("android_version",  Build.VERSION.RELEASE)
        bundle.putString("device", Build.BRAND + Build.MODEL)
        bundle.putString("network", NetWorkUtil.getAPNType(App.context))
        bundle.putString("app_version", "1.1.3")
        return bundle
    }

}
