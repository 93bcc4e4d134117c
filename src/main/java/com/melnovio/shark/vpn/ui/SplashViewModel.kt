package com.melnovio.shark.vpn.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melnovio.shark.vpn.base.BaseViewModel
import com.melnovio.shark.vpn.utils.LogUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds an 8000 ms timeout: startSplashTimeTask resets isSplashTimeOut to false, cancels any
 * earlier timer and starts one that sets it to true, so only one timer runs at a time.
 * cancelSplashTimeTask stops the timer and leaves the flag as it is.
 */
class SplashViewModel : BaseViewModel() {
    var isSplashTimeOut = MutableLiveData(false)
    private var timeOutJob: Job? = null

    fun startSplashTimeTask() {
        LogUtil.e("startTimeTask")
        isSplashTimeOut.value = false
        timeOutJob?.cancel()
        timeOutJob = viewModelScope.launch {
            delay(8000)
            isSplashTimeOut.value = true
        }
    }

    fun cancelSplashTimeTask() {
        LogUtil.e("cancelTimeTask")
        timeOutJob?.cancel()
    }
}
