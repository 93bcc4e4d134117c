/*
 * Boots the device and checks that the manifest's Application class runs, creating exactly three
 * notification channels. It then stores privacy consent and launches through the launcher intent.
 * The test passes once the splash hands over to MainActivity2 within 12000 ms of device time.
 */
package com.melnovio.shark.vpn

import android.app.NotificationManager
import com.melnovio.shark.vpn.app.App
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.MainActivity2
import com.melnovio.shark.vpn.ui.SplashActivity
import com.melnovio.shark.vpn.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appStartsAndLauncherReachesMainOnAgreedPrivacy() {
        Device.boot()
        assertTrue(Device.app is App)
        val channels = Device.app.getSystemService(NotificationManager::class.java).notificationChannels
        assertEquals(setOf("openvpn_bg", "openvpn_newstat", "openvpn_userreq"), channels.map { it.id }.toSet())
        // With consent already stored, the splash skips the privacy layout and goes on without a
        // tap.
        var agreed by Preference("is_agree_privacy", false)
        agreed = true
        assertTrue(Device.launch() is SplashActivity)
        assertTrue(Device.runUntil(12000) { Device.top() is MainActivity2 })
    }
}
