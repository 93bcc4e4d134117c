package com.melnovio.shark.vpn.base

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Bundle
import android.os.IBinder
import android.telephony.TelephonyManager
import android.view.LayoutInflater

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.afollestad.materialdialogs.MaterialDialog
import com.melnovio.shark.vpn.R
import com.melnovio.shark.vpn.event.NetworkChangeEvent
import com.melnovio.shark.vpn.event.VpnStateEvent
import com.melnovio.shark.vpn.http.ErrorResult
import com.melnovio.shark.vpn.http.NetworkChangeReceiver
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.utils.GenericParadigmUtil
import com.melnovio.shark.vpn.utils.LogUtil
import com.melnovio.shark.vpn.utils.MMKVUtil
import com.melnovio.shark.vpn.utils.Preference
import com.melnovio.shark.vpn.utils.ToastUtil

import de.blinkt.openvpn.core.OpenVPNService
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.strongswan.android.logic.VpnStateService
import de.blinkt.openvpn.VpnProfile as OpenVpnProfile
import org.strongswan.android.data.VpnProfile as IkevProfile

/**
 * desc: base of every screen: view model and binding from the type arguments, loading and error
 * observers, the network tip, and the VPN connect / disconnect path through the OpenVPN and IKEv2
 * engines.
 */
abstract class BaseActivity<VM : BaseViewModel, VB : ViewBinding> : AppCompatActivity() {

