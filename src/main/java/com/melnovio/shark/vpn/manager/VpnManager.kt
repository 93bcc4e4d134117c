/*
 * Keeps one process-wide VPN connection state by listening to both the OpenVPN engine (VpnStatus)
 * and the IKEv2 engine (VpnStateService). It maps their callbacks to its own State values and fans
 * them out to registered listeners. Every change passes through the synchronized notifyListeners,
 * which updates the connecting and connected flags and arms or cancels a 15-second start timeout
 * and a 30-minute session timeout on one Timer. The same method logs analytics events, sends push
 * reports, saves the model through MMKVUtil and opens ConnectionActivity. Callers set a model
 * before startVpn, and call stopVpn before a disconnect is reported, because the disconnect branch
 * reads the fields that stopVpn stores.
 */
package com.melnovio.shark.vpn.manager

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.melnovio.shark.vpn.app.App
import com.melnovio.shark.vpn.model.VpnModel
import com.melnovio.shark.vpn.ui.ConnectionActivity
import com.melnovio.shark.vpn.utils.EventUtil
import com.melnovio.shark.vpn.utils.LogUtil
import com.melnovio.shark.vpn.utils.MMKVUtil
import com.melnovio.shark.vpn.utils.NetWorkUtil
import com.melnovio.shark.vpn.utils.PushUtil
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import org.strongswan.android.logic.VpnStateService

/**
 * Implements both engines' listener interfaces, so either protocol's callbacks reach the same
 * notifyListeners path.
 */
object VpnManager : VpnStateService.VpnStateListener, VpnStatus.StateListener {
    /**
     * isConnecting is true from START until a CONNECTED or DISCONNECTED state.
     * isStateChangeHandled is only ever cleared here, on each real state change.
     */
    var isConnecting = false
    var isConnected = false
    var isStateChangeHandled = false
    private var timeOutTask: TimeOutTask? = null
    private var totalTimeOutTask: TotalTimeOutTask? = null
    /**
     * startTime is elapsedRealtime at connect success and is saved as connSuccessTime.
     * connectionTime is wall-clock time at START and is used to measure connection_time.
     */
    private var startTime = 0L
    private var connectionTime = 0L
    private var vpnModel: VpnModel? = null
    /**
     * Starts as DISCONNECTED, and this value is replayed at once to each new listener.
     */
    private var vpnState = State.DISCONNECTED
    /**
     * Stored as text but passed through toInt() for push reports, so it must stay numeric, e.g.
     * "4" becomes 4.
     */
    private var protocolType = "4"
    /**
     * Read only to build the "from to" protocol string in the click_change_protocol_confirm event.
     */
    private var nextProtocol: String? = null

    //初始为自动的流程，重连时，需要改为相应的操作
    var connectType: String = ""

    //断开的流程，每次断开后，需要手动修改
    var disConnectType: String = ""

    //失败的类型，每次失败后，需要手动赋值
    var connectionFailedReason: String = ""

    private val listeners = arrayListOf<StateChangedListener>()
    // One timer thread for both timeouts; each arm schedules a new task on it.
    private val timer = Timer()

    /**
     * Runs on first access to VpnManager, so both engine registrations happen lazily, not at app
     * start.
     */
    init {
        LogUtil.e("VpnManager Initialized")
        VpnStatus.addStateListener(this)
        VpnStateService.registerListener(this)
    }

    @Throws(Exception::class)
    fun startVpn(startType: String) {
        // Only records connectType, which then becomes the event name logged at START. It does not
        // itself start an engine.
        if (vpnModel == null) throw Exception("VpnModel is not Initialized")
        this.connectType = startType
    }

    /**
     * These values stay until overwritten, so a later disconnect reported without a new stopVpn
     * call reuses the previous type and reason.
     */
    fun stopVpn(stopType: String, stopReason: String = "", nextProtocol: String? = null) {
        this.disConnectType = stopType
        this.connectionFailedReason = stopReason
        this.nextProtocol = nextProtocol
    }

    fun setVpnModel(model: VpnModel) {
        this.vpnModel = model
        // A model with no protocolType keeps the current protocol. Otherwise the model's protocol
        // replaces it.
        model.protocolType?.let { this.setProtocolType(it) }
    }

    fun getVpnModel(): VpnModel? = vpnModel

    /**
     * Keeps the field and the model's copy equal, since CONNECTED later writes the field back into
     * the model.
     */
    fun setProtocolType(type: String) {
        this.protocolType = type
        this.vpnModel?.protocolType = type
    }

    fun getProtocolType(): String = protocolType

