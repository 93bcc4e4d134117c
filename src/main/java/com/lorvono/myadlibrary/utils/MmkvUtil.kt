/*
 * Persists the ad config and the click record map as Gson JSON strings in the default MMKV
 * instance. Config reads fall back to Constants.defaultConfig when nothing is stored.
 */
package com.lorvono.myadlibrary.utils

import android.text.TextUtils
import com.lorvono.myadlibrary.Constants
import com.lorvono.myadlibrary.model.config.AdConfig
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

fun saveAdConfig(config: AdConfig) {
    MMKV.defaultMMKV().removeValueForKey(Constants.MMKV_KEY_AD_CONFIG)
    val data = Gson().toJson(config)
    showAdLog("saveAdConfig data = $data")
    MMKV.defaultMMKV().putString(Constants.MMKV_KEY_AD_CONFIG, data).apply()

}

fun getAdConfig(): AdConfig {
    val data = MMKV.defaultMMKV().getString(Constants.MMKV_KEY_AD_CONFIG, "")
    // An absent or empty stored string yields Constants.defaultConfig. An exception that Gson
    // throws while parsing is not caught here and reaches the caller.
    return if (!TextUtils.isEmpty(data)) {
        Gson().fromJson(data, AdConfig::class.java)
    } else {
        Constants.defaultConfig
    }

}

fun getClickRecord(): Map<String, java.util.ArrayList<String>> {

    var  recordModel: Map<String, java.util.ArrayList<String>> = HashMap()
    val data = MMKV.defaultMMKV().getString(Constants.MMKV_KEY_CLICK_RECORD, "")
    if (!TextUtils.isEmpty(data)) {
        val gson = Gson()
        try {
            // Only the raw HashMap class is passed, so Gson gets no key or element types. If
            // parsing fails, the message is logged and the empty map is returned.
            recordModel =
                gson.fromJson(data, recordModel.javaClass)
        }catch (e:Exception) {
            e.localizedMessage?.let { showAdLog(it) }
        }

    }
    return recordModel
}

/**
 * Overwrites the whole stored record map with its JSON form.
 */
fun saveClickRecord(recordModel: Map<String, java.util.ArrayList<String>>) {
    val data = Gson().toJson(recordModel)
    MMKV.defaultMMKV().putString(Constants.MMKV_KEY_CLICK_RECORD, data).apply()

}
