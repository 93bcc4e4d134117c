/*
 * Requests the server list and exposes the response through the config LiveData, which
 * ServerActivity observes. The request body is JSON built from a fixed appCode and a country code
 * taken from EventUtil's bundle. Failures are reported under index 99, which ServerActivity uses
 * to switch to its built-in server.
 */
package com.melnovio.shark.vpn.ui

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.melnovio.shark.vpn.base.BaseViewModel
import com.melnovio.shark.vpn.model.Config
import com.melnovio.shark.vpn.utils.EventUtil
import com.melnovio.shark.vpn.utils.LogUtil
import okhttp3.MediaType
import okhttp3.RequestBody

class ServerViewModel : BaseViewModel() {
    var config = MutableLiveData<Config>()

    fun getServerList() {
        LogUtil.showAdLog("getServerList  MainViewModel")
        val map = hashMapOf<String, String>()
        map["appCode"] = "6"
        var countryCode = "${EventUtil.bundle["country_code"]}"
        // An empty country code is replaced with "US" before it is put in the request.
        if (countryCode.isEmpty()) {
            countryCode = "US"
        }
        map["countryCode"] = countryCode
        val json = Gson().toJson(map)
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        // The result is delivered into config. The final 99 tags this call so that errorResult can
        // tell its failures apart from other requests.
        launch({ httpUtil.getServerList(body) }, config, false, false, 99)
    }
}