    /**
     * 自动VPN协议操作
     */
    fun changeAutoProtocol() {
        // Precondition: a model has been set. Mode "0" or "1" becomes "2", and any other value,
        // null included, becomes "1".
        when (vpnModel?.protocolMode) {
            "1", "0" -> {
                vpnModel!!.protocolMode = "2"
            }
            else -> {
                vpnModel!!.protocolMode = "1"
            }
        }
    }

    @Synchronized
    fun addStateChangedListener(listener: StateChangedListener) {
        listeners.add(listener)
        // Replays the current state to the new listener at once, under the same lock, so it
        // needn't wait for the next change.
        listener.stateChanged(vpnState)
    }

    @Synchronized
    fun removeStateChangedListener(listener: StateChangedListener) {
        listeners.remove(listener)
    }

    // Synchronized: the timeouts arrive on the timer thread, the engines' states on others.
    @Synchronized
    private fun notifyListeners(state: State) {
        // Repeating the same state does not clear the flag; only a different state does.
        if (vpnState != state) {
            isStateChangeHandled = false
        }
        vpnState = state
        when (vpnState) {
            State.START -> {
                isConnecting = true
                isConnected = false
                connectionTime = System.currentTimeMillis()
                // Arms a 15 s timeout for reaching CONNECTED and drops any session timeout left
                // from an earlier connection.
                startTimeTask()
                cancelTotalTimeTask()

                val params = getFirebaseParam()
                params.putString("server_name", vpnModel?.serverName)
                params.putString("connection_protocol", protocolType)
                EventUtil.logEvent(connectType, params)
                LogUtil.showFirebaseLog("key: $connectType, server_name: ${vpnModel?.serverName}, connection_protocol: $protocolType")

                vpnModel?.let {
                    // Requires a non-null port on the model, because of the !! on port.
                    PushUtil.pushStart(protocolType.toInt(), vpnModel!!.serverIp, vpnModel!!.port!!)
                }
            }
            State.CONNECTED -> {
                // Once connected, the 15 s start timeout is replaced by the 30-minute session
                // timeout.
                cancelTimeTask()
                startTotalTimeTask()
                // True only if this process saw START. Example: START at 1,000 ms and CONNECTED at
                // 4,500 ms give connection_time 3,500.
                if (isConnecting) {
                    vpnModel?.let {
                        PushUtil.pushSuccess(protocolType.toInt(), vpnModel!!.serverIp, vpnModel!!.port!!)
                    }
                    val param = getFirebaseParam()
                    val interval = System.currentTimeMillis() - connectionTime
                    param.putString("server_name", vpnModel?.serverName)
                    param.putString("connection_protocol", protocolType)
                    param.putString("connection_type", connectType)
                    param.putLong("connection_time", interval)
                    EventUtil.logEvent("connection_success", param)
                    LogUtil.showFirebaseLog("key: connection_success, server_name: ${vpnModel?.serverName}, connection_protocol: $protocolType, connection_type: $connectType, connection_time: $interval")
                    startTime = SystemClock.elapsedRealtime()
                    isConnected = true
                    vpnModel?.protocolType = protocolType
                    vpnModel?.connSuccessTime = startTime
                    jumpToConnection()
                } else {
                    // Connected without a START seen here, so the model is loaded from storage. If
                    // none is stored, the return leaves notifyListeners, and listeners are not
                    // told of this CONNECTED.
                    if (vpnModel == null) vpnModel = MMKVUtil.getVpnModel() ?: return
                    // Connected earlier in this process: the engine reconnected; else the app was
                    // killed and reopened. A model without a protocol keeps the current one.
                    connectType = if (isConnected)"auto_reconnect" else "auto_kill_app_reopen"
                    protocolType = vpnModel?.protocolType ?: protocolType
                    // A stored positive success time is kept, so the session duration counts from
                    // the first connect. A null or 0 value starts counting from now.
                    startTime = vpnModel?.connSuccessTime.takeIf { it != null && it > 0 } ?: SystemClock.elapsedRealtime()
                    isConnected = true
                    vpnModel?.connSuccessTime = startTime
                }
                if (vpnModel == null) return
                // Saves the model with its success time and closes the connecting phase on both
                // paths above.
                vpnModel?.apply {
                    connSuccessTime = startTime
                    MMKVUtil.saveVpnModel(this)
                    isConnecting = false
                    isConnected = true
                }
            }
            State.DISCONNECTED -> {
                // Both timeouts are cancelled even when the disconnect is otherwise ignored.
                cancelTimeTask()
                cancelTotalTimeTask()
                // A disconnect while neither connecting nor connected logs nothing, but listeners
                // below still receive DISCONNECTED.
                if (!isConnected && !isConnecting) {
                    LogUtil.showVpnStateLog("当前未连接，不响应断开连接状态")
                } else {
                    isConnecting = false
                    isConnected = false

                    vpnModel?.let {
                        PushUtil.stopHeart()
                    }
                    val params = getFirebaseParam()
                    params.putString("server_name", vpnModel?.serverName)
                    params.putString("connection_protocol", protocolType)

                    // The event is chosen by the disConnectType that stopVpn stored earlier.
                    // Nothing here resets it.
                    when (disConnectType) {
                        //手动点击
                        "connection_cancel" -> {
                            // Measures from START to the cancel, covering either a pending or an
                            // established connection.
                            val interval = System.currentTimeMillis() - connectionTime
                            params.putString("connection_type", connectType)
                            params.putLong("connection_time", interval)
                            EventUtil.logEvent("connection_cancel", params)
                            LogUtil.showFirebaseLog("key: $disConnectType, server_name: ${vpnModel?.serverName}, connection_protocol: $protocolType, connection_type: $connectType， connection_time: $interval")
                            vpnModel?.let {
                                PushUtil.pushCancel(protocolType.toInt(), vpnModel!!.serverIp, vpnModel!!.port!!)
                            }
                        }
                        //连接失败
                        "connection_failed" -> {
                            params.putString("connection_type", connectType)
                            params.putString("connection_failed_reason", connectionFailedReason)
                            EventUtil.logEvent("connection_failed", params)
                            LogUtil.showFirebaseLog("key: $disConnectType, server_name: ${vpnModel?.serverName}, connection_protocol: $protocolType, connection_failed_reason: $connectionFailedReason")
                            vpnModel?.let {
                                PushUtil.pushFailed(protocolType.toInt(), vpnModel!!.serverIp, vpnModel!!.port!!)
                            }
                        }
                        //点击断开
                        "click_turn_off" -> {
                            jumpToConnection()
                            EventUtil.logEvent("click_turn_off", params)
                            LogUtil.showFirebaseLog("key: $disConnectType, server_name: ${vpnModel?.serverName}, connection_protocol: $protocolType")
                        }
                        //30分钟超时自动断开
                        "connection_total_time_out" -> {
                            params.putString("connection_type", connectType)
                            EventUtil.logEvent("connection_total_time_out", params)
                            LogUtil.showFirebaseLog("key: $disConnectType, server_name: ${vpnModel?.serverName}, connection_protocol: $protocolType")
                        }
                        //切换协议手动断开
                        "click_change_protocol_confirm" -> {
                            // For example, protocolType "4" and nextProtocol "1" log "4 to 1". A
                            // null next protocol is printed as "null".
                            val proString = "$protocolType to $nextProtocol"
                            params.putString("connection_protocol", proString)
                            EventUtil.logEvent("click_change_protocol_confirm", params)
                            LogUtil.showFirebaseLog("key: $disConnectType, server_name: ${vpnModel?.serverName}, connection_protocol: $proString")
                        }
                        //切换协议自动断开
                        "click_change_protocol_auto_stop" -> {
                            EventUtil.logEvent("click_change_protocol_auto_stop", params)
                            LogUtil.showFirebaseLog("key: $disConnectType, server_name: ${vpnModel?.serverName}")
                        }
                        "click_proxy_disconnect_confirm" -> {
                            jumpToConnection()
                            EventUtil.logEvent("click_proxy_disconnect_confirm", params)
                            LogUtil.showFirebaseLog("key: $disConnectType, server_name: ${vpnModel?.serverName}, connection_protocol: $protocolType")
                        }
                        //点击ping手动断开
                        "click_ping_disconnect_confirm" -> {
                            EventUtil.logEvent("click_ping_disconnect_confirm", params)
                            LogUtil.showFirebaseLog("key: click_ping_disconnect_confirm, server_name: ${vpnModel?.serverName}, connection_protocol: $protocolType")
                            // isConnected has already been cleared above, so the saved model
                            // records false.
                            vpnModel?.isConnected = isConnected
                            vpnModel?.let {
                                MMKVUtil.saveVpnModel(it)
                            }
                            jumpToConnection()
                        }
                        else -> {
                            // Any other type, including the empty default, only writes a log line.
                            LogUtil.e("server has disconnect vpn")
                        }
                    }
                }

            }
            else -> {}
        }
        // Runs for every state, including TIMEOUT, TOTAL_TIME_OUT and ignored disconnects. The
        // monitor is reentrant, so a listener calling back into this object on the same thread
        // does not block.
        listeners.forEach {
            it.stateChanged(vpnState)
        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so each arm creates a fresh task after
     * cancelling the old one.
     */
    private fun startTimeTask() {
        if (timeOutTask != null) {
            timeOutTask?.cancel()
            timeOutTask = null
        }
        timeOutTask = TimeOutTask()
        timer.schedule(timeOutTask, 15000)
    }

    private fun cancelTimeTask() {
        timeOutTask?.cancel()
        timeOutTask = null
    }

    /**
     * 总连接时间30分钟，超时自动断开
     */
    private fun startTotalTimeTask() {
        if (totalTimeOutTask != null) {
            totalTimeOutTask?.cancel()
            totalTimeOutTask = null
        }
        totalTimeOutTask = TotalTimeOutTask()
        // 1,800,000 ms is 30 minutes.
        timer.schedule(totalTimeOutTask, 1800000)
    }

    private fun cancelTotalTimeTask() {
        totalTimeOutTask?.cancel()
        totalTimeOutTask = null
    }

    private fun jumpToConnection() {
        val intent = Intent(App.context, ConnectionActivity::class.java)
        // Needed because the activity is started from the application context rather than from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        App.context.startActivity(intent)
    }

    /**
     * init does not run again, so after this call both engines stay unregistered for the rest of
     * the process.
     */
    fun release() {
        VpnStatus.removeStateListener(this)
        VpnStateService.unregisterListener(this)
    }

    private fun getFirebaseParam(): Bundle {
        val params = Bundle()
        val telephonyManager = App.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Prefers the SIM country, e.g. "us" becomes "US", and falls back to the default locale's
        // country when no SIM country is reported.
        if (TextUtils.isEmpty(telephonyManager.simCountryIso)) {
            val country = Locale.getDefault().country.uppercase(Locale.ROOT)
            params.putString("country_code", country)
        } else {
            val locale = telephonyManager.simCountryIso
            val country = locale.uppercase(Locale.ROOT)
            params.putString("country_code", country)
        }
        // Gives language and upper-cased country, e.g. "en-US".
        val language = "${Locale.getDefault().language}-${Locale.getDefault().country.uppercase(Locale.ROOT)}"
        params.putString("system_language", language)
        params.putString("android_version", Build.VERSION.RELEASE)
        params.putString("device", Build.BRAND + Build.MODEL)
        params.putString("network", NetWorkUtil.getAPNType(App.context))
        params.putString("app_version", "1.1.3")
        return params
    }

    /**
     * TIMEOUT and TOTAL_TIME_OUT come only from the timer tasks below. notifyListeners handles
     * them in its empty else branch, so only vpnState changes and listeners are told.
     */
    enum class State {
        START, CONNECTED, DISCONNECTED, TIMEOUT, TOTAL_TIME_OUT
    }

    interface StateChangedListener {
        fun stateChanged(state: State)
    }

    class TimeOutTask : TimerTask() {
        override fun run() {
            // Runs on the Timer thread. The synchronized notifyListeners orders it against engine
            // callbacks.
            notifyListeners(State.TIMEOUT)
        }
    }

    class TotalTimeOutTask : TimerTask() {
        override fun run() {
            notifyListeners(State.TOTAL_TIME_OUT)
        }
    }

    /**
     * Update the vpn state when openVPN state has changed
     *
     * @param state
     * @param logmessage
     * @param localizedResId
     * @param level
     * @param intent
     */
    override fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: ConnectionStatus?, intent: Intent?) {
        LogUtil.e("VpnManager:  openVPN state ${level}");
        when (level) {
            ConnectionStatus.LEVEL_START -> {
                notifyListeners(State.START)
            }
            ConnectionStatus.LEVEL_CONNECTED -> {
                notifyListeners(State.CONNECTED)
            }
            ConnectionStatus.LEVEL_NOTCONNECTED -> {
                // A NOTCONNECTED level whose state text is "EXITING" is dropped, so it produces no
                // DISCONNECTED. A null state is not equal to it and passes.
                if (!state.equals("EXITING"))
                    notifyListeners(State.DISCONNECTED);
            }
            else -> {}
        }
    }

    /**
     * Update the vpn state when IKEv2 state has changed
     *
     * @param state
     */
    override fun stateChanged(state: VpnStateService.State?) {
        LogUtil.e("VpnManager:  IKEv2 state ${state}"); //IKEV2
        when (state) {
            VpnStateService.State.START -> {
                // IKEv2 repeats of START are dropped, so they don't re-arm the 15 s timeout or log
                // the start event again. The OpenVPN path has no such check.
                if (vpnState != State.START)
                    notifyListeners(State.START)
            }
            VpnStateService.State.DISABLED -> {
                notifyListeners(State.DISCONNECTED)
            }
            VpnStateService.State.CONNECTED -> {
                notifyListeners(State.CONNECTED)
            }
            else -> {}
        }
    }

    /**
     * Required by VpnStatus.StateListener. The connected profile id is not used here.
     */
    override fun setConnectedVPN(uuid: String?) {}
}
