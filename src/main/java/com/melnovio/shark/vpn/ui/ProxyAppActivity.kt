/*
 * Lets the user choose which installed apps go through the VPN. The view model supplies the app
 * list and the saved excluded packages. Taps on rows or on the select-all box edit the shared list
 * and uncheckedSet. Commit saves uncheckedSet through MMKVUtil and closes the screen. If the VPN
 * is connected or connecting, it first asks to disconnect and saves only once the vpnState
 * observer reports DISCONNECTED.
 */
package com.melnovio.shark.vpn.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.os.HandlerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.melnovio.shark.vpn.R
import com.melnovio.shark.vpn.base.BaseActivity
import com.melnovio.shark.vpn.databinding.ActivityProxyAppBinding
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.model.ProxyAppModel
import com.melnovio.shark.vpn.model.VpnModel
import com.melnovio.shark.vpn.utils.EventUtil
import com.melnovio.shark.vpn.utils.MMKVUtil
import com.melnovio.shark.vpn.widget.ChooseDialog

class ProxyAppActivity : BaseActivity<ProxyAppViewModel, ActivityProxyAppBinding>() {
    private var adapter: ProxyAppAdapter? = null
    private var list = ArrayList<ProxyAppModel>()
    /**
     * Package names of the apps excluded from the proxy; when it is empty, every listed app is
     * proxied, and its size drives the select-all box.
     */
    private val uncheckedSet = HashSet<String>()
    private var vpnModel: VpnModel? = null
    /**
     * Runs posted work on the main looper; used to defer the save and finish until after the state
     * callback returns.
     */
    private val mMainHandler: Handler = HandlerCompat.createAsync(Looper.getMainLooper())
    override fun initData() {
        vpnModel = VpnManager.getVpnModel()
        EventUtil.logEvent("view_select_proxy")
        showFirebaseLog("key: view_select_proxy")
    }

    override fun initView() {
        v.headView.setOnLeftClick {
            finish()
        }
        adapter = ProxyAppAdapter(mContext, list)
        v.recycler.layoutManager = LinearLayoutManager(mContext)
        v.recycler.adapter = adapter
        adapter?.setItemClickListener {
            // Flips the row's flag, redraws only that row, then mirrors the change into
            // uncheckedSet.
            list[it].isProxy = !list[it].isProxy
            adapter?.notifyItemChanged(it)
            if (list[it].isProxy) {
                addChecked(list[it])
            } else {
                removeChecked(list[it])
            }
        }

        v.cbAll.setOnClickListener {
            // The set is rebuilt from scratch: checking the box leaves it empty, and unchecking
            // adds every listed package.
            uncheckedSet.clear()
            if (v.cbAll.isChecked) {
                for (i in list.indices) {
                    list[i].isProxy = true
                }
            } else {
                for (i in list.indices) {
                    list[i].isProxy = false
                    uncheckedSet.add(list[i].appPackageName)
                }
            }
            adapter?.notifyDataSetChanged()
            // With an empty list the set stays empty, so the box ends up checked even right after
            // being unchecked.
            v.cbAll.isChecked = !(uncheckedSet.size > 0)
        }

        v.btnCommit.setOnClickListener {
            // When no tunnel is up or coming up, the set is saved and the screen closes at once;
            // otherwise the dialog asks to disconnect first.
            if (!VpnManager.isConnected && !VpnManager.isConnecting) {
                EventUtil.logEvent("commit_select_proxy")
                showFirebaseLog("key: commit_select_proxy")
                MMKVUtil.saveUnProxyAppList(uncheckedSet)
                finish()
            } else {
                ChooseDialog(
                    mContext,
                    R.string.dialog_proxy_title,
                    R.string.cancel,
                    R.string.confirm,
                    {},
                    {
                        // The flag stops repeated confirms from calling stopVpn twice and tells
                        // the vpnState observer that this screen asked for the disconnect.
                        if (!isDisconnecting) {
                            isDisconnecting = true
                            stopVpn("click_proxy_disconnect_confirm")
                        }
                    }
                ).show()
            }
        }

    }

    override fun initObserve() {
        super.initObserve()
        vm.appList.observe(this) {
            // Cleared and refilled in place, so the instance handed to the adapter in initView is
            // the one that gets updated.
            list.clear()
            list.addAll(it)
            adapter?.notifyDataSetChanged()
        }

        vm.unCheckedList.observe(this) {
            // Merged without clearing, so names already added by earlier taps are kept.
            uncheckedSet.addAll(it)
            v.cbAll.isChecked = !(uncheckedSet.size > 0)
        }

        vm.vpnState.observe(this) {
            if (it == VpnManager.State.DISCONNECTED) {
                showVpnLog("proxy State.DISCONNECTED")
                mMainHandler.post {
                    // Only a disconnect requested from the dialog saves and finishes; a
                    // DISCONNECTED state from anywhere else leaves the screen open.
                    if (isDisconnecting) {
                        MMKVUtil.saveUnProxyAppList(uncheckedSet)
                        isDisconnecting = false
                        EventUtil.logEvent("commit_select_proxy")
                        showFirebaseLog("key: commit_select_proxy")
                        finish()
                    }
                }
            }
        }
    }

    override fun start() {
        vm.getAllList()
    }

    private fun addChecked(proxyAppModel: ProxyAppModel) {
        if (uncheckedSet.contains(proxyAppModel.appPackageName)) {
            uncheckedSet.remove(proxyAppModel.appPackageName)
        }
        // Example: with three apps and package A unchecked the set is {A}; checking A again
        // empties it and the select-all box turns checked.
        v.cbAll.isChecked = !(uncheckedSet.size > 0)
    }

    private fun removeChecked(proxyAppModel: ProxyAppModel) {
        if (!uncheckedSet.contains(proxyAppModel.appPackageName)) {
            uncheckedSet.add(proxyAppModel.appPackageName)
        }
        v.cbAll.isChecked = !(uncheckedSet.size > 0)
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

    override fun showLoading() {
        v.loading.visibility = View.VISIBLE
        v.loading.playAnimation()
    }

    override fun dismissLoading() {
        v.loading.cancelAnimation()
        v.loading.visibility = View.GONE
    }

    override fun enableNetworkTip(): Boolean = false

    override fun useEventBus(): Boolean = false

    /**
     * Set by the dialog's confirm and reset once the DISCONNECTED state has been handled.
     */
    var isDisconnecting = false
}
