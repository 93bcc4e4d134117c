package com.melnovio.shark.vpn

import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.model.VpnModel
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.utils.MMKVUtil
import de.blinkt.openvpn.core.ConnectionStatus
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeartbeatTest {
    // While connected, a heartbeat goes to the backend each minute (the app's real 60 s).
    @Test fun connectedAppSendsHeartbeat() {
        ScreenKit.connect(ScreenKit.main())
        assertTrue(Device.runUntil(450_000) { "7" in Device.server.events() })
    }
}

@RunWith(RobolectricTestRunner::class)
class ReopenReportTest {
    // A tunnel already up when the app starts, saved with no protocol, still reports its failure.
    @Test fun tunnelUpAtStartReportsItsFailure() {
        Device.boot()
        MMKVUtil.saveVpnModel(VpnModel().apply { serverIp = "127.0.0.2"; port = "1194" })
        VpnManager.updateState("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED, null)
        VpnManager.stopVpn("connection_failed")
        VpnManager.updateState("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED, null)
        assertTrue(Device.runUntil { "6" in Device.server.events() })
    }
}
