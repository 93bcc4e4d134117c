/*
 * Shows the selectable VPN servers, fetches them, measures their delay and hands the chosen one
 * back to the main screen. The list is filled either from the saved server list or from a
 * server-list response, which is shuffled, saved and pinged. Each ping thread reports through
 * pingHandler, which updates the matching server's delay and saves the list again. If the request
 * fails, a built-in server is shown, along with the current server. Refreshing while connected
 * first disconnects the VPN, and the refetch happens when the disconnected state arrives. Connect
 * and disconnect events reload the saved list so the connected mark stays correct.
 */
package com.melnovio.shark.vpn.ui

import android.content.Intent
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import com.melnovio.shark.vpn.R
import com.melnovio.shark.vpn.base.BaseActivity
import com.melnovio.shark.vpn.databinding.ActivityServerBinding
import com.melnovio.shark.vpn.http.ErrorResult
import com.melnovio.shark.vpn.http.RetrofitClient
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.model.VpnModel
import com.melnovio.shark.vpn.utils.EventUtil
import com.melnovio.shark.vpn.utils.MMKVUtil
import com.melnovio.shark.vpn.utils.PingThread
import com.melnovio.shark.vpn.widget.ChooseDialog
import java.io.Serializable

class ServerActivity : BaseActivity<ServerViewModel, ActivityServerBinding>() {
    private var adapter: ServerAdapter? = null
    private var vpnModel: VpnModel? = null
    private val list = ArrayList<VpnModel>()
    private var isGettingServerList = false

    // Ping results arrive with the server id in `what` and the delay in `obj`
    private val pingHandler = Handler(Handler.Callback { message: Message ->
        for (model in list) {
            if (message.what == model.serverId) {
                model.delay = (message.obj as Long)
                break
            }
        }
        // The whole list is saved after every single ping result, so the stored delays stay
        // current even if the screen closes before all pings finish.
        MMKVUtil.saveVpnModelList(list)
        adapter?.notifyDataSetChanged()
        // Returning false lets the Handler go on to its own handleMessage after this callback.
        false
    })

    override fun initData() {
        getVpnList()
        EventUtil.logEvent("view_select_server")
        showFirebaseLog("key: view_select_server")
    }

    override fun initView() {
        v.apply {
            ibLeft.setOnClickListener {
                // Both the top-left button and back return to the main screen with the "show ad"
                // action and then close this screen.
                startActivity(Intent(mContext, MainActivity2::class.java).setAction("show ad"))
                finish()
            }
            ibRight.setOnClickListener {

                // Taps are ignored while a request is pending; the flag clears when a non-empty
                // server list arrives or the request fails.
                if (isGettingServerList) return@setOnClickListener
                if (!VpnManager.isConnected) {
                    ibRight.playAnimation()
                    isGettingServerList = true
                    vm.getServerList()
                } else {
                    ChooseDialog(mContext,
                        R.string.dialog_refresh_title,
                        R.string.cancel,
                        R.string.confirm,
                        {},
                        {
                            // Stops a second confirm from calling stopVpn again; reset in the
                            // tagged DISCONNECTED branch.
                            if (!isDisconnecting) {
                                isDisconnecting = true
                                stopVpn("click_ping_disconnect_confirm")
                            }
                        }).show()
                }

            }
            adapter = ServerAdapter(mContext, list)
            recycler.layoutManager = LinearLayoutManager(mContext)
            recycler.adapter = adapter
            adapter?.let {
                it.setItemClickListener { position ->
                    val model = list[position]
                    // The chosen server is passed as a Serializable extra under "data" with the
                    // "change server" action, and this screen then closes.
                    startActivity(Intent(mContext, MainActivity2::class.java).setAction("change server").putExtra("data", model as Serializable))
                    finish()
                }
            }
        }

    }

    override fun onBackPressed() {
        startActivity(Intent(mContext, MainActivity2::class.java).setAction("show ad"))
        finish()
    }

    /**
     * A fetch happens here only when nothing has been loaded into list, for example when no server
     * list has been saved yet.
     */
    override fun start() {
        if (list.isEmpty()) {
            showLog("mmkv list isEmpty, getServerList")
            isGettingServerList = true
            vm.getServerList()
        }
    }

