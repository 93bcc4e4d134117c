/*
 * Provides a ViewModel base that runs suspend API calls in viewModelScope and routes their outcome
 * into LiveData. Each launch variant can post a loading flag and then runs the block. It writes a
 * success value to the caller's LiveData, or turns a nonzero code or thrown error into an
 * ErrorResult in errorData, and always posts the loading flag back to false. The three ApiService
 * handles come lazily from the HttpUtil singleton for subclasses to call inside those blocks. It
 * also listens for VpnManager state changes, mirroring them into vpnState and forwarding total
 * time-outs over EventBus.
 */
package com.melnovio.shark.vpn.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.melnovio.shark.vpn.event.VpnStateEvent
import com.melnovio.shark.vpn.http.ApiService
import com.melnovio.shark.vpn.http.BaseResult
import com.melnovio.shark.vpn.http.ErrorResult
import com.melnovio.shark.vpn.http.ErrorUtil
import com.melnovio.shark.vpn.http.HttpUtil
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.model.IpInfo
import com.melnovio.shark.vpn.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils
import org.greenrobot.eventbus.EventBus

open class BaseViewModel : ViewModel(),VpnManager.StateChangedListener {

    /**
     * Each service is fetched from the HttpUtil singleton on first access, not when the ViewModel
     * is constructed.
     */
    val httpUtil: ApiService by lazy { HttpUtil.getInstance().service }
    val httpUtilIp: ApiService by lazy { HttpUtil.getInstance().ipService }
    val httpUtilIpInfo: ApiService by lazy { HttpUtil.getInstance().ipInfoService }
    var isShowLoading = MutableLiveData<Boolean>()
    var errorData = MutableLiveData<ErrorResult>()

    val vpnState = MutableLiveData<VpnManager.State>()


    // Hex MD5 of the text with a fixed suffix appended
    fun md52(text: String): String {
        val md5: ByteArray = DigestUtils.md5(text + "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAL0sI2x9juJS29paw0Kn+RGRiuTZX9mnbhiDcfJoZquMzDSnaGEjRm5P8oYJ5MM1+Ny/Q3IWLPHSrULmH1LmQJUCAwEAAQ==")
        // encodeHex turns the 16 digest bytes into 32 lowercase hex characters.
        return String(Hex.encodeHex(md5))
    }

    private fun showLoading() {
        LogUtil.e("showLoading2")
        isShowLoading.postValue(true)
    }

    /**
     * Called from every launch variant's finally block, so false is posted even when the call
     * skipped showLoading.
     */
    internal fun dismissLoading() {
        LogUtil.e("dismissLoading2")
        isShowLoading.postValue(false);
    }

    /**
     * Uses setValue, so it must run on the main thread, as it does when called from the
     * viewModelScope coroutines below.
     */
    internal fun setError(result: ErrorResult){
        errorData.value = result
    }


    fun <T : Any?> launch(
        block: suspend CoroutineScope.() -> BaseResult<T>,
        resultData: MutableLiveData<T>,
        isShowLoading: Boolean = true,
        isToastErrorMsg: Boolean = true,
        apiIndex : Int = 0
    ) {
        // Here isShowLoading is the Boolean parameter, which shadows the LiveData field of the
        // same name.
        if (isShowLoading)
            showLoading()
        viewModelScope.launch {
            try {
                block().let {
                    // A code of 0 means success; any other code becomes an ErrorResult carrying
                    // the server message, the toast flag and apiIndex.
                    if (it.code == 0) {
                        // viewModelScope runs on the main thread, so setValue is allowed here (and in
                        // setError, so that no error is lost); the loading updates use postValue.
                        resultData.value = it.result
                    } else {
                        setError(ErrorResult(it.code, it.msg, isToastErrorMsg,apiIndex))
                    }
                }
            } catch (e: Throwable) {
                // Exceptions from the block are mapped to an ErrorResult by ErrorUtil, then tagged
                // with this call's toast flag and apiIndex so an observer can tell which request
                // failed.
                ErrorUtil.getError(e).let {
                    it.isToastErrorMsg = isToastErrorMsg
                    it.apiIndex = apiIndex
                    setError(it)
                }
            } finally {
                dismissLoading()
            }
        }
    }


    fun <T : Any?> launchList(
        block: suspend CoroutineScope.() -> BaseResult<T>,
        resultData: MutableLiveData<T>,
        ipInfo:MutableLiveData<IpInfo>,
        isShowLoading: Boolean = true,
        isToastErrorMsg: Boolean = true,
        apiIndex : Int = 0
    ) {
        if (isShowLoading)
            showLoading()
        viewModelScope.launch {
            try {
                block().let {
                    if (it.code == 0) {
                        resultData.value = it.result
                        // Runs after resultData is set, so if Gson throws on malformed ipinfo the
                        // result has already been delivered and an error is raised as well; a null
                        // ipinfo string makes Gson return null, which is stored as is.
                        ipInfo.value=Gson().fromJson(it.ipinfo, IpInfo::class.java)
                    } else {
                        setError(ErrorResult(it.code, it.msg, isToastErrorMsg,apiIndex))
                    }
                }
            } catch (e: Throwable) {
                ErrorUtil.getError(e).let {
                    it.isToastErrorMsg = isToastErrorMsg
                    it.apiIndex = apiIndex
                    setError(it)
                }
            } finally {
                dismissLoading()
            }
        }
    }

    fun launchIpInfo(
        block: suspend CoroutineScope.() -> IpInfo,
        resultData: MutableLiveData<IpInfo>,
        isShowLoading: Boolean = true,
        isToastErrorMsg: Boolean = true,
        apiIndex : Int = 0
    ) {
        if (isShowLoading)
            showLoading()
        viewModelScope.launch {
            try {
                // Unlike launch, there is no result code to check: any value returned by the block
                // counts as success.
                resultData.value=block()
            } catch (e: Throwable) {
                ErrorUtil.getError(e).let {
                    it.isToastErrorMsg = isToastErrorMsg
                    it.apiIndex = apiIndex
                    // The prefix marks which request failed; a message X reaches errorData as
                    // "IpInfo request: X".
                    it.errMsg="IpInfo request: "+ it.errMsg
                    setError(it)
                }
            } finally {
                dismissLoading()
            }
        }
    }


    fun launchString(
        block: suspend CoroutineScope.() -> String,
        resultData: MutableLiveData<String>,
        isShowLoading: Boolean = true,
        isToastErrorMsg: Boolean = true,
        apiIndex : Int = 0
    ) {
        if (isShowLoading)
            showLoading()
        viewModelScope.launch {
            try {
                // The template wraps the block's String unchanged, so the observer receives
                // exactly what the block returned.
                resultData.value="${block()}"
            } catch (e: Throwable) {
                ErrorUtil.getError(e).let {
                    it.isToastErrorMsg = isToastErrorMsg
                    it.apiIndex = apiIndex
                    it.errMsg="ip request: "+ it.errMsg
                    setError(it)
                }
            } finally {
                dismissLoading()
            }
        }
    }


    /**
     * postValue lets VpnManager call this from any thread; only TOTAL_TIME_OUT is also broadcast
     * app-wide as a VpnStateEvent.
     */
    override fun stateChanged(state: VpnManager.State) {
        viewModelScope.launch {
            vpnState.postValue(state)
        }
        if (state == VpnManager.State.TOTAL_TIME_OUT) {
            EventBus.getDefault().post(VpnStateEvent(state))
        }


    }
}