    companion object {
        private const val REQUEST_VPN_PREPARE = 100

        private var networkFlag: Boolean by Preference("has_network", true)

        /**
         * Registered once for the whole app, so every NetworkChangeEvent is stored, also while only
         * screens without EventBus are open.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onNetworkFlagEvent(event: NetworkChangeEvent) {
            networkFlag = event.isConnected
        }
    }

    private var loadingDialog: MaterialDialog? = null

    protected var hasNetwork: Boolean by Preference("has_network", true)

    lateinit var vm: VM

    lateinit var mContext: AppCompatActivity

    //视图绑定
    lateinit var v: VB

    private val networkReceiver = NetworkChangeReceiver()

    // An auto-mode timeout stopped the attempt; the other protocol connects once DISCONNECTED arrives.
    private var reconnectOnDisconnected = false

    private var isEngineBound = false

    private val engineConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            showVpnLog("engine service bound: $name")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            showVpnLog("engine service gone: $name")
        }
    }

    abstract fun initView()

    abstract fun start()

    open fun initData() {}

    open fun initEvent() {}

    open fun initColor() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        //初始化VM
        val vmClass = GenericParadigmUtil.parseGenericParadigm(
            javaClass, listOf(GenericParadigmUtil.Pathfinder(0, 0))) as Class<VM>
        vm = ViewModelProvider(this)[vmClass]
        //初始化VB
        v = GenericParadigmUtil.parseGenericParadigm(javaClass, listOf(GenericParadigmUtil.Pathfinder(0, 1)))
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
        setContentView(v.root)

        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        if (!EventBus.getDefault().isRegistered(Companion)) {
            EventBus.getDefault().register(Companion)
        }
        registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        VpnManager.addStateChangedListener(vm)
        vm.vpnState.observe(this) { onVpnStateChanged(it) }

        initData()
        initView()
        initEvent()
        initColor()
        initObserve()
        start()
    }

    //初始化VM监听
    open fun initObserve() {
        vm.isShowLoading.observe(this) {
            if (it) {
                showLoading()
            } else {
                dismissLoading()
            }
        }

        vm.errorData.observe(this) {
            LogUtil.showErrorLog(it.errMsg)
            errorResult(it)
        }
    }

    //接口请求错误监听
    open fun errorResult(result: ErrorResult) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChangeEvent(event: NetworkChangeEvent) {
        if (!event.isConnected && enableNetworkTip()) {
            showToast(R.string.no_net)
        }
    }

    /**
     * TOTAL_TIME_OUT comes through EventBus (BaseViewModel posts it), so it is acted on while the
     * app is in the background too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVpnStateEvent(event: VpnStateEvent) {
        if (event.state == VpnManager.State.TOTAL_TIME_OUT && VpnManager.isConnected && takeStateChange()) {
            stopVpn("connection_total_time_out")
        }
    }

    private fun onVpnStateChanged(state: VpnManager.State) {
        when (state) {
            VpnManager.State.TIMEOUT -> if (VpnManager.isConnecting && takeStateChange()) {
                if (VpnManager.getProtocolType() == "4") {
                    VpnManager.changeAutoProtocol()
                    reconnectOnDisconnected = true
                    stopVpn("click_change_protocol_auto_stop")
                } else {
                    stopVpn("connection_failed", "timeout")
                }
            }
            VpnManager.State.DISCONNECTED -> if (reconnectOnDisconnected) {
                reconnectOnDisconnected = false
                buildVpnFile(VpnManager.connectType)
            }
            else -> {}
        }
    }

    // Every open screen sees each state change; only the first to take it acts on it.
    private fun takeStateChange(): Boolean {
        if (VpnManager.isStateChangeHandled) return false
        VpnManager.isStateChangeHandled = true
        return true
    }

    /**
     * Connects VpnManager's server: Android's VPN consent is asked first where the system wants it,
     * then the engine for the protocol starts.
     */
    fun buildVpnFile(type: String) {
        VpnManager.startVpn(type)
        val consent = VpnService.prepare(this)
        if (consent == null) {
            startEngine()
        } else {
            startActivityForResult(consent, REQUEST_VPN_PREPARE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_VPN_PREPARE && resultCode == Activity.RESULT_OK) {
            startEngine()
        }
    }

    // "0" TCP and "1" UDP run on OpenVPN, "2" on IKEv2; "4" (auto) runs the protocol protocolMode names.
    private fun startEngine() {
        val model = VpnManager.getVpnModel()!!
        var protocol = VpnManager.getProtocolType()
        if (protocol == "4") {
            if (model.protocolMode == null) VpnManager.changeAutoProtocol()
            protocol = model.protocolMode!!
        }
        val disallowedApps = MMKVUtil.getUnProxyAppList().apply { addAll(MMKVUtil.getConfigUnProxyAppList()) }
        val port = model.port!!.toInt()
        if (protocol == "2") {
            VpnStateService.connect(IkevProfile(model.serverIp, port, model.username, model.password, disallowedApps))
        } else {
            OpenVPNService.startVpn(
                OpenVpnProfile(model.serverIp, port, model.username, model.password, protocol == "1", disallowedApps))
        }
    }

    fun stopVpn(type: String, stopReason: String = "", nextProtocol: String? = null) {
        VpnManager.stopVpn(type, stopReason, nextProtocol)
        // Only the engine that runs reports the disconnect.
        OpenVPNService.stopVpn()
        VpnStateService.disconnect()
    }

    /**
     * Binds this screen to the engines' services while it lives. The engines take start and stop
     * through their static entries, so a stop reaches them even before the binding is up.
     */
    fun startVpnConnection() {
        if (isEngineBound) return
        isEngineBound = true
        bindService(Intent(this, OpenVPNService::class.java), engineConnection, Context.BIND_AUTO_CREATE)
        bindService(Intent(this, VpnStateService::class.java), engineConnection, Context.BIND_AUTO_CREATE)
    }

    fun stopVpnConnection() {
        if (!isEngineBound) return
        isEngineBound = false
        unbindService(engineConnection)
    }

    open fun showLoading() {
        if (null == loadingDialog) {
            loadingDialog = MaterialDialog.Builder(mContext)
                .progress(true, 0)
                .build()
        }
        loadingDialog!!.show()
    }

    open fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    // The SIM's country code upper-cased, "" without one.
    val simCountryCode: String
        get() = (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso?.uppercase(Locale.ROOT) ?: ""

    //显示Toast
    fun showToast(msg: String) {
        ToastUtil.showToast(msg)
    }

    //显示Toast
    fun showToast(msgId: Int) {
        ToastUtil.showToast(getString(msgId))
    }

    //显示日志
    fun showLog(log: String) {
        LogUtil.e(log)
    }

    //显示vpn日志
    fun showVpnLog(log: String) {
        LogUtil.showVpnStateLog(log)
    }

    //显示firebase log 日志
    fun showFirebaseLog(log: String) {
        LogUtil.showFirebaseLog(log)
    }

    //是否注册EventBus，默认注册
    open fun useEventBus(): Boolean {
        return true
    }

    //断网时是否提示，默认提示
    open fun enableNetworkTip(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        VpnManager.removeStateChangedListener(vm)
        unregisterReceiver(networkReceiver)
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }
}
