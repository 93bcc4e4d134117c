/*
 * Drives the protocol picker on the main screen. While disconnected, a tap stores the new type
 * right away, and the next connection uses it: after TCP, the OpenVPN profile has useUdp false.
 * While connected, a tap on IKEv2 only opens a dialog. Once the dialog is confirmed, the app
 * reconnects through the strongSwan service and no OpenVPN profile remains. The type codes
 * asserted are "0" for TCP, "1" for UDP and "2" for IKEv2.
 */
package com.melnovio.shark.vpn

import android.content.Intent
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.ConnectionActivity
import com.melnovio.shark.vpn.ui.MainActivity2
import com.melnovio.shark.vpn.utils.MMKVUtil
import com.melnovio.shark.vpn.widget.ProtocolView
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.strongswan.android.logic.VpnStateService

@RunWith(RobolectricTestRunner::class)
class ProtocolTest {
    // A protocol applies at once when disconnected; when connected it asks, then reconnects with it.
    @Test fun protocolAppliesAtOnceOrAfterConfirm() {
        Device.boot()
        val home = Intent(Device.app, MainActivity2::class.java)
        var main = Device.open(home) as MainActivity2
        // The wait lets the server list (3 entries) arrive, so the screen has servers before any
        // tap.
        assertTrue(Device.runUntil { MMKVUtil.getVpnModelList()?.size == 3 })
        main.findViewById<View>(R.id.ll_tcp).performClick()
        assertEquals("0", main.v.protocolView.getType())
        assertEquals("0", VpnManager.getProtocolType())

        val us = MMKVUtil.getVpnModelList()!!.first { it.serverName == "United States 1" }
        // The "change server" action, with the server in the "data" extra, connects to it and
        // brings up ConnectionActivity.
        Device.open(Intent(home).setAction("change server").putExtra("data", us))
        assertTrue(Device.runUntil { Device.top() is ConnectionActivity })
        assertFalse(OpenVPNService.getProfile().useUdp)

        main = Device.open(home) as MainActivity2
        main.findViewById<View>(R.id.ll_ike_v2).performClick()
        assertTrue(VpnManager.isConnected)
        // While connected, the tap leaves the type unchanged until the dialog is confirmed.
        assertEquals("0", VpnManager.getProtocolType())
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(Device.runUntil { VpnManager.isConnected && Device.top() is ConnectionActivity })
        // After confirming, the strongSwan profile holds the gateway and the OpenVPN profile is
        // gone, so the reconnect used IKEv2.
        assertEquals("127.0.0.2", VpnStateService.getProfile().gateway)
        assertNull(OpenVPNService.getProfile())
        assertEquals("2", main.v.protocolView.getType())

        var tapped = ""
        ProtocolView(main).apply { setOnProtocolClicked { tapped = it } }.findViewById<View>(R.id.ll_udp).performClick()
        assertEquals("1", tapped) // made in code, it answers taps too
    }
}
