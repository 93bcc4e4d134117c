package com.melnovio.shark.vpn.start

import com.melnovio.shark.vpn.ui.MainActivity2
import com.melnovio.shark.vpn.utils.Preference
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): the app on a Robolectric device, as Android starts it. The
 * Application comes from the manifest, the launcher activity is launched through its launcher
 * intent and the main looper runs, with the server stand-in answering. Each screen reached is
 * printed and drawn to target/screens. The device is one whose user agreed to the privacy terms
 * on an earlier launch (the first launch waits on the privacy screen for a tap).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceStart {
    private var agreed by Preference("is_agree_privacy", false)

    @Test
    fun start() {
        Device.boot()
        agreed = true
        var shown = ""
        fun show() {
            val activity = Device.top()
            val text = Device.describe(activity)
            if (text == shown) return
            shown = text
            println("[screen] $text")
            Device.snapshot(activity, File("target/screens/${activity.javaClass.simpleName}.png"))
        }
        Device.launch()
        show()
        Device.runUntil(12000) { show(); Device.top() is MainActivity2 }
        // Server list, own IP, pings: let them arrive.
        Device.run(4000)
        show()
        println("[server stand-in] events posted by the app: ${Device.server.events()}")
    }
}
