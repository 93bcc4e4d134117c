/*
 * Holds LiveData for the main screen: a click throttle, the public IP string, its lookup details,
 * the selected server and the server list config. Each fetch method hands a request lambda and a
 * target LiveData to the base class launch helpers, which publish the result.
 */
package com.melnovio.shark.vpn.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.melnovio.shark.vpn.base.BaseViewModel
import com.melnovio.shark.vpn.model.Config
import com.melnovio.shark.vpn.model.IpInfo
import com.melnovio.shark.vpn.model.VpnModel
import com.melnovio.shark.vpn.utils.EventUtil
import com.melnovio.shark.vpn.utils.LogUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

class MainViewModel : BaseViewModel() {
    val isClickable = MutableLiveData<Boolean>()
    fun btnClicked() {
        // Disables clicks immediately and re-enables them one second later in viewModelScope, so
        // the delay is cancelled if the model is cleared.
        isClickable.value = false
        viewModelScope.launch {
            delay(1000)
            isClickable.value = true
        }
    }

    val ipString = MutableLiveData<String>()
    fun getIp(isShow: Boolean = false) {
        launchString(
            {
                httpUtilIp.getIp()
            }, ipString, isShow
        )
    }

    val ipInfoNew = MutableLiveData<IpInfo>()
    fun getIpInfo(ip: String, isShow: Boolean = false) {
        launchIpInfo(
            { httpUtilIpInfo.getIpInfo(ip, "us") }, ipInfoNew, isShow
        )
    }

    /**
     * 修改服务器的liveData
     */
    val changeServer = MutableLiveData<VpnModel>()
    fun setChangeServer(vpnModel: VpnModel) {
        changeServer.postValue(vpnModel)
    }

    var config = MutableLiveData<Config>()
    fun getServerList() {
        LogUtil.showAdLog("getServerList  MainViewModel")
        val map = HashMap<String, String>()
        map["appCode"] = "6"
        val countryCode = EventUtil.bundle.get("country_code")?.toString().orEmpty()
        // An empty or absent country code falls back to "US"; for example, a bundle without
        // country_code sends countryCode US.
        map["countryCode"] = if (countryCode.isEmpty()) "US" else countryCode
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(map)
        )
        launch(
            { httpUtil.getServerList(body) }, config, false, false, 99
        )
    }

}
