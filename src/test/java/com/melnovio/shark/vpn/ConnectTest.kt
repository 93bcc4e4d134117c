package com.melnovio.shark.vpn

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.CancelActivity
import com.melnovio.shark.vpn.ui.ConnectionActivity
import com.melnovio.shark.vpn.ui.MainActivity2
import com.melnovio.shark.vpn.ui.TYPE_CANCEL
import com.melnovio.shark.vpn.utils.MMKVUtil
import com.melnovio.shark.vpn.utils.Preference
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    private lateinit var main: MainActivity2

    private fun texts(a: android.app.Activity) = Device.describe(a).substringAfter(": ").split(" | ")

    private fun home(intent: Intent = Intent(Device.app, MainActivity2::class.java)) {
        main = Device.open(intent) as MainActivity2
    }

    private fun tapToConnection(): ConnectionActivity {
        main.v.ivStart.performClick()
        assertTrue(Device.runUntil { Device.top() is ConnectionActivity })
        return Device.top() as ConnectionActivity
    }

    private fun connectJapan() {
        val japan = MMKVUtil.getVpnModelList()!!.first { it.serverName == "Japan 1" }
        home(Intent(Device.app, MainActivity2::class.java).setAction("change server").putExtra("data", japan))
        assertTrue(Device.runUntil { VpnManager.isConnecting })
        Device.run(1000)
    }

    // Jobs 4, 14, 15: connect, disconnect, 30-minute limit, cancel while connecting, network loss while connecting.
    @Test fun connectDisconnectCancelAndNetworkLoss() {
        Device.boot()
        home()
        assertTrue(Device.runUntil { MMKVUtil.getVpnModelList()?.size == 3 })
        // The list is shuffled: start from a saved server that is up.
        MMKVUtil.saveVpnModel(MMKVUtil.getVpnModelList()!!.first { it.serverName == "United States 1" })
        main.finish(); Device.follow(); home()
        val server = VpnManager.getVpnModel()!!
        var conn = tapToConnection()
        assertTrue(VpnManager.isConnected)
        assertEquals(server.serverIp, OpenVPNService.getProfile().serverIp)
        assertTrue("Connected" in texts(conn))
        assertEquals(server.countryName, conn.v.tvCountry.text)
        val shown = conn.v.chronometer.text.toString()
        // Robolectric keeps the window invisible, which holds a Chronometer still; show it.
        conn.window.decorView.dispatchWindowVisibilityChanged(android.view.View.VISIBLE)
        Device.run(6000)
        assertTrue(conn.v.chronometer.text.toString() != shown)
        assertTrue(Device.runUntil { Device.server.events().containsAll(listOf("3", "5")) })

        home()
        conn = tapToConnection()
        assertFalse(VpnManager.isConnected)
        assertNull(OpenVPNService.getProfile())
        assertTrue("DisConnected" in texts(conn))

        home()
        tapToConnection()
        VpnManager.TotalTimeOutTask().run()
        assertTrue(Device.runUntil { !VpnManager.isConnected })
        assertEquals("connection_total_time_out", VpnManager.disConnectType)
        assertNull(OpenVPNService.getProfile())

        connectJapan()
        main.v.ivStart.performClick()
        assertEquals(TYPE_CANCEL, (Device.top() as CancelActivity).type)
        assertTrue(Device.runUntil { !VpnManager.isConnecting && "4" in Device.server.events() })
        assertNull(OpenVPNService.getProfile())

        connectJapan()
        val cm = Device.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        Device.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertTrue(Device.runUntil { !VpnManager.isConnecting && "6" in Device.server.events() })
        assertNull(OpenVPNService.getProfile())
        val hasNetwork: Boolean by Preference("has_network", true)
        assertFalse(hasNetwork)
        assertTrue(Device.top() is MainActivity2)
    }
}
