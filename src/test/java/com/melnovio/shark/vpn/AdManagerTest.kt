package com.melnovio.shark.vpn

import android.os.Looper
import com.lorvono.myadlibrary.listener.AdStateListener
import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.ad.MyAdModel
import com.melnovio.shark.vpn.manager.AdStatusManager
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** What AdManager tells a listener, in order; requests keeps each requested model. */
class AdEvents : AdStateListener() {
    val seen = mutableListOf<String>()
    val requests = mutableListOf<MyAdModel>()
    override fun onAdRequest(adModel: MyAdModel) { requests += adModel }
    override fun adHasLoaded(adModel: MyAdModel) { seen += "loaded ${adModel.adInfo.adType}" }
    override fun onAdOverdue(adModel: MyAdModel) { seen += "overdue" }
    override fun onInterAdDisplayed(curAdModel: MyAdModel) { seen += "displayed ${curAdModel.level}" }
    override fun onInterAdDisplayFinished() { seen += "finished" }
    override fun onInterAdClosed(curAdModel: MyAdModel) { seen += "closed ${curAdModel.adInfo.adType}"; super.onInterAdClosed(curAdModel) }
    override fun onAdUnLoaded(adPlace: String, adTypeInter: Int) { seen += "unloaded $adPlace"; super.onAdUnLoaded(adPlace, adTypeInter) }
    override fun onAdLimited(adPlace: String, adTypeInter: Int) { seen += "limited $adPlace"; super.onAdLimited(adPlace, adTypeInter) }
}

fun adIdle() = shadowOf(Looper.getMainLooper()).idle()

/** Fails unless AdStatusManager sent an event named with each prefix to analytics. */
fun assertAdLogged(vararg events: String) {
    val logs = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
    events.forEach { e -> assertTrue("$e in $logs", logs.any { it.startsWith("logEvent $e") }) }
}

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    @Test
    fun initLoadsSplashAdAndShowInterShowsItOnlyWhenReady() {
        Device.boot()
        val act = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val ev = AdEvents()
        AdManager.setResource(act) // as the main screen does: init still runs in full
        AdManager.initAdManager(act, ev)
        AdStatusManager.initListener()
        AdManager.removeStateListener(ev)
        AdManager.addStateListener(ev) // a listener added again keeps its events
        AdManager.showInterAd("inter_splash", act, "interSplash")
        assertEquals(listOf("unloaded inter_splash", "finished"), ev.seen)
        ev.seen.clear()
        adIdle() // the splash ad, and the connection inter that showing asked of each placement
        assertEquals(listOf("loaded 2", "loaded 1"), ev.seen)
        ev.seen.clear()
        // a listener that leaves during a dispatch leaves the others their event
        AdManager.addStateListener(object : AdStateListener() {
            override fun onInterAdDisplayed(curAdModel: MyAdModel) = AdManager.removeStateListener(this)
        })
        AdManager.showInterAd("inter_splash", act, "interSplash")
        assertEquals(listOf("displayed levelH"), ev.seen)
        adIdle()
        // closed after display, and the placement refilled its cache
        assertEquals(listOf("displayed levelH", "loaded 2", "closed 2", "finished"), ev.seen)
        assertAdLogged("adO_request_levelH", "adO_Loaded_levelH_", "ad_try_show", "ad_unLoaded", "adO_show_levelH_")
    }
}
