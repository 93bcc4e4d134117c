/*
 * Covers the server list screen and the steps the other screen tests share through ScreenKit: open
 * the main screen, pick a server by IP, connect with the start button, read the list rows and
 * confirm a dialog. The tests check a cached list, with its delays coloured by range and a tick on
 * the current server. Then a server is picked from a refreshed list and connected, and a refresh
 * while connected asks to disconnect first. With a backend that does not answer, the list falls
 * back to one built-in server.
 */
package com.melnovio.shark.vpn

import android.content.Intent
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.melnovio.shark.vpn.base.BaseViewHolder
import com.melnovio.shark.vpn.databinding.ItemServerBinding
import com.melnovio.shark.vpn.manager.VpnManager
import com.melnovio.shark.vpn.model.VpnModel
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.ConnectionActivity
import com.melnovio.shark.vpn.ui.MainActivity2
import com.melnovio.shark.vpn.ui.ServerActivity
import com.melnovio.shark.vpn.utils.MMKVUtil
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/** Steps the screen tests share: the main screen with its list, a connection through its button. */
internal object ScreenKit {
    /**
     * Waits, for up to 20 s of device time, until the main screen has a current server, which
     * use() and connect() rely on.
     */
    fun main(): MainActivity2 {
        Device.boot()
        val main = Device.open(Intent(Device.app, MainActivity2::class.java)) as MainActivity2
        assertTrue(Device.runUntil { main.curVpnModel != null })
        return main
    }

    /** Makes the listed server at [ip] the main screen's current one. */
    fun use(main: MainActivity2, ip: String) =
        MMKVUtil.getVpnModelList()!!.first { it.serverIp == ip }.let { main.curVpnModel = it; VpnManager.setVpnModel(it) }

    /** Connects through ivStart, to the server at [ip] (null: the current one). */
    fun connect(main: MainActivity2, ip: String? = "127.0.0.2") {
        // With a null ip, the main screen keeps its current server.
        ip?.let { use(main, it) }
        main.v.ivStart.performClick()
        // 120 000 ms of device time is about 24 s of real sleep, given Device.run's 10 ms of real
        // time per 50 ms step.
        assertTrue(Device.runUntil(120_000) { VpnManager.isConnected })
    }

    fun rows(s: ServerActivity): List<ItemServerBinding> {
        // As in the other row readers, 100 ms lets every position get a laid-out view holder.
        Device.run(100)
        return (0 until s.v.recycler.adapter!!.itemCount).map {
            (s.v.recycler.findViewHolderForAdapterPosition(it) as BaseViewHolder).v as ItemServerBinding
        }
    }

    /**
     * Fails unless the latest dialog is a MaterialDialog; it presses that dialog's positive
     * button.
     */
    fun confirm() = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

    /**
     * The "type" extra is added only when given, and 100 ms of device time after opening lets the
     * screen settle.
     */
    fun open(cls: Class<*>, type: Int? = null) =
        Device.open(Intent(Device.app, cls).apply { type?.let { putExtra("type", it) } }).also { Device.run(100) }
}

@RunWith(RobolectricTestRunner::class)
class ServerListTest {

    /**
     * Drawable instances differ, so this compares their constant states to tell whether the row's
     * tick image is R.mipmap.ic_checked.
     */
    private fun ticked(r: ItemServerBinding) =
        r.ivChecked.drawable.constantState == Device.app.getDrawable(R.mipmap.ic_checked)!!.constantState

