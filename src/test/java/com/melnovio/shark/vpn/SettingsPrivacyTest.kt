/*
 * Checks on a booted Robolectric device that each settings row starts the intent it names, and
 * that the privacy screen's close, agree, link and tap sequence behave as expected. Most checks
 * use tap, which reads a started intent before Device.follow can act on it, so no screen opens.
 * Where the test calls performClick and then Device.top(), the intent is followed and the screen
 * really opens. The agreed property uses the same preference key as the app's stored privacy
 * consent, so it reads whatever the screen saved.
 */
package com.melnovio.shark.vpn

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.melnovio.shark.vpn.app.App
import com.melnovio.shark.vpn.start.Device
import com.melnovio.shark.vpn.ui.AboutActivity
import com.melnovio.shark.vpn.ui.PrivacyActivity
import com.melnovio.shark.vpn.ui.PrivacyDetailActivity
import com.melnovio.shark.vpn.ui.ProxyAppActivity
import com.melnovio.shark.vpn.ui.SettingActivity
import com.melnovio.shark.vpn.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsPrivacyTest {
    private var agreed by Preference("is_agree_privacy", false)

    @Before
    fun boot() = Device.boot()

    private fun open(cls: Class<out Activity>) = Device.open(Intent(Device.app, cls))

    /** Taps the view and returns the intent it started (read before the host follows it). */
    private fun tap(view: View): Intent {
        view.performClick()
        // nextStartedActivity removes the intent from the shadow's queue, so Device.follow never
        // opens it; if the click started nothing, the null fails at this non-null return.
        return shadowOf(Device.app).nextStartedActivity
    }

    @Test
    fun settingsRowsOpenWhatTheyName() {
        val s = (open(SettingActivity::class.java) as SettingActivity).v
        val pkg = Device.app.packageName
        assertEquals(ProxyAppActivity::class.java.name, tap(s.navProxy).component!!.className)
        val share = tap(s.navShare)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=$pkg"))
        val mail = tap(s.navFeedback)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        // The feedback mail body carries the device's Android release, as the shadow reports it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("android_version: ${Build.VERSION.RELEASE}"))
        val rate = tap(s.navRate)
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=$pkg", rate.dataString)
        // No store app on the device: the store's web page instead.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException; only the web URL is registered here, so the market intent
        // fails and the row starts the web one.
        shadowOf(Device.app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo() })
        shadowOf(Device.app).checkActivities(true)
        assertEquals(web.dataString, tap(s.navRate).dataString)
        assertEquals(PrivacyDetailActivity::class.java.name, tap(s.navMenuPrivacy).component!!.className)
        // Plain click, not tap: Device.top() below follows the started intent and opens
        // AboutActivity on the stack.
        s.navMenuAbout.performClick()
        val about = Device.top() as AboutActivity
        assertEquals("Version 1.1.3", about.v.tvVersion.text.toString())
        // The back arrow finishes About; follow closes it and restarts and resumes Settings
        // beneath it.
        about.findViewById<View>(R.id.iv_head_back).performClick()
        assertTrue(Device.top() is SettingActivity)
        s.navMenuPrivacy.performClick()
        val detail = Device.top() as PrivacyDetailActivity
        // The detail screen was really opened here, so its WebView has loaded the policy URL.
        assertTrue(shadowOf(detail.v.webView).lastLoadedUrl.startsWith("https://"))
    }

    @Test
    fun privacyCloseAgreeLinkAndLogSequence() {
        var p = open(PrivacyActivity::class.java) as PrivacyActivity
        // Close ends the screen with RESULT_CANCELED and leaves consent unset.
        p.v.ibClose.performClick()
        assertTrue(p.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).resultCode)
        assertFalse(agreed)

        p = open(PrivacyActivity::class.java) as PrivacyActivity
        val link = p.v.tvContent.text as Spanned
        // single() also asserts that the content holds exactly one clickable span.
        link.getSpans(0, link.length, ClickableSpan::class.java).single().onClick(p.v.tvContent)
        assertEquals(PrivacyDetailActivity::class.java.name, shadowOf(Device.app).nextStartedActivity.component!!.className)
        // A '1' clicks tv1 and any other character clicks tv2.
        fun taps(seq: String) = seq.forEach { (if (it == '1') p.v.tv1 else p.v.tv2).performClick() }
        // 1,2,1 then a wrong 2 resets: the 1,2 that follow (and a resetting 2) do not turn logging on.
        taps("1212122")
        assertFalse(App.isShowLog)
        // The five taps 1,2,1,1,2 switch logging on and also set chargeModel to "dev".
        taps("12112")
        assertTrue(App.isShowLog)
        assertEquals("dev", App.chargeModel)

        // Agree ends the screen with RESULT_OK and stores consent as true.
        p.v.btnAgree.performClick()
        assertTrue(p.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(p).resultCode)
        assertTrue(agreed)
    }
}
