/*
 * Opens the main screen, waits for the list of three servers and asks main to connect to "Japan 1"
 * through a "change server" intent. The connection uses OpenVPN over UDP. Because the server never
 * answers, the attempt ends on CancelActivity with TYPE_FAILED, and the app posts event "6". The
 * test then selects auto mode and starts again. It checks that the same model's protocolMode moves
 * from "1" to "2": the strongSwan profile appears, the OpenVPN profile is cleared, and main stays
 * on top, still connecting.
 */
package com.melnovio.shark.vpn

import android.content.Intent
import android.view.View
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.CancelActivity
import com.melnovio.shark.vpn.ui.MainActivity2
import com.melnovio.shark.vpn.ui.TYPE_FAILED
import com.melnovio.shark.vpn.utils.MMKVUtil
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.strongswan.android.logic.VpnStateService

@RunWith(RobolectricTestRunner::class)
class TimeoutTest {
    // Jobs 4, 14: a server that never answers fails after 15 s (real time); in auto mode the other protocol is tried.
    @Test fun timeoutFailsOrSwitchesProtocolInAuto() {
        Device.boot()
        val home = Intent(Device.app, MainActivity2::class.java)
        var main = Device.open(home) as MainActivity2
        assertTrue(Device.runUntil { MMKVUtil.getVpnModelList()?.size == 3 })
        val japan = MMKVUtil.getVpnModelList()!!.first { it.serverName == "Japan 1" }
        // Intent(home) keeps main's component; if main is singleTask and alive, Device.open
        // delivers this through onNewIntent.
        Device.open(Intent(home).setAction("change server").putExtra("data", japan))
        assertTrue(Device.runUntil { VpnManager.isConnecting })
        assertTrue(OpenVPNService.getProfile().useUdp)
        // 120000 ms of device time costs about 24 s of real time (10 ms of sleep per 50 ms step),
        // which covers the 15 s real-time timeout.
        assertTrue(Device.runUntil(120_000) { Device.top() is CancelActivity })
        assertEquals(TYPE_FAILED, (Device.top() as CancelActivity).type)
        assertTrue(Device.runUntil { "6" in Device.server.events() })

        main = Device.open(home) as MainActivity2
        main.findViewById<View>(R.id.ll_auto).performClick()
        main.v.ivStart.performClick()
        // The same model object is read again below, so its protocolMode shows the switch.
        val model = VpnManager.getVpnModel()!!
        assertEquals("1", model.protocolMode)
        assertTrue(OpenVPNService.getProfile().useUdp)
        assertTrue(Device.runUntil(120_000) { VpnStateService.getProfile() != null })
        assertEquals("2", model.protocolMode)
        assertEquals("127.0.0.4", VpnStateService.getProfile().gateway)
        assertNull(OpenVPNService.getProfile())
        // Main is still on top while the second protocol connects; no failure screen appeared.
        assertTrue(VpnManager.isConnecting && Device.top() === main)
    }
}
