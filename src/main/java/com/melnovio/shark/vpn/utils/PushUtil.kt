/*
 * Reports app lifecycle and VPN connection events to a push endpoint as JSON. Each event is built
 * from a shared map of device and app parameters plus its own fields. init() must run first: it
 * loads or creates the persisted user id that every payload carries, then sends either an install
 * or an open event. Every send goes through pushData, which runs on GlobalScope and retries using
 * the shared failedCount. A successful connection starts a self-rescheduling heartbeat that runs
 * until stopHeart() clears isVpnConnected and cancels the pending job.
 */
package com.melnovio.shark.vpn.utils

import android.os.Build
import android.webkit.WebSettings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.melnovio.shark.vpn.app.App
import com.melnovio.shark.vpn.http.ApiService
import com.melnovio.shark.vpn.http.HttpUtil
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

object PushUtil {
    const val EVENT_INSTALL = 1
    const val EVENT_OPEN = 2
    const val EVENT_START = 3
    const val EVENT_CANCEL = 4
    const val EVENT_SUCCESS = 5
    const val EVENT_FAILED = 6
    const val EVENT_HEART = 7
    /**
     * Persisted id sent as userId; it stays empty until init() runs.
     */
    var uuid = ""
    var isVpnConnected = false
    /**
     * Counts consecutive send failures across all event types; any successful send resets it.
     */
    var failedCount = 0
    var liveTime = 0
    /**
     * Holds only the most recently launched heartbeat coroutine, because each heartbeat launches
     * its successor.
     */
    private var heartJob: Job? = null

    /**
     * Created on first use, so the HTTP client is not touched until the first event is sent.
     */
    val httpUtil: ApiService by lazy { HttpUtil.getInstance().pushService }

    fun init() {
        // A missing value comes back as null, and toString turns it into the text "null", which is
        // why the check below tests for it.
        uuid = MMKVUtil.getString("MMKV_KEY_UUID").toString()
        // The fresh id is saved before the install event, so every later launch takes the open
        // branch.
        if (uuid.isEmpty() || uuid == "null") {
            uuid = UUID.randomUUID().toString()
            MMKVUtil.saveString("MMKV_KEY_UUID", uuid)
            pushInstall()
        } else {
            pushOpen()
        }
    }

    private fun pushInstall() {
        LogUtil.showHttpLog("http start==>pushInstall")
        val param = getParam().apply {
            put("eventType", EVENT_INSTALL)
        }
        pushData({ httpUtil.pushData(getRequestBody(param)) }, EVENT_INSTALL)
    }

    private fun pushOpen() {
        LogUtil.showHttpLog("http start==>pushOpen")
        val param = getParam().apply {
            put("eventType", EVENT_OPEN)
        }
        pushData({ httpUtil.pushData(getRequestBody(param)) }, EVENT_OPEN)
    }

    /**
     * Connection events overwrite the empty placeholders that getParam sets for protocol, server
     * address and port.
     */
    fun pushStart(connectionProtocol: Int, vpsIp: String, port: String) {
        LogUtil.showHttpLog("http start==>pushStart")
        val param = getParam().apply {
            put("eventType", EVENT_START)
            put("connectionProtocol", connectionProtocol)
            put("vpsIp", vpsIp)
            put("port", port)
        }
        pushData({ httpUtil.pushData(getRequestBody(param)) }, EVENT_START)
    }

    fun pushCancel(connectionProtocol: Int, vpsIp: String, port: String) {
        LogUtil.showHttpLog("http start==>pushCancel")
        val param = getParam().apply {
            put("eventType", EVENT_CANCEL)
            put("connectionProtocol", connectionProtocol)
            put("vpsIp", vpsIp)
            put("port", port)
        }
        pushData({ httpUtil.pushData(getRequestBody(param)) }, EVENT_CANCEL)
    }

    fun pushSuccess(connectionProtocol: Int, vpsIp: String, port: String) {
        LogUtil.showHttpLog("http start==>pushSuccess")
        val param = getParam().apply {
            put("eventType", EVENT_SUCCESS)
            put("connectionProtocol", connectionProtocol)
            put("vpsIp", vpsIp)
            put("port", port)
        }
        pushData({ httpUtil.pushData(getRequestBody(param)) }, EVENT_SUCCESS)
        // Set once the SUCCESS send has been queued, without waiting for it to finish; the
        // heartbeat checks this flag after each wait.
        isVpnConnected = true
        // A new session counts its live time from zero.
        liveTime = 0
        // Example: liveTime goes from 0 to 1 on this call, so the first heartbeat reports
        // timeLength 1 after 60 seconds and the next reports 2 after 120 seconds.
        pushHeart(connectionProtocol, vpsIp, port)
    }

