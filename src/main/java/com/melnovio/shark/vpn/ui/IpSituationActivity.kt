/*
 * Shows location details for the current IP. When connected, it shows the connected server's data
 * from VpnManager; otherwise it shows the stored local IP info from MMKVUtil. initData picks the
 * view once at start and logs a view event. initObserve then swaps the view whenever vm.vpnState
 * reports CONNECTED or DISCONNECTED. Both the back button and the header's left click open
 * MainActivity2 with the "show ad" action and finish this screen.
 */
package com.melnovio.shark.vpn.ui

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.os.HandlerCompat
import com.melnovio.shark.vpn.base.BaseActivity
import com.melnovio.shark.vpn.base.BaseViewModel
import com.melnovio.shark.vpn.databinding.ActivityIpSituationBinding
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.model.IpInfo
import com.melnovio.shark.vpn.model.VpnModel
import com.melnovio.shark.vpn.utils.CommonUtil
import com.melnovio.shark.vpn.utils.EventUtil
import com.melnovio.shark.vpn.utils.MMKVUtil

class IpSituationActivity : BaseActivity<BaseViewModel, ActivityIpSituationBinding>() {
    private var vpnModel: VpnModel? = null
    /**
     * Updates from the state observer are posted through this async handler on the main looper, so
     * they run on the UI thread after the current message.
     */
    private val mMainHandler: Handler = HandlerCompat.createAsync(Looper.getMainLooper())

    override fun start() {

    }

    override fun initData() {
        // Cached here so showServerInfo can read it; it is read again on each CONNECTED state.
        vpnModel = VpnManager.getVpnModel()
        if (VpnManager.isConnected) { //如果已经连接了，显示服务器的ip信息
            showServerInfo()
        } else {  //未连接，显示本地ip信息
            showLocalInfo(MMKVUtil.getLocalInfo())
        }
        val param = CommonUtil.getFirebaseParam(this)
        // Null model fields are put into the bundle as null values.
        param.putString("server_name", vpnModel?.serverName)
        param.putString("connection_protocol", vpnModel?.protocolType)
        EventUtil.logEvent("view_ip_situation", param)
        showFirebaseLog("key: view_ip_situation")
    }

    private fun showLocalInfo(localInfo: IpInfo?) {
        // Every field is read from a nullable IpInfo, so a missing record leaves the views with
        // null text.
        v.latitude.text = localInfo?.lat
        v.longitude.text = localInfo?.lon
        v.tvCountry.text = localInfo?.country
        v.tvRegion.text = localInfo?.region
        v.tvCity.text = localInfo?.city
        v.tvAddress.text = localInfo?.query
    }

    private fun showServerInfo() {
        v.tvCountry.text = vpnModel?.countryName
        v.tvRegion.text = vpnModel?.regionName
        v.tvCity.text = vpnModel?.city
        v.tvAddress.text = vpnModel?.serverIp
        v.latitude.text = vpnModel?.latitude
        v.longitude.text = vpnModel?.longitude
    }

    override fun enableNetworkTip(): Boolean {
        return false
    }

    override fun initView() {
        v.headView.setOnLeftClick {
            val intent = Intent(mContext, MainActivity2::class.java)
            intent.action = "show ad"
            startActivity(intent)
            finish()
        }
    }

    override fun onBackPressed() {
        val intent = Intent(mContext, MainActivity2::class.java)
        intent.action = "show ad"
        startActivity(intent)
        finish()
    }

    override fun useEventBus(): Boolean {
        return false
    }

    override fun initObserve() {
        super.initObserve()
        vm.vpnState.observe(this) {
            showLog("IpSituationActivity stateChanged")
            when (it) {
                VpnManager.State.DISCONNECTED -> {
                    mMainHandler.post {
                        showLocalInfo(MMKVUtil.getLocalInfo())
                    }
                }

                VpnManager.State.CONNECTED -> {
                    mMainHandler.post {
                        // Re-read so the server shown is the one current at connect time, not the
                        // one cached by initData.
                        vpnModel = VpnManager.getVpnModel()
                        showServerInfo()
                    }
                }
                else -> {}
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Paired with stopVpnConnection in onDestroy.
        startVpnConnection()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopVpnConnection()

    }
}
