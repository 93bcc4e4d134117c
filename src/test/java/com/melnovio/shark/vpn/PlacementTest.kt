/*
 * Tests ad placements directly. Each test builds an AdPlacementInfo, drives a PlacementInfo
 * through checkOverdue and adIdle, and watches the results through an AdEvents listener on
 * AdManager. Covered are ads dropped after 45 minutes, an app-open ad that can be shown only once,
 * a native ad's layout, the retry limit after failed loads, and saving and reading back the ad
 * config. Tests that load ads call events() first, because it boots the device, gives AdManager an
 * activity and registers the listener before any request.
 */
package com.melnovio.shark.vpn

import android.view.View
import android.widget.FrameLayout
import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.PlacementInfo
import com.lorvono.myadlibrary.model.config.AdConfig
import com.lorvono.myadlibrary.model.config.AdInfo
import com.lorvono.myadlibrary.model.config.AdPlacementInfo
import com.lorvono.myadlibrary.utils.getAdConfig
import com.lorvono.myadlibrary.utils.saveAdConfig
import com.melnovio.shark.vpn.manager.AdStatusManager
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlacementTest {
    /**
     * Builds a placement named "p" at level "levelH" with one AdInfo for each (platform, unit id)
     * pair, in the given order, all of ad type type.
     */
    private fun placement(vararg ads: Pair<String, String>, type: Int = 1) = AdPlacementInfo().apply {
        placementName = "p"; level = "levelH"
        adInfos = ads.map { (platform, id) -> AdInfo().apply { adType = type; platformType = platform; unitId = id } }.toMutableList()
    }

    /** The ad a new placement of [info] loads first. */
    private fun loaded(info: AdPlacementInfo) = PlacementInfo(info).run { checkOverdue(); adIdle(); getAd()!! }

    /**
     * Boot comes first so every screen left from an earlier test is closed; the AboutActivity
     * built here is the activity passed to AdManager.setResource.
     */
    private fun events() = AdEvents().also {
        Device.boot()
        AdManager.setResource(Robolectric.buildActivity(AboutActivity::class.java).setup().get())
        AdStatusManager.initListener()
        AdManager.addStateListener(it)
    }

    @Test
    fun adsOlderThan45MinutesAreDroppedAndReloaded() {
        val ev = events()
        val p = PlacementInfo(placement("admob" to "unit-a"))
        p.checkOverdue()
        adIdle()
        val ad = ev.requests.single()
        // Clearing here means the lists compared below hold only events from the later
        // checkOverdue calls.
        ev.seen.clear()
        // 44 minutes is under the 45-minute limit, so checkOverdue keeps the ad and reports only
        // "loaded 1".
        ad.loadedTimeStamp = System.currentTimeMillis() - 44 * 60_000
        p.checkOverdue()
        assertEquals(listOf("loaded 1"), ev.seen) // still fresh: kept
        // 46 minutes is past the limit: the ad is no longer ready, "overdue" is reported, and a
        // second request starts, so requests grows to 2.
        ad.loadedTimeStamp = System.currentTimeMillis() - 46 * 60_000
        p.checkOverdue()
        assertEquals(listOf("loaded 1", "overdue"), ev.seen)
        assertFalse(ad.isReady())
        assertEquals(2, ev.requests.size)
        adIdle()
        assertNotSame(ad, p.getAd())
        assertAdLogged("ad_overdue_admob")
    }

    @Test
    fun appOpenAdIsShownOnceAndMaxNativeUsesItsOwnLayout() {
        events()
        val open = loaded(placement("admob" to "unit-o", type = 2))
        open.showAd(AdManager.mActivity!!, "inter_splash")
        adIdle() // shown and dismissed
        assertFalse(open.isReady())
        val native = loaded(placement("max" to "unit-n", type = 0))
        assertNotNull(native.getNativeAdView(FrameLayout(Device.app), 1)!!.findViewById<View>(R.id.tv_title))
    }

    @Test
    fun retryingStopsAfterTwoFailedPassesUntilTheNextCheck() {
        val ev = events()
        // Neither unit can load: "max" has a blank id and "admob" an invalid one.
        val p = PlacementInfo(placement("max" to "", "admob" to "bad id"))
        p.checkOverdue()
        // One pass makes one request per unit, so 4 requests means two full passes; the wait
        // allows up to 60 s of device time.
        assertTrue(Device.runUntil(60_000) { ev.requests.size == 4 })
        Device.run(25_000) // beyond the admob retry delay
        assertEquals(4, ev.requests.size)
        // A new check starts loading again, and it adds exactly one request.
        p.checkOverdue()
        assertEquals(5, ev.requests.size)
        assertAdLogged("ad_loadFail_levelH")
    }

    @Test
    fun configIsSavedAndReadBack() {
        Device.boot()
        // With nothing stored, getAdConfig returns the default config asserted below.
        val default = getAdConfig() // nothing stored yet
        assertEquals(listOf("interSplash", "interConnection"), default.adInterPlacementHigh.map { it.placementName })
        assertEquals(listOf("nativeMain", "nativeConnection"), default.adNativePlacementHigh.map { it.placementName })
        assertEquals("4.0", default.clickConfig["native_main"])
        saveAdConfig(AdConfig().apply {
            adInterPlacementNormal.add(placement("max" to "unit-b"))
            clickConfig["inter_main"] = "2.2"
        })
        val back = getAdConfig()
        assertEquals("unit-b", back.adInterPlacementNormal.single().adInfos.single().unitId)
        assertEquals("max", back.adInterPlacementNormal.single().adInfos.single().platformType)
        // Only the saved click entry comes back; the default "native_main" entry is absent, so the
        // saved config replaces the default.
        assertEquals(mapOf("inter_main" to "2.2"), back.clickConfig)
    }
}
