/*
 * Checks the screen that picks apps to leave outside the tunnel. It lists only the installed
 * non-system apps, sorted by name, and all of them start checked. Tapping a row or the select-all
 * box toggles the checks, and commit saves the unchecked apps to MMKVUtil's un-proxy list. While
 * connected, commit first asks to disconnect and saves only after confirmation. The next VPN
 * profile then lists those apps in disallowedApps.
 */
package com.melnovio.shark.vpn

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import com.melnovio.shark.vpn.base.BaseViewHolder
import com.melnovio.shark.vpn.databinding.ItemProxyAppBinding
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.ProxyAppActivity
import com.melnovio.shark.vpn.utils.MMKVUtil
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProxyAppTest {
    private val one = "com.example.one"
    private val two = "com.example.two"

    /** The rows shown, by app name. */
    private fun rows(p: ProxyAppActivity): List<ItemProxyAppBinding> {
        // 100 ms lets the recycler bind and lay out, so each position has a view holder to cast.
        Device.run(100)
        return (0 until p.v.recycler.adapter!!.itemCount).map {
            (p.v.recycler.findViewHolderForAdapterPosition(it) as BaseViewHolder).v as ItemProxyAppBinding
        }.sortedBy { it.tvName.text.toString() }
    }

    /**
     * One flag per row in name order, then the select-all box. For example, [false, true, false]
     * means one is unchecked, two is checked, and select-all is off.
     */
    private fun checks(p: ProxyAppActivity) = rows(p).map { it.cbChecked.isChecked } + p.v.cbAll.isChecked

    private fun open() = (ScreenKit.open(ProxyAppActivity::class.java) as ProxyAppActivity).also { p ->
        assertTrue(Device.runUntil { p.v.recycler.findViewHolderForAdapterPosition(0) != null })
        assertEquals(listOf(one, two), rows(p).map { it.tvName.text.toString() })
    }

    @Test
    fun listsUserAppsTogglesSelectsAllCommitsAndNextProfileLeavesThemOut() {
        val main = ScreenKit.main()
        // The app with FLAG_SYSTEM is installed too, and open() asserts that it is not listed.
        listOf(one to 0, two to 0, "com.example.sys" to ApplicationInfo.FLAG_SYSTEM).forEach { (name, f) ->
            shadowOf(Device.app.packageManager).apply { setApplicationIcon(name, ColorDrawable()) }.installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; flags = f; nonLocalizedLabel = name }
            })
        }
        var p = open()
        // With nothing saved, every app starts checked, and so does select-all.
        assertEquals(listOf(true, true, true), checks(p))
        rows(p)[0].root.performClick()
        assertEquals(listOf(false, true, false), checks(p))
        p.v.btnCommit.performClick()
        assertTrue(p.isFinishing)
        // The saved set holds the unchecked app: an unchecked app is one the tunnel leaves out.
        assertEquals(setOf(one), MMKVUtil.getUnProxyAppList())

        ScreenKit.connect(main)
        p = open()
        // Reopening reads the saved choice back into the checks.
        assertEquals(listOf(false, true, false), checks(p))
        p.v.cbAll.performClick()
        assertEquals(listOf(true, true, true), checks(p))
        p.v.cbAll.performClick()
        assertEquals(listOf(false, false, false), checks(p))
        p.v.btnCommit.performClick() // connected: asks to disconnect first
        // Before the dialog is confirmed, the saved set is unchanged.
        assertEquals(setOf(one), MMKVUtil.getUnProxyAppList())
        ScreenKit.confirm()
        // Confirming disconnects and closes the screen, and only then is the new set saved.
        assertTrue(Device.runUntil { !VpnManager.isConnected && p.isDestroyed })
        assertEquals(setOf(one, two), MMKVUtil.getUnProxyAppList())

        main.v.ivStart.performClick()
        assertTrue(Device.runUntil(120_000) { VpnManager.isConnected })
        // Only the next connection's profile is checked, and it leaves out both saved apps.
        assertTrue(OpenVPNService.getProfile().disallowedApps.containsAll(listOf(one, two)))
    }
}
