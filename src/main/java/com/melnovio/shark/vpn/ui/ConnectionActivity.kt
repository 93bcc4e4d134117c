/*
 * Shows the state of the current VPN session: the server's flag and country, the elapsed
 * connection time, and download and upload byte counts. initData stores the VpnModel from
 * VpnManager, which initView then reads. vm gets byte counts from OpenVPN directly and from IKEv2
 * through a bound VpnStateService, and its inValue and outValue LiveData feed the two byte labels.
 * Leaving through the header or the back button either returns to MainActivity2 or just closes,
 * depending on VpnManager.disConnectType. onDestroy undoes both listener registrations and the
 * binding.
 */
package com.melnovio.shark.vpn.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.SystemClock
import com.lorvono.myadlibrary.Constants
import com.lorvono.myadlibrary.manager.AdManager
import com.melnovio.shark.vpn.base.BaseActivity
import com.melnovio.shark.vpn.databinding.ActivityConnectionBinding
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.model.VpnModel
import com.melnovio.shark.vpn.utils.CommonUtil
import com.melnovio.shark.vpn.utils.EventUtil
import com.melnovio.shark.vpn.utils.LocaleUtils
import com.melnovio.shark.vpn.utils.TimeUtil
import com.melnovio.shark.vpn.utils.VpnUtil
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.VpnStatus
import org.strongswan.android.logic.VpnStateService

class ConnectionActivity : BaseActivity<ConnectionViewModel, ActivityConnectionBinding>() {

    private var vpnModel: VpnModel? = null
    private var isConnected = false

    override fun start() {

    }

    override fun initData() {
        vpnModel = VpnManager.getVpnModel()
    }

    override fun initView() {
        // vm gets OpenVPN byte counts here and IKEv2 counts once the service binds. Both
        // listeners are removed in onDestroy.
        VpnStatus.addByteCountListener(vm)
        v.chronometer.format = "%s"
        // The event bundle carries the server name and protocol; both are null when no VpnModel is
        // set.
        var firebaseParam = CommonUtil.getFirebaseParam(this)

        firebaseParam.putString("server_name", vpnModel?.serverName)
        firebaseParam.putString("connection_protocol", vpnModel?.protocolType)


        v.headView.apply {
            // The title and the logged event follow VpnManager.isConnected as it reads at this
            // moment.
            if (VpnManager.isConnected) {
                setTitle("Connected")

                EventUtil.logEvent("view_connected", firebaseParam)
                showFirebaseLog("key: view_connected")

                isConnected = true
            } else {
                setTitle("DisConnected")

                EventUtil.logEvent("view_disconnected", firebaseParam)
                showFirebaseLog("key: view_disconnected")

            }
            setOnLeftClick {

                // A disconnect confirmed from the ping or proxy prompt only closes this screen.
                // Any other disConnectType opens MainActivity2 first.
                if (!(VpnManager.disConnectType == "click_ping_disconnect_confirm" || VpnManager.disConnectType == "click_proxy_disconnect_confirm")) {
                    startActivity(
                        Intent(
                            mContext, MainActivity2::class.java
                        )
                    )
                    finish()
                } else {
                    finish()
                }
            }
        }



        v.llRate.setOnClickListener {
            VpnUtil.toRate(mContext)
        }

        if (vpnModel != null) {
            v.ivCountry.setImageResource(LocaleUtils.getNationalFlag(vpnModel!!.countryCode))
            v.tvCountry.text = vpnModel!!.countryName

            // connSuccessTime is used as an elapsedRealtime timestamp. Zero or negative means none
            // was recorded, so the base becomes now and the timer starts from zero.
            var startTimestamp = vpnModel!!.connSuccessTime
            if (startTimestamp <= 0) {
                startTimestamp = SystemClock.elapsedRealtime()
            }


            v.chronometer.base = startTimestamp
            if (VpnManager.isConnected) {
                v.chronometer.start()
            } else {
                v.chronometer.stop()
                // When stopped, the label is set once to the span from base to now. For example,
                // base 10000 and now 70000 pass 60000 ms to TimeUtil.
                val time = SystemClock.elapsedRealtime() - v.chronometer.base
                v.chronometer.text = TimeUtil.getHHmmssTimeStr(time)
            }
        }
        // Each tick replaces the chronometer's own text with TimeUtil's form of the elapsed
        // milliseconds since base.
        v.chronometer.setOnChronometerTickListener {
            val time = SystemClock.elapsedRealtime() - it.base
            it.text = TimeUtil.getHHmmssTimeStr(time)
        }

        // BIND_AUTO_CREATE creates VpnStateService if it is not running. vm gets IKEv2 byte counts
        // only after onServiceConnected registers it.
        bindService(
            Intent(this, VpnStateService::class.java),
            mServiceConnection,
            Context.BIND_AUTO_CREATE
        )

        AdManager.showInterAd(Constants.SHOW_TYPE_INTER_connection, this, Constants.PLACEMENT_INTER_CONN)

    }


    override fun initObserve() {
        super.initObserve()
        // Both labels format raw byte counts through OpenVPNService's helper, using this
        // activity's resources.
        vm.inValue.observe(this) {
            val download = OpenVPNService.humanReadableByteCount(it, false, resources)
            v.tvDownload.text = download
        }


        vm.outValue.observe(this) {
            val upload = OpenVPNService.humanReadableByteCount(it, false, resources)
            v.tvUpload.text = upload
        }


    }

    override fun onResume() {
        super.onResume()


    }

    override fun onBackPressed() {
        // Same exit rule as the header's left button.
        if (!(VpnManager.disConnectType == "click_ping_disconnect_confirm" || VpnManager.disConnectType == "click_proxy_disconnect_confirm")) {
            startActivity(
                Intent(
                    mContext, MainActivity2::class.java
                )
            )
            finish()
        } else {
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing both listeners stops the VPN layers from calling into vm after this activity is
        // gone.
        VpnStatus.removeByteCountListener(vm)
        VpnStateService.unregisterByteListener(vm)
        // Bound in initView, whether or not the service has connected since.
        unbindService(mServiceConnection)
    }

    private var mIKEVService: VpnStateService? = null

    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder is VpnStateService's LocalBinder, which gives the in-process service
            // instance.
            mIKEVService = (service as VpnStateService.LocalBinder).service
            VpnStateService.registerByteListener(vm)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // The connection to the service was lost, so vm stops listening and the service
            // reference is dropped.
            VpnStateService.unregisterByteListener(vm)
            mIKEVService = null
        }
    }
}
