package com.melnovio.shark.vpn

import com.melnovio.shark.vpn.start.Device
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeartbeatTest {
    // Job 14: while connected, a heartbeat goes to the backend each minute (the app's real 60 s).
    @Test fun connectedAppSendsHeartbeat() {
        ScreenKit.connect(ScreenKit.main())
        assertTrue(Device.runUntil(450_000) { "7" in Device.server.events() })
    }
}
