/*
 * Runs the home screen of a VPN client. It loads a server list through the view model, picks and
 * shows a current server and protocol, and starts, stops or switches the tunnel when the user
 * taps, confirms a dialog, sends an intent or loses the network. Connect and disconnect requests
 * go out through startVpn and stopVpnUI. Connection states come back through vm.vpnState and
 * become one of three UI modes. The shared list is filled by the config observer or errorResult,
 * updated by ping replies and saved with MMKVUtil after each change; nextProtocol carries a
 * pending protocol across the asynchronous disconnect.
 */
package com.melnovio.shark.vpn.ui

import android.content.Intent
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.lorvono.myadlibrary.Constants
import com.lorvono.myadlibrary.manager.AdManager
import com.melnovio.shark.vpn.R
import com.melnovio.shark.vpn.app.App
import com.melnovio.shark.vpn.base.BaseActivity
import com.melnovio.shark.vpn.databinding.ActivityMain2Binding
import com.melnovio.shark.vpn.event.NetworkChangeEvent
import com.melnovio.shark.vpn.http.ErrorResult
import com.melnovio.shark.vpn.http.RetrofitClient
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.model.VpnModel
import com.melnovio.shark.vpn.utils.CommonUtil
import com.melnovio.shark.vpn.utils.EventUtil
import com.melnovio.shark.vpn.utils.LocaleUtils
import com.melnovio.shark.vpn.utils.LogUtil
import com.melnovio.shark.vpn.utils.MMKVUtil
import com.melnovio.shark.vpn.utils.PingThread
import com.melnovio.shark.vpn.utils.StatusBarUtil
import com.melnovio.shark.vpn.utils.TimeUtil
import com.melnovio.shark.vpn.widget.ChooseDialog
import java.util.Collections
import java.util.HashSet
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity2 : BaseActivity<MainViewModel,ActivityMain2Binding>(){

    /**
     * Server shown and used for connecting. It is null until start, the first server list or the
     * built-in server in errorResult sets it, and several later calls dereference it with !!.
     */
    var curVpnModel: VpnModel? = null
    private var isAutoChanged = false
    /**
     * Passed to vm.getIp and vm.getIpInfo; start sets it to false before either request is made.
     */
    private var isShowLoading = false
    /**
     * Protocol chosen while connected. It waits here until the DISCONNECTED state arrives, and
     * showDisConnectedUI then applies it.
     */
    var nextProtocol: String? = null
    /**
     * Servers in shuffled order; ping replies write their delay into these same objects.
     */
    private val list = arrayListOf<VpnModel>()
    /**
     * Reason given to the last startVpn call, reported again when a connecting attempt is
     * cancelled by a server switch.
     */
    private var connectType = "click_turn_on"
    private var disConnectType = ""

    /**
     * Last VPN state the UI acted on, used to skip repeated emissions of the same state.
     */
    private var curState = VpnManager.State.DISCONNECTED

    override fun initView() {
        AdManager.setResource(this)

        v.chronometer.format = "%s%s"

        v.ivStart.setOnClickListener {
            vm.btnClicked()

            // With no server chosen yet, a tap only retries loading via start instead of
            // connecting.
            curVpnModel ?: run {
                if (!hasNetwork) {
                    showToast(R.string.no_net)
                } else {
                    start()
                }
                return@setOnClickListener
            }

            if (!hasNetwork) {
                showToast(R.string.no_net)
                return@setOnClickListener
            }

            when {
                //disconnect vpn
                VpnManager.isConnected -> {
                    stopVpnUI("click_turn_off")
                }
                //cancel vpn
                VpnManager.isConnecting -> {
                    // The cancel screen is launched before the stop request, so it appears while
                    // the tunnel is still shutting down.
                    val intent = Intent(mContext, CancelActivity::class.java)
                    intent.putExtra("type", TYPE_CANCEL)
                    startActivity(intent)

                    stopVpnUI("connection_cancel")
                }
                //connect vpn
                else -> {
                    startVpn("click_turn_on")
                }
            }
        }

        v.llChangeServer.setOnClickListener {
            if (!hasNetwork) {
                showToast(R.string.no_net)
                return@setOnClickListener
            }

            startActivity(Intent(this, ServerActivity::class.java))
        }

        // While connecting, protocol taps are ignored. While connected, a confirm dialog is shown
        // because switching needs a reconnect. When disconnected, the new protocol is applied at
        // once to the model, VpnManager and the view.
        v.protocolView.setOnProtocolClicked {
            if (VpnManager.isConnecting) return@setOnProtocolClicked

            if (VpnManager.isConnected) {
                // Set before the dialog opens, so it holds this value even if the user cancels.
                disConnectType = "click_change_protocol_confirm"

                showDisConnectToReConnectDialog(
                    curVpnModel!!,
                    "click_change_protocol_connected",
                    it
                )
            } else {
                curVpnModel?.protocolType = it
                VpnManager.setProtocolType(it)
                v.protocolView.setChecked(it)
            }
        }

        // Replaces the default text with the time since base. For example, base 10,000 and
        // elapsedRealtime 3,671,000 give 3,661,000 ms, that is 1 h 1 min 1 s, formatted by
        // TimeUtil.
        v.chronometer.setOnChronometerTickListener {
            it.text = TimeUtil.getHHmmssTimeStr(SystemClock.elapsedRealtime() - it.base)
        }
    }

    override fun initEvent() {
        super.initEvent()
        v.ivLocation.setOnClickListener { startActivity(Intent(this, IpSituationActivity::class.java)) }

        v.ivSetting.setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)) }
    }

    override fun initColor() { StatusBarUtil.setColor(this, resources.getColor(R.color.colorTitle),0)  }

    override fun initObserve() {
        super.initObserve()
        // server list result
        vm.config.observe(this) { config ->
            showLog("serverList changed=$config")

            EventUtil.logEvent("serverList_result")
            LogUtil.showFirebaseLog("key: serverList_result")

            config?.let {
                // An empty or null config leaves the previous list and curVpnModel untouched.
                if (config.serverList.isNotEmpty()) {
                    list.clear()
                    list.addAll(it.serverList)
                    // Shuffling means the server picked at index 0 varies from one load to the
                    // next.
                    Collections.shuffle(list)


                    // A server is picked only when start restored none, so a saved or connected
                    // choice survives a list refresh; a new pick defaults to protocol "1".
                    if (curVpnModel == null) {
                        curVpnModel = list[0]
                        curVpnModel?.protocolType = "1"

                        v.protocolView.setChecked("1")

                        showVpnInfo()
                        VpnManager.setVpnModel(curVpnModel!!)
                    }

                    MMKVUtil.saveVpnModelList(list)

                    // Pinging starts only after the list is saved; each reply updates one entry
                    // and saves again.
                    ping()

                    //unVpnAppPackageName
                    val setUnVpnApp = HashSet<String>()
                    if (config.appPackageConfigurationList.isNotEmpty()) {
                        // Local info is saved by the ipInfoNew observer, so if the server list
                        // arrives first, this reads whatever was stored earlier.
                        val localInfo = MMKVUtil.getLocalInfo()

                        for (model in config.appPackageConfigurationList) {
                            if (model.appCountry == "ALL") {
                                model.appPackageName?.let { setUnVpnApp.add(it) }
                            }
                            if (model.appCountry == localInfo?.countryCode) {
                                model.appPackageName?.let { setUnVpnApp.add(it) }
                            }
                        }

                        // An empty result does not overwrite a set saved earlier.
                        if (setUnVpnApp.isNotEmpty()) {
                            MMKVUtil.saveConfigUnProxyAppList(setUnVpnApp)
                        }
                    }
                }
            }
        }

        // state
        vm.vpnState.observe(this) {
            // Repeated emissions of one state would restart animations or reconnect twice, so only
            // changes are handled.
            if (curState == it) {
                showVpnLog("curState has be handled")
                return@observe
            }
            curState = it
            when (it) {
                VpnManager.State.START -> {
                    showStartingUI()
                }
                VpnManager.State.CONNECTED -> {
                    showConnectedUI()
                }
                VpnManager.State.DISCONNECTED -> {
                    showDisConnectedUI()
                }
                else -> {

                }
            }
        }

        vm.changeServer.observe(this) { vpnModel: VpnModel ->
            changeServer(vpnModel)
        }

        // my ip
        vm.ipString.observe(this) { ipString ->
            showLog("my ip = $ipString")
            // Each IP result starts the info lookup, which in turn feeds ipInfoNew below.
            vm.getIpInfo(ipString, isShowLoading)
        }

        // my ipInfo
        vm.ipInfoNew.observe(this) { ipInfo ->
            showLog("my ipInfo = $ipInfo")
            MMKVUtil.saveLocalInfo(ipInfo)

            val simCountryCode = simCountryCode
            showLog("my simCode = $simCountryCode")

            // A blocking dialog is shown when the IP country is "CN", the configuration's mobile
            // country code equals 460, or the SIM country is "CN".
            if (ipInfo.countryCode == "CN"
                || App.context.resources.configuration.mcc == 460 || simCountryCode.isNotEmpty() && simCountryCode == "CN"
            ) showPolicyDialog()
        }

        vm.isClickable.observe(this) {
            v.ivStart.isClickable = it
        }
    }

    /**
     * If the tunnel is up, the model is restored from VpnManager; otherwise the saved one is used.
     * A missing protocol defaults to "1". Both branches log the same request events, and IP and
     * server list are then requested in that order.
     */
    override fun start() {
        EventUtil.logEvent("lazyLoadStart")
        curVpnModel =
            if (VpnManager.isConnected) VpnManager.getVpnModel() else MMKVUtil.getVpnModel()
        curVpnModel?.let {
            if (it.protocolType == null) curVpnModel?.protocolType = "1"

            showVpnInfo()

            VpnManager.setVpnModel(curVpnModel!!)

            curVpnModel?.protocolType?.let { v.protocolView.setChecked(it) }

            isShowLoading = false

            EventUtil.logEvent("serverList_request")
            LogUtil.showFirebaseLog("key: serverList_request")
        }
            ?: run {
                isShowLoading = false

                EventUtil.logEvent("serverList_request")
                LogUtil.showFirebaseLog("key: serverList_request")
            }
        EventUtil.logEvent("lazyLoadEnd")

        //get my ip and ipInfo
        vm.getIp(isShowLoading)

        //get server list
        vm.getServerList()
    }

    /**
     * Logs the failure. Codes 1001 to 1003 retry the IP lookup, and apiIndex 99 replaces the list
     * with one built-in server.
     */
    override fun errorResult(result: ErrorResult) {
        val params = CommonUtil.getFirebaseParam(mContext)
        params.putString("serverList_error_msg", result.errMsg)
        EventUtil.logEvent("serverList_error", params)
        LogUtil.showFirebaseLog("key: serverList_error, errorResult: ${result.errMsg}")

        if (result.code == 1001 || result.code == 1002
            || result.code == 1003
        ) vm.getIp(isShowLoading)

        // fall back to a built-in server
        if (result.apiIndex == 99) {
            list.clear()

            val model = VpnModel()
            model.serverId = 5
            model.serverName = "United States2"
            model.serverIp = RetrofitClient.FALLBACK_IP
            model.countryName = "United States"
            model.countryCode = "US"
            model.regionName = "Virginia"
            model.city = "Ashburn"
            model.username = "admin"
            model.password = "YOUR_SERVER_PASSWORD"
            model.port = "10003"
            model.longitude = "21312"
            model.latitude = "37.2329"
            list.add(model)

            if (curVpnModel == null) {
                curVpnModel = list[0]
                curVpnModel?.protocolType = "1"

                v.protocolView.setChecked("1")

                showVpnInfo()
                VpnManager.setVpnModel(curVpnModel!!)

            } else {
                // A current server with a different IP goes to index 0, giving the list [current,
                // built-in]; one with the same IP leaves only the built-in entry.
                if (curVpnModel!!.serverIp != model.serverIp) {
                    list.add(0, curVpnModel!!)
                }
            }

            MMKVUtil.saveVpnModelList(list)

            ping()
        }
    }

    /**
     * The dialog cannot be dismissed, and its only button finishes the activity.
     */
    private fun showPolicyDialog() {
        MaterialDialog.Builder(mContext)
            .icon(resources.getDrawable(R.mipmap.logo))
            .maxIconSize(72)
            .cancelable(false)
            .backgroundColor(resources.getColor(R.color.colorPrimaryDark))
            .title(R.string.dialog_warnning_title)
            .titleColor(resources.getColor(R.color.white))
            .content(R.string.dialog_warnning_content)
            .contentColor(resources.getColor(R.color.white))
            .positiveText(R.string.confirm)
            .positiveColor(resources.getColor(R.color.white))
            .onPositive { _, _ -> finish() }
            .show()
    }

    /**
     * Starts one thread per server; each reports back through pingHandler.
     */
    private fun ping() {
        list.forEach { PingThread(it, pingHandler).start() }
    }


    /**
     * Created during activity construction, so replies are handled on that thread's looper. Each
     * message matches what against serverId, and obj must be a Long for the cast to succeed. The
     * whole list is saved after every reply, so N servers mean N saves. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    private val pingHandler = Handler {
        for (model in list) {
            if (it.what == model.serverId) {
                model.delay = it.obj as Long
                break
            }
        }

        MMKVUtil.saveVpnModelList(list)

        false
    }


    /**
     * A null model leaves the name empty and asks LocaleUtils for the flag of a null country code.
     */
    fun showVpnInfo() {
        v.tvCountry.text = curVpnModel?.serverName
        v.ivCountry.setImageResource(LocaleUtils.getNationalFlag(curVpnModel?.countryCode))
    }

    /**
     * Records the reason first so that later cancel or failure events can report it, then calls
     * buildVpnFile.
     */
    fun startVpn(type: String) {
        connectType = type

        buildVpnFile(type)
    }

    /**
     * The button and the text animation switch to the stopped look at once, without waiting for
     * the DISCONNECTED state. The nextProtocol parameter here is separate from the field of the
     * same name.
     */
    fun stopVpnUI(type: String, stopReason: String = "", nextProtocol: String? = null) {
        disConnectType = type

        stopVpn(type, stopReason, nextProtocol)

        v.ivStart.setImageResource(R.mipmap.icon_start)

        v.font.visibility = View.VISIBLE
        v.font.playAnimation()
    }

    private fun showStartingUI() {
        showLog("UI  showStartingUI")
        v.ivStart.setImageResource(R.mipmap.icon_connecting)
        v.vpnLoading.playAnimation()
        v.layoutTime.visibility = View.INVISIBLE

        v.protocolView.showDisableUI()

        v.font.visibility = View.GONE
        v.font.cancelAnimation()
    }

    private fun showConnectedUI() {
        showLog("UI  showConnectedUI")
        // Refreshes curVpnModel from VpnManager so the screen reflects the server actually
        // connected, including after the app reopens.
        curVpnModel = VpnManager.getVpnModel()
        // Only the two automatic connect types are logged here; other types are not logged by this
        // method.
        if (VpnManager.connectType == "auto_kill_app_reopen") {
            val params = CommonUtil.getFirebaseParam(mContext)
            params.putString("server_name", curVpnModel?.serverName)
            params.putString("connection_protocol", curVpnModel?.protocolType)

            EventUtil.logEvent(VpnManager.connectType, params)
            LogUtil.showFirebaseLog(
                "key: ${VpnManager.connectType}, server_name: ${curVpnModel?.serverName}, connection_protocol: ${curVpnModel?.protocolType}"
            )
        } else if (VpnManager.connectType == "auto_reconnect") {
            val params = CommonUtil.getFirebaseParam(mContext)
            params.putString("server_name", curVpnModel?.serverName)
            params.putString("connection_protocol", curVpnModel?.protocolType)

            EventUtil.logEvent(VpnManager.connectType, params)
            LogUtil.showFirebaseLog(
                "key: ${VpnManager.connectType}, server_name: ${curVpnModel?.serverName}, connection_protocol: ${curVpnModel?.protocolType}"
            )
        }

        v.protocolView.showEnableUI()
        v.layoutTime.visibility = View.VISIBLE

        v.vpnLoading.cancelAnimation()
        v.vpnLoading.progress = 0F
        v.ivStart.setImageResource(R.mipmap.icon_stop)

        // The timer counts from the stored connect time rather than from this call, so reopening
        // the screen shows the full duration. connSuccessTime must be on the elapsedRealtime clock
        // for the tick listener's subtraction to make sense.
        v.chronometer.base = curVpnModel!!.connSuccessTime
        v.chronometer.start()

        v.font.visibility = View.GONE
        v.font.cancelAnimation()
    }

    private fun showDisConnectedUI() {
        showLog("UI  showDisConnectedUI disConnectType=${VpnManager.disConnectType}")
        // Branches on VpnManager.disConnectType, not on this activity's disConnectType field.
        when (VpnManager.disConnectType) {
            "connection_failed" -> {//conn fail
                if (hasNetwork) {
                    val intent = Intent(mContext, CancelActivity::class.java)
                    intent.putExtra("type", TYPE_FAILED)
                    startActivity(intent)
                } else {
                    showToast(R.string.no_net)
                }
            }
            "click_change_protocol_auto_stop" -> {

            }
            "click_change_protocol_confirm" -> {
                // Applies the pending protocol and reconnects. The common reset below still runs
                // after startVpn is called.
                curVpnModel?.protocolType = nextProtocol
                nextProtocol?.let { VpnManager.setProtocolType(it) }
                nextProtocol?.let { v.protocolView.setChecked(it) }

                startVpn("click_change_protocol_connected")
            }
        }

        v.protocolView.showEnableUI()
        v.ivStart.setImageResource(R.mipmap.icon_start)
        v.layoutTime.visibility = View.INVISIBLE
        v.vpnLoading.cancelAnimation()
        v.vpnLoading.progress = 0F

        v.chronometer.stop()

        v.font.visibility = View.VISIBLE
        v.font.playAnimation()

    }

    /**
     * Connected means confirm first; connecting means log the abandoned attempt and switch right
     * away; disconnected means switch and connect.
     */
    private fun changeServer(vpnModel: VpnModel) {

        when {
            VpnManager.isConnected -> {
                // disconnect vpn
                showDisConnectToReConnectDialog(vpnModel, "click_switch_server_connected")
            }
            VpnManager.isConnecting -> {
                // connecting vpn

                val params = CommonUtil.getFirebaseParam(mContext)
                params.putString("server_name", curVpnModel?.serverName)
                params.putString("connection_protocol", curVpnModel?.protocolType)
                params.putString("connection_type", connectType)
                EventUtil.logEvent("connection_cancel", params)
                showFirebaseLog(
                    "key: connection_cancel, server_name: ${curVpnModel?.serverName}, connection_protocol: ${curVpnModel?.protocolType}, connection_type: $connectType"
                )

                // The new server takes over the current protocol instead of keeping its own.
                vpnModel.protocolType = curVpnModel?.protocolType

                curVpnModel = vpnModel
                VpnManager.setVpnModel(curVpnModel!!)

                showVpnInfo()
                startVpn("click_switch_server_connecting")
            }
            else -> {
                //disconnect vpn
                vpnModel.protocolType = curVpnModel?.protocolType

                curVpnModel = vpnModel

                VpnManager.setVpnModel(curVpnModel!!)

                showVpnInfo()

                startVpn("click_switch_server_disconnected")
            }
        }
    }

    /**
     * The first action retries with "click_retry"; the second opens the server list.
     */
    private fun showReTryDialog() {
        ChooseDialog(
            mContext, R.string.dialog_retry_title,
            R.string.dialog_retry_retry,
            R.string.dialog_retry_change, {
                startVpn("click_retry")
            }, {
                startActivity(
                    Intent(this, ServerActivity::class.java)
                )
            }).show()
    }

    /**
     * Cancel does nothing. On confirm, a protocol change stops the tunnel and leaves the reconnect
     * to showDisConnectedUI; a server switch changes the model and connects directly.
     */
    private fun showDisConnectToReConnectDialog(
        vpnModel: VpnModel,
        type: String,
        protocol: String = ""
    ) {
        ChooseDialog(
            mContext, R.string.reconnect_info,
            R.string.cancel,
            R.string.confirm, {
            }, {
                if (type == "click_change_protocol_connected") {
                    nextProtocol = protocol
                    // Stopping leads to the DISCONNECTED state, whose
                    // "click_change_protocol_confirm" branch then reconnects with nextProtocol.
                    stopVpnUI("click_change_protocol_confirm", nextProtocol = nextProtocol)
                } else {
                    vpnModel.protocolType = curVpnModel?.protocolType
                    curVpnModel = vpnModel

                    showVpnInfo()

                    VpnManager.setVpnModel(curVpnModel!!)

                    startVpn(type)
                }
            }).show()
    }


    /**
     * Only an attempt still in progress is stopped when the network drops; an established tunnel
     * is left running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChangedEvent(event: NetworkChangeEvent) {
        if (!event.isConnected) {
            if (VpnManager.isConnecting) stopVpnUI(
                "connection_failed",
                "nointernet"
            )
        }
    }

    /**
     * Actions are compared as plain strings. "change server" goes through the view model so that
     * changeServer runs from the observer.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent?.action == "show ad") {
            // The interstitial is skipped while a connection is in progress.
            if (!VpnManager.isConnecting) AdManager.showInterAd(
                Constants.SHOW_TYPE_INTER_main,
                this,
                Constants.PLACEMENT_INTER_SPLASH
            )
        } else if (intent?.action == "change server") {
            val vpnModel = intent.getSerializableExtra("data") as VpnModel?
            vm.setChangeServer(vpnModel!!)
        } else if (intent?.action == "show rating dialog") {
        } else if (intent?.action == "reconnect") {
            startVpn("click_retry")
        }
    }

    /**
     * startVpnConnection runs on every resume, before the page view is logged and the native ad is
     * refreshed.
     */
    override fun onResume() {
        super.onResume()
        startVpnConnection()
        EventUtil.logEvent("view_home")
        showFirebaseLog("key: view_home")

        v.myNativeView.replaceNativeAd()

        AdManager.checkAllHighOverdue()
    }

    /**
     * Back sends the task to the background instead of finishing, so the activity and its
     * observers stay alive.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * stopVpnConnection runs after the base teardown and before the native ad view is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopVpnConnection()

        v.myNativeView.destroy()
    }
}
