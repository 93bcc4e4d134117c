package com.melnovio.shark.vpn

import android.view.View
import android.widget.TextView
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.ConnectionActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.strongswan.android.logic.VpnStateService

@RunWith(RobolectricTestRunner::class)
class ConnectionScreenTest {
    private fun title(c: ConnectionActivity) = c.v.headView.findViewById<TextView>(R.id.tv_head_title).text.toString()

    /** The byte counts the running engine reports reach both totals on the screen. */
    private fun traffic(c: ConnectionActivity) = assertTrue(Device.runUntil(20_000) {
        listOf(c.v.tvDownload, c.v.tvUpload).all { it.text.matches(Regex("[1-9]\\d* B")) }
    })

    @Test
    fun titleTimerTrafficOfBothEnginesAndRate() {
        val main = ScreenKit.main()
        ScreenKit.connect(main)
        var c = Device.top() as ConnectionActivity
        assertEquals("Connected", title(c))
        assertEquals(VpnManager.getVpnModel()!!.connSuccessTime, c.v.chronometer.base)
        traffic(c) // OpenVPN, through VpnStatus
        c.v.llRate.performClick()
        assertEquals("market://details?id=${Device.app.packageName}", shadowOf(Device.app).nextStartedActivity.dataString)

        main.v.ivStart.performClick()
        assertTrue(Device.runUntil { !VpnManager.isConnected })
        c = Device.top() as ConnectionActivity
        assertEquals("DisConnected", title(c))
        assertTrue(c.v.chronometer.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))

        main.v.protocolView.findViewById<View>(R.id.ll_ike_v2).performClick()
        ScreenKit.connect(main, null)
        assertNotNull(VpnStateService.getProfile())
        traffic(Device.top() as ConnectionActivity) // IKEv2, through VpnStateService
    }
}
