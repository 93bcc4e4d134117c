package com.melnovio.shark.vpn.start

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowVpnService
import stubs.server.StubServer
import java.io.File
import java.nio.file.Paths
import java.time.Duration

/**
 * Does the host's part that Android does on a device, inside a Robolectric sandbox: runs the
 * server stand-in, launches activities from the intents the app starts (a singleTask activity that
 * is alive gets the intent through onNewIntent), finishes what the app finishes, binds the
 * manifest's services, and lets the main looper and the clock run.
 */
object Device {
    val server: StubServer by lazy {
        StubServer.start(18080, Paths.get(System.getProperty("stub.data", "stubs/server/data.json")))
    }
    private val stack = mutableListOf<ActivityController<out Activity>>()
    val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Starts a fresh device: the server runs, the manifest's services can be bound. */
    fun boot() {
        server
        // A fresh device: screens of an earlier run are gone.
        stack.toList().forEach { runCatching { close(it) } }
        stack.clear()
        // The user has granted the app VPN consent on this device.
        ShadowVpnService.setPrepareResult(null)
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES)
        info.services?.forEach {
            val cls = Class.forName(it.name).asSubclass(android.app.Service::class.java)
            val service = Robolectric.buildService(cls).create().get()
            val intent = Intent(app, cls)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, ComponentName(app, cls), service.onBind(intent)
            )
        }
    }

    /** Launches the manifest's launcher activity through its launcher intent. */
    fun launch(): Activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    fun open(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val existing = stack.lastOrNull { it.get().javaClass == cls && !it.get().isFinishing }
        val launchMode = app.packageManager.getActivityInfo(ComponentName(app, cls), 0).launchMode
        if (existing != null && launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            while (stack.last() !== existing) close(stack.last())
            existing.newIntent(intent).resume()
            return existing.get()
        }
        stack.lastOrNull()?.pause()?.stop()
        val controller = Robolectric.buildActivity(cls, intent).setup()
        stack.add(controller)
        return controller.get()
    }

    private fun close(controller: ActivityController<out Activity>) {
        stack.remove(controller)
        controller.pause().stop().destroy()
    }

    /** The activity on top, after following what the app started and finished. */
    fun top(): Activity {
        follow()
        return stack.last().get()
    }

    /** Opens each activity the app started and closes each one it finished. */
    fun follow() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            if (intent.component?.packageName == app.packageName) open(intent)
            else println("[host] outside intent: ${intent.action} ${intent.data ?: ""}")
        }
        stack.filter { it.get().isFinishing }.forEach {
            val top = stack.last() === it
            close(it)
            if (top) stack.lastOrNull()?.restart()?.resume()
        }
    }

    /**
     * Runs the main looper for ms of device time in steps of 50 ms, each with 10 ms of real time
     * for the other threads (network, engines, timers), so the device clock runs about five times
     * as fast as the real one.
     */
    fun run(ms: Long) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(50, left)))
            Thread.sleep(10)
            follow()
            left -= 50
        }
    }

    /** Runs until the condition holds or timeoutMs of device time has passed. */
    fun runUntil(timeoutMs: Long = 20000, condition: () -> Boolean): Boolean {
        var waited = 0L
        while (!condition()) {
            if (waited >= timeoutMs) return false
            run(50)
            waited += 50
        }
        return true
    }

    /** The activity's name and the texts it shows. */
    fun describe(activity: Activity): String {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return "${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}"
    }

    /** Draws the activity's window into a PNG (under Robolectric's native graphics). */
    fun snapshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        if (root.width == 0) {
            val metrics = activity.resources.displayMetrics
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
