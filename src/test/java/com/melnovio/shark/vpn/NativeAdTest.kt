/*
 * Checks that the main screen fills its native ad slot after startup, that replaceNativeAd swaps
 * in a new view, and that a click on the ad is logged with its request and show events.
 * Device.boot runs first, then the ad listener is set up, and only then is the main screen opened.
 */
package com.melnovio.shark.vpn

import android.content.Intent
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAdView
import com.melnovio.shark.vpn.manager.AdStatusManager
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.MainActivity2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdTest {
    @Test
    fun mainScreenShowsNativeAdAndReplaceRefillsIt() {
        Device.boot()
        AdStatusManager.initListener()
        val main = Device.open(Intent(Device.app, MainActivity2::class.java)) as MainActivity2
        // 500 ms of device time (ten 50 ms steps) lets the ad load and show before the views are
        // read.
        Device.run(500)
        val box = main.v.myNativeView.findViewById<FrameLayout>(R.id.root)
        // The screen's visible texts serve as the failure message, so a failed check shows what
        // was on screen.
        assertTrue(Device.describe(main), Device.describe(main).contains("Stand-in ad"))
        val first = box.getChildAt(0)
        main.v.myNativeView.replaceNativeAd()
        // A replaced ad leaves exactly one child in the box, and the check below shows it is a new
        // view.
        assertEquals(1, box.childCount)
        assertNotSame(first, box.getChildAt(0))
        box.getChildAt(0).findViewById<NativeAdView>(R.id.native_ad_view).performClick()
        assertAdLogged("adN_request_levelH", "adN_show_levelH_", "adN_click_levelH_")
    }
}
