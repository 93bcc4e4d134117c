/*
 * Shows the result screen for a VPN connection that was cancelled or failed, chosen by the "type"
 * intent extra. initView sets the title and text, logs a view event carrying the server name and
 * protocol, and shows an interstitial with the matching show type. An AdStateListener logs when
 * that ad is displayed and closed, and onDestroy removes it. start wires two buttons: one opens
 * ServerActivity, the other sends a "reconnect" action to MainActivity2, and both close this
 * screen.
 */
package com.melnovio.shark.vpn.ui

import android.content.Intent
import com.lorvono.myadlibrary.Constants
import com.lorvono.myadlibrary.listener.AdStateListener
import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.ad.MyAdModel
import com.melnovio.shark.vpn.R
import com.melnovio.shark.vpn.app.App
import com.melnovio.shark.vpn.base.BaseActivity
import com.melnovio.shark.vpn.base.BaseViewModel
import com.melnovio.shark.vpn.databinding.ActivityCancelBinding
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.model.VpnModel
import com.melnovio.shark.vpn.utils.CommonUtil
import com.melnovio.shark.vpn.utils.EventUtil

/**
 * Values of the "type" extra; they are top-level, so other screens can pass them when starting
 * this activity.
 */
val TYPE_CANCEL = 1
val TYPE_FAILED = 2

class CancelActivity : BaseActivity<BaseViewModel, ActivityCancelBinding>() {
    private var vpnModel: VpnModel? = null

    var type = TYPE_CANCEL
    private var adStateListener: AdStateListener? = null

    override fun initView() {
        vpnModel = VpnManager.getVpnModel()
        // A missing extra counts as cancelled. Any value other than the two constants leaves the
        // title and text untouched, logs no event and shows no ad.
        type = intent.getIntExtra("type", TYPE_CANCEL)
        val firebaseParam = CommonUtil.getFirebaseParam(App.context)

        firebaseParam.putString("server_name", vpnModel?.serverName)
        firebaseParam.putString("connection_protocol", vpnModel?.protocolType)
        if (type == TYPE_CANCEL) {
            v.headView.setTitle(getString(R.string.connection_cancelled))
            v.tvDesc.text = getString(R.string.connection_cancelled_content)


            EventUtil.logEvent("view_cancelled", firebaseParam)
            showFirebaseLog("key: view_cancelled")
            AdManager.showInterAd(Constants.SHOW_TYPE_INTER_Cancel, this, Constants.PLACEMENT_INTER_CONN)

        } else if (type == TYPE_FAILED) {
            v.headView.setTitle(getString(R.string.connection_failed))
            v.tvDesc.text = getString(R.string.connection_failed_content)

            EventUtil.logEvent("view_failed", firebaseParam)
            showFirebaseLog("key: view_failed")
            AdManager.showInterAd(Constants.SHOW_TYPE_INTER_Failed, this, Constants.PLACEMENT_INTER_CONN)
        }

        v.headView.setOnLeftClick {

            finish()
        }
        // Kept in adStateListener so onDestroy can pass the same instance to removeStateListener.
        AdManager.addStateListener(object : AdStateListener() {
            override fun onInterAdDisplayed(curAdModel: MyAdModel) {
                super.onInterAdDisplayed(curAdModel)
                EventUtil.logEvent("inter_show_cancelled")
                showFirebaseLog("key: inter_show_cancelled")
            }

            override fun onInterAdClosed(curAdModel: MyAdModel) {
                EventUtil.logEvent("inter_cancelled_closed")
                showFirebaseLog("key: inter_cancelled_closed")
                super.onInterAdClosed(curAdModel)
            }
        }.also { adStateListener = it })

    }

    override fun start() {
        // Both buttons finish this screen after starting the next one, so it does not stay on the
        // back stack.
        v.btnSwitch.setOnClickListener {

            startActivity(
                Intent(
                    mContext, ServerActivity::class.java
                )
            )
            finish()

        }
        v.btnReconnect.setOnClickListener {
            val intent = Intent(mContext, MainActivity2::class.java)
            intent.action = "reconnect"
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adStateListener?.let { AdManager.removeStateListener(it) }
    }
}
