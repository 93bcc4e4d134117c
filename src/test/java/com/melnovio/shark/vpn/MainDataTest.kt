package com.melnovio.shark.vpn

import android.content.Intent
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.MainActivity2
import com.melnovio.shark.vpn.utils.MMKVUtil
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainDataTest {
    private fun relaunch(old: MainActivity2?): MainActivity2 {
        old?.finish()
        Device.follow()
        return Device.open(Intent(Device.app, MainActivity2::class.java)) as MainActivity2
    }

    // Server list, own IP info and bypass apps from the backend; the built-in server when the list call fails.
    @Test fun serverListIpInfoAndFallback() {
        Device.boot()
        var main = relaunch(null)
        assertTrue(Device.runUntil { MMKVUtil.getVpnModelList()?.size == 3 && MMKVUtil.getLocalInfo() != null })
        val names = MMKVUtil.getVpnModelList()!!.map { it.serverName }
        assertTrue(main.v.tvCountry.text.toString() in names)
        assertEquals("US", MMKVUtil.getLocalInfo()!!.countryCode)
        assertTrue("com.android.chrome" in MMKVUtil.getConfigUnProxyAppList())
        // Next launch: the saved local country (US) adds the US-only bypass entry.
        main = relaunch(main)
        assertTrue(Device.runUntil { "com.example.localbank" in MMKVUtil.getConfigUnProxyAppList() })
        Device.server.stop()
        main = relaunch(main)
        assertTrue(Device.runUntil { main.v.tvCountry.text.toString() == "United States2" })
        assertEquals(listOf("127.0.0.9"), MMKVUtil.getVpnModelList()!!.map { it.serverIp })
    }
}

@RunWith(RobolectricTestRunner::class)
class PolicyDialogTest {
    // On a Chinese network (MCC 460) the policy dialog comes with the IP info; confirming closes the app.
    @Config(qualifiers = "mcc460")
    @Test fun chineseNetworkGetsPolicyDialog() {
        val main = ScreenKit.main()
        assertTrue(Device.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(main.isFinishing)
    }
}
