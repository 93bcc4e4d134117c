/*
 * Receives byte counts from both the OpenVPN and strongSwan listeners and republishes them as two
 * LiveData values for observers.
 */
package com.melnovio.shark.vpn.ui

import androidx.lifecycle.MutableLiveData
import com.melnovio.shark.vpn.base.BaseViewModel
import de.blinkt.openvpn.core.VpnStatus
import org.strongswan.android.logic.VpnStateService

class ConnectionViewModel : BaseViewModel(), VpnStatus.ByteCountListener, VpnStateService.VpnByteListener {
    var inValue = MutableLiveData<Long>()
    var outValue = MutableLiveData<Long>()
    override fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long) {
        inValue.postValue(inBytes)
        outValue.postValue(outBytes)
    }

    /**
     * Totals are posted, matching the first two arguments that updateByteCount posts.
     */
    override fun byteChanged(curInBytes: Long, totalIn: Long, curOutBytes: Long, totalOut: Long) {
        inValue.postValue(totalIn)
        outValue.postValue(totalOut)
    }
}