    /**
     * Set when a refresh-triggered disconnect is confirmed and cleared once the matching
     * DISCONNECTED state has started the refetch.
     */
    var isDisconnecting = false
    override fun initObserve() {
        super.initObserve()
        vm.config.observe(this) {
            it?.let {
                // An empty server list is ignored, so isGettingServerList stays true and refresh
                // taps stay blocked until a later response or error.
                if (it.serverList.isNotEmpty()) {
                    list.clear()
                    list.addAll(it.serverList)
                    // The order is random on each fetch, and because it is saved right after,
                    // later reloads from storage keep that order.
                    list.shuffle()
                    adapter?.notifyDataSetChanged()
                    MMKVUtil.saveVpnModelList(list)
                    ping()
                    isGettingServerList = false
                }
            }
        }

        vm.vpnState.observe(this) {
            when (it) {
                VpnManager.State.DISCONNECTED -> {
                    showVpnLog("server State.DISCONNECTED")
                    // Only the refresh disconnect confirmed here refetches, once; the tag stays
                    // for the connection screen, whose back returns to this list.
                    if (isDisconnecting && VpnManager.disConnectType == "click_ping_disconnect_confirm") {
                        isGettingServerList = true
                        vm.getServerList()
                        isDisconnecting = false
                    } else {
                        // Other disconnects only reload the saved list, which clears the connected
                        // mark.
                        getVpnList()
                        adapter?.notifyDataSetChanged()
                    }
                }
                VpnManager.State.CONNECTED -> {
                    showVpnLog("server State.CONNECTED")
                    getVpnList()
                    adapter?.notifyDataSetChanged()
                }
                else -> {}
            }
        }
    }

    // Falls back to a built-in server when the server list request fails
    override fun errorResult(result: ErrorResult) {
        // The current server comes from VpnManager while connected, and otherwise from the saved
        // model.
        val vpnModel = if (VpnManager.isConnected)
            VpnManager.getVpnModel()
        else
            MMKVUtil.getVpnModel()
        // 99 is the index ServerViewModel passes for the server-list request, so only that
        // request's failures lead to the fallback list.
        if (result.apiIndex == 99) {
            isGettingServerList = false
            list.clear()

            val fallbackModel = VpnModel()
            fallbackModel.serverId = 5
            fallbackModel.serverName = "United States2"
            fallbackModel.serverIp = RetrofitClient.FALLBACK_IP
            fallbackModel.countryName = "United States"
            fallbackModel.countryCode = "US"
            fallbackModel.regionName = "Virginia"
            fallbackModel.city = "Ashburn"
            fallbackModel.username = "admin"
            fallbackModel.password = "PLACEHOLDER_PASSWORD"
            fallbackModel.port = "10003"
            fallbackModel.longitude = "21312"
            fallbackModel.latitude = "37.2329"
            // The current server is put first unless it has the fallback's IP. This avoids showing
            // the same server twice. With no current model, only the fallback is listed.
            if (vpnModel?.serverIp != fallbackModel.serverIp)
                vpnModel?.let {
                    list.add(0, it)
                }
            list.add(fallbackModel)
            adapter?.notifyDataSetChanged()


            MMKVUtil.saveVpnModelList(list)
            ping()
        }
    }


    /**
     * Starts one thread per server in list; each result comes back later through pingHandler.
     */
    private fun ping() {
        for (model in list) {
            PingThread(model, pingHandler).start()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        startVpnConnection()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopVpnConnection()
    }

    /**
     * Rebuilds list from the saved server list and marks as connected the entry whose serverId
     * matches VpnManager's model. With no saved list, list is left as it is. With no current
     * model, the saved isConnected flags are kept unchanged.
     */
    private fun getVpnList() {
        vpnModel = VpnManager.getVpnModel()
        val vpnModelList = MMKVUtil.getVpnModelList()
        if (vpnModelList != null) {
            vpnModel?.let {
                for (model in vpnModelList) {
                    model.isConnected = (model.serverId == it.serverId)
                }
            }

            list.clear()
            list.addAll(vpnModelList)
        }
    }
}
