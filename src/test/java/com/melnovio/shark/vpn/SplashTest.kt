package com.melnovio.shark.vpn

import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.lorvono.myadlibrary.Constants
import com.lorvono.myadlibrary.listener.AdStateListener
import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.ad.MyAdModel
import com.lorvono.myadlibrary.utils.saveAdConfig
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.MainActivity2
import com.melnovio.shark.vpn.ui.PrivacyDetailActivity
import com.melnovio.shark.vpn.ui.SplashActivity
import com.melnovio.shark.vpn.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The splash, with frames drawn on the device clock (not all at once) so the bar takes its time. */
abstract class SplashBase {
    var agreed by Preference("is_agree_privacy", false)
    val shown = mutableListOf<String>()
    lateinit var splash: SplashActivity

    @Before
    fun boot() {
        Device.boot()
        ShadowChoreographer.setPaused(true)
    }

    /** Launches the splash; each ad shown is recorded with the bar's progress and whether the splash is leaving. */
    fun launch() {
        splash = Device.launch() as SplashActivity
        val s = splash
        AdManager.addStateListener(object : AdStateListener() {
            override fun onInterAdDisplayed(curAdModel: MyAdModel) { shown += "${s.v.progressBar.progress} ${s.isFinishing}" }
        })
    }

    /** First launch: the privacy layout shows and stays (the splash ad's load meanwhile changes nothing). */
    fun askConsent() {
        launch()
        Device.run(3000)
        assertSame(splash, Device.top())
        assertEquals(View.VISIBLE, splash.v.layoutPrivacy.visibility)
        assertEquals(View.GONE, splash.v.layoutSplash.visibility)
        assertEquals(0, splash.v.progressBar.progress)
    }

    /** Agree: consent stored, the bar runs to the main screen; returns the device ms it took. */
    fun agree(): Long {
        val t = SystemClock.uptimeMillis()
        splash.v.btnAgree.performClick()
        assertTrue(agreed)
        assertEquals(View.VISIBLE, splash.v.layoutSplash.visibility)
        assertTrue(Device.runUntil(12000) { Device.top() is MainActivity2 })
        return SystemClock.uptimeMillis() - t
    }
}

@RunWith(RobolectricTestRunner::class)
class SplashTest : SplashBase() {
    @Test
    fun firstLaunchAsksConsentThenAdThenMainAndNextLaunchSkipsIt() {
        val before = Device.server.events().size
        askConsent()
        val link = splash.v.tvPrivacy.text as Spanned
        link.getSpans(0, link.length, ClickableSpan::class.java).single().onClick(splash.v.tvPrivacy)
        Device.top().let { assertTrue(it is PrivacyDetailActivity); it.finish() }
        // The splash ad loaded while consent was asked: the bar runs fast, the ad shows at 100 %, then the main screen.
        assertTrue(agree() < 2000)
        assertEquals(listOf("10000 false"), shown)
        launch()
        assertEquals(View.GONE, splash.v.layoutPrivacy.visibility)
        assertTrue(Device.runUntil(3000) { Device.top() is MainActivity2 })
        Device.runUntil { Device.server.events().size >= before + 2 }
        assertEquals(listOf("1", "2"), Device.server.events().drop(before))
    }
}

@RunWith(RobolectricTestRunner::class)
class SplashNoAdTest : SplashBase() {
    @Test
    fun withoutAdAgreeRunsTheEightSecondBarToMain() {
        // A saved ad config whose splash unit id is blank: the splash ad fails to load.
        saveAdConfig(Constants.getDefaultConfig().apply { adInterPlacementHigh[0].adInfos[0].unitId = "" })
        askConsent()
        assertTrue(agree() in 8000..9000)
        assertEquals(listOf<String>(), shown)
        // leaving with back while the bar runs: the main screen is not opened afterwards
        launch()
        Device.run(1000)
        splash.onBackPressed()
        Device.follow()
        assertTrue(splash.isDestroyed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertNull(generateSequence { shadowOf(Device.app).nextStartedActivity }.firstOrNull { it.component?.className == MainActivity2::class.java.name })
    }
}
