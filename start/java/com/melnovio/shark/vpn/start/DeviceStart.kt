package com.melnovio.shark.vpn.start

import com.melnovio.shark.vpn.ui.MainActivity2
import com.melnovio.shark.vpn.utils.Preference
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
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
        // Animation frames follow the device clock, so the splash bar runs as on a device.
        ShadowChoreographer.setPaused(true)
        agreed = true
        var shown: Any? = null
        // Prints a screen when it is reached, and once more when asked (after its data came).
        fun show(again: Boolean = false) {
            val activity = Device.top()
            if (activity === shown && !again) return
            shown = activity
            println("[screen] ${Device.describe(activity)}")
            Device.snapshot(activity, File("target/screens/${activity.javaClass.simpleName}.png"))
        }
        Device.launch()
        show()
        Device.runUntil(12000) { show(); Device.top() is MainActivity2 }
        // Server list, own IP, pings: let them arrive.
        Device.run(4000)
        show(again = true)
        println("[server stand-in] events posted by the app: ${Device.server.events()}")
    }
}