    fun pushFailed(connectionProtocol: Int, vpsIp: String, port: String) {
        LogUtil.showHttpLog("http start==>pushFailed")
        val param = getParam().apply {
            put("eventType", EVENT_FAILED)
            put("connectionProtocol", connectionProtocol)
            put("vpsIp", vpsIp)
            put("port", port)
        }
        pushData({ httpUtil.pushData(getRequestBody(param)) }, EVENT_FAILED)
    }

    fun pushHeart(connectionProtocol: Int, vpsIp: String, port: String) {
        LogUtil.showHttpLog("http start==>pushHeart")
        liveTime += 1
        val param = getParam().apply {
            put("eventType", EVENT_HEART)
            put("timeLength", liveTime)
            put("connectionProtocol", connectionProtocol)
            put("vpsIp", vpsIp)
            put("port", port)
        }
        // The recursive call below launches a separate GlobalScope coroutine and stores it here,
        // after which the current job finishes, so stopHeart cancels whichever wait is pending.
        heartJob = GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // The payload, including timeLength, is built before this wait, so each heartbeat
                // reports the liveTime value from the call that scheduled it. Each pass
                // increments it once, so with the 60-second delay timeLength grows by one per
                // minute.
                delay(1000 * 60)
                // Heartbeat stops once stopHeart() has cleared the flag
                if (!isVpnConnected) return@withContext
                try {
                    // Heartbeat failures are only logged: they neither change failedCount nor stop
                    // the next beat from being scheduled.
                    httpUtil.pushData(getRequestBody(param))
                } catch (e: Throwable) {
                    e.printStackTrace()
                    LogUtil.showHttpLog("error==>${e.localizedMessage}")
                }
                // Schedule the next heartbeat with an incremented live time
                pushHeart(connectionProtocol, vpsIp, port)
            }
        }
    }

    fun stopHeart() {
        isVpnConnected = false
        // Ends the waiting loop, so a quick reconnect does not leave two loops running.
        heartJob?.cancel()
    }

    /**
     * type is used only in the log line.
     */
    fun pushData(block: suspend CoroutineScope.() -> ResponseBody, type: Int) {
        GlobalScope.launch {
            try {
                block()
                // Any success clears the shared count, so a later failure starts with the full
                // retry budget again.
                failedCount = 0
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.showHttpLog("error==>${e.localizedMessage}, eventType = $type")
                failedCount += 1
                // Retry while the consecutive failure count stays within the limit
                if (failedCount <= 3) pushData(block, type)
            }
        }
    }

    /**
     * Returns a fresh map on every call, so each event can add or overwrite keys without affecting
     * other events.
     */
    fun getParam(): HashMap<String, Any> {
        val param = hashMapOf<String, Any>()
        param.put("userId", uuid)
        param.put("appid", "6")
        param.put("eventType", "")
        param.put("connectionProtocol", "")
        param.put("vpsIp", "")
        param.put("port", "")
        // A missing entry becomes the text "null" because toString is called on the looked-up
        // value.
        param.put("country", EventUtil.bundle["country_code"].toString())
        param.put("networkType", EventUtil.bundle["network"].toString())
        // Region code of the default locale, which is empty when the locale has none.
        param.put("deviceLanguage", Locale.getDefault().country.uppercase(Locale.ROOT))
        param.put("version", "1.1.3")
        param.put("androidVersion", Build.VERSION.RELEASE)
        param.put("sdkVersion", Build.VERSION.SDK_INT)
        param.put("product", Build.PRODUCT)
        param.put("brand", Build.BRAND)
        param.put("manufacture", Build.MANUFACTURER)
        param.put("display", Build.DISPLAY)
        param.put("hardware", Build.HARDWARE)
        param.put("appRelease", Build.VERSION.RELEASE)
        param.put("mnc", App.context.resources.configuration.mnc)
        param.put("mcc", App.context.resources.configuration.mcc)
        // Both lookups run on the calling thread each time a payload is built.
        param.put("gaid", getGAID())
        param.put("webuseragent", getWebUserAgent())
        param.put("useragent", System.getProperty("http.agent"))
        param.put("remark", "")
        param.put("timeLength", 0)
        return param
    }

    /**
     * Any exception from the advertising id lookup yields an empty string, so building the payload
     * does not fail here.
     */
    fun getGAID(): String {
        return try {
            AdvertisingIdClient.getAdvertisingIdInfo(App.context).id.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Falls back to an empty string when WebView cannot supply its default user agent.
     */
    fun getWebUserAgent(): String {
        var webUserAgent = ""
        try {
            webUserAgent = WebSettings.getDefaultUserAgent(App.context)
        } catch (e: Exception) {
        }
        return webUserAgent
    }

    /**
     * Gson writes each value by its runtime type, so sdkVersion becomes a JSON number and port a
     * JSON string.
     */
    fun getRequestBody(map: HashMap<String, Any>): RequestBody {
        return RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
    }
}