    @Test
    fun cachedListShowsDelaysByColourAndTicksCurrent() {
        Device.boot()
        // These delays sit on the range edges. 0 hides the text, 300 is Green, 301 and 600 are
        // Teal, and 601 is Deep_Orange, as the asserts below check.
        val list = listOf(0L, 300, 301, 600, 601).mapIndexed { i, d ->
            VpnModel().apply { serverId = i + 1; serverName = "S$i"; countryCode = "US"; delay = d }
        }
        MMKVUtil.saveVpnModelList(list)
        // The third entry (S2) becomes current, so only the third row is ticked.
        VpnManager.setVpnModel(list[2])
        val s = ScreenKit.open(ServerActivity::class.java) as ServerActivity
        val r = ScreenKit.rows(s)
        assertNull(s.vm.config.value) // a cached list is not fetched again
        assertEquals(View.INVISIBLE, r[0].tvDelay.visibility)
        assertEquals("301ms", r[2].tvDelay.text.toString())
        assertEquals(listOf(R.color.Green, R.color.Teal, R.color.Teal, R.color.Deep_Orange).map { Device.app.getColor(it) },
            r.drop(1).map { it.tvDelay.currentTextColor })
        assertEquals(listOf(false, false, true, false, false), r.map { ticked(it) })
        // Every row is at least 64 dp tall, converted to pixels by the display density.
        assertTrue(r.all { it.root.height >= 64 * Device.app.resources.displayMetrics.density }) // rows keep their height
        s.finish() // the device keeps no screen of this test alive for the next one
        Device.follow()
    }

    @Test
    fun refreshChooseAndConnectThenRefreshAsksToDisconnect() {
        val main = ScreenKit.main()
        main.v.llChangeServer.performClick()
        var s = Device.top() as ServerActivity
        s.v.ibRight.performClick() // disconnected: fetched at once
        assertTrue(Device.runUntil { s.vm.config.value != null })
        // The picked server differs from the current one, so tapping it changes the server.
        val pick = s.vm.config.value!!.serverList.first { it.serverIp != main.curVpnModel!!.serverIp && it.serverIp != "127.0.0.4" }
        val i = ScreenKit.rows(s).indexOfFirst { it.tvCountry.text.toString() == pick.serverName }
        s.v.recycler.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        // Tapping a row returns straight to the main screen, and the connection starts from there.
        assertSame(main, Device.top())
        assertTrue(Device.runUntil(120_000) { VpnManager.isConnected })
        assertEquals(pick.serverIp, OpenVPNService.getProfile().serverIp)
        assertEquals(pick.serverName, main.v.tvCountry.text.toString())

        s = ScreenKit.open(ServerActivity::class.java) as ServerActivity
        assertTrue(ticked(ScreenKit.rows(s).first { it.tvCountry.text.toString() == pick.serverName }))
        s.v.ibRight.performClick() // connected: asks first
        // After 500 ms with the dialog still open, no list has been fetched.
        Device.run(500)
        assertNull(s.vm.config.value)
        ScreenKit.confirm()
        // Confirming disconnects; within 20 s of device time ConnectionActivity is on top.
        assertTrue(Device.runUntil(20_000) { !VpnManager.isConnected && Device.top() is ConnectionActivity })
        Device.top().onBackPressed() // back to the list, fetched anew
        assertSame(s, Device.top())
        assertTrue(Device.runUntil { s.vm.config.value != null })
    }
}

/** A fresh JVM whose backend address answers nothing, so the server list call fails. */
@RunWith(RobolectricTestRunner::class)
class ServerFallbackTest {
    @Test
    fun failedListCallListsBuiltInServer() {
        // ServerSocket(0) takes a free port and closes it at once, so the address points at a port
        // nothing listens on; it is set before the device boots.
        System.setProperty("shark.api.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        Device.boot()
        val s = ScreenKit.open(ServerActivity::class.java) as ServerActivity
        assertTrue(Device.runUntil { s.v.recycler.findViewHolderForAdapterPosition(0) != null })
        assertEquals("United States2", ScreenKit.rows(s).single().tvCountry.text.toString())
        assertEquals("127.0.0.9", MMKVUtil.getVpnModelList()!!.single().serverIp)
        // The old error is kept so that the identity check below can tell a new failure from this
        // one, even if both hold equal content.
        val failure = s.vm.errorData.value
        s.v.ibRight.performClick() // refresh is open again after the failure
        // A new error object after the tap shows that the refresh ran again.
        assertTrue(Device.runUntil { s.vm.errorData.value !== failure })
    }
}
