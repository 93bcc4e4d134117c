package com.melnovio.shark.vpn

import android.widget.TextView
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.CancelActivity
import com.melnovio.shark.vpn.ui.IpSituationActivity
import com.melnovio.shark.vpn.ui.ServerActivity
import com.melnovio.shark.vpn.utils.MMKVUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CancelIpTest {
    private fun texts(c: CancelActivity) =
        listOf(c.v.headView.findViewById<TextView>(R.id.tv_head_title).text.toString(), c.v.tvDesc.text.toString())

    @Test
    fun failedAndCancelledScreensReconnectAndSwitch() {
        val main = ScreenKit.main()
        ScreenKit.use(main, "127.0.0.2")
        var c = ScreenKit.open(CancelActivity::class.java, 2) as CancelActivity
        assertEquals(listOf(R.string.connection_failed, R.string.connection_failed_content).map { c.getString(it) }, texts(c))
        c.v.btnReconnect.performClick()
        assertSame(main, Device.top())
        assertTrue(Device.runUntil(120_000) { VpnManager.isConnected })
        assertEquals("click_retry", VpnManager.connectType)

        c = ScreenKit.open(CancelActivity::class.java, 1) as CancelActivity
        assertEquals(listOf(R.string.connection_cancelled, R.string.connection_cancelled_content).map { c.getString(it) }, texts(c))
        c.v.btnSwitch.performClick()
        assertTrue(Device.top() is ServerActivity)
        assertTrue(c.isDestroyed)
    }
}

@RunWith(RobolectricTestRunner::class)
class IpScreenTest {
    private fun shown(a: IpSituationActivity) = a.v.run { listOf(tvAddress, tvCountry, tvCity).map { it.text.toString() } }

    @Test
    fun localInfoWhenDisconnectedServerInfoWhenConnectedFollowingState() {
        val main = ScreenKit.main()
        assertTrue(Device.runUntil { MMKVUtil.getLocalInfo() != null })
        main.v.ivLocation.performClick()
        val local = listOf("127.0.0.1", "United States", "Ashburn")
        val server = listOf("127.0.0.3", "Germany", "Frankfurt am Main")
        val ip = Device.top() as IpSituationActivity
        assertEquals(local, shown(ip))
        ScreenKit.connect(main, "127.0.0.3")
        assertEquals(server, shown(ip))
        val ip2 = ScreenKit.open(IpSituationActivity::class.java) as IpSituationActivity
        assertEquals(server, shown(ip2))
        main.v.ivStart.performClick()
        assertTrue(Device.runUntil { !VpnManager.isConnected })
        assertEquals(local, shown(ip2))
    }
}
