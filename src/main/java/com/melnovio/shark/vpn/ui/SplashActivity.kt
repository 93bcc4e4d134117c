/*
 * Splash screen that asks for privacy consent and runs a progress bar. It opens MainActivity2
 * either when the slow bar reaches 10000 or after the splash interstitial finishes. start shows
 * the consent layout or begins the slow bar, then registers adStateListener with AdManager. A
 * loaded open ad switches to the fast path: progressFast finishes the bar in one second and asks
 * AdManager to show the interstitial. The flags isLoad, isVisible and isFirstLoadHandled are
 * shared by ad callbacks, the agree click and lifecycle methods, so that the fast path is taken at
 * most once.
 */
package com.melnovio.shark.vpn.ui

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.animation.AlphaAnimation
import com.lorvono.myadlibrary.Constants
import com.lorvono.myadlibrary.listener.AdStateListener
import com.lorvono.myadlibrary.manager.AdManager
import com.lorvono.myadlibrary.model.ad.MyAdModel
import com.melnovio.shark.vpn.R
import com.melnovio.shark.vpn.base.BaseActivity
import com.melnovio.shark.vpn.databinding.ActivitySplashBinding
import com.melnovio.shark.vpn.manager.AdStatusManager
import com.melnovio.shark.vpn.utils.EventUtil
import com.melnovio.shark.vpn.utils.Preference
import com.melnovio.shark.vpn.utils.PushUtil

class SplashActivity : BaseActivity<SplashViewModel, ActivitySplashBinding>() {
    /**
     * Persisted consent flag; once true, later launches skip the privacy layout.
     */
    private var isAgreePrivacy by Preference<Boolean>("is_agree_privacy", false)
    /**
     * Last animated value in 0..10000; progressFast resumes from it so the bar never jumps back.
     */
    private var curPosition = 0
    /**
     * True only when consent was given during this launch; gates new-user event logging.
     */
    private var isNewUser = false
    /**
     * Milliseconds for the slow run to cover the whole 0..10000 range.
     */
    private val firstDuration = 8000
    private var slowAnimator: ValueAnimator? = null
    private var fastAnimator: ValueAnimator? = null
    /**
     * Set once the fast path starts, so a second ad load or the agree click cannot start it again.
     */
    private var isFirstLoadHandled = false
    private var isVisible = true
    /**
     * Remembers an open ad load that happened while the splash was hidden, so the agree click can
     * go straight to the fast path.
     */
    private var isLoad = false

    private var alphaAnimation: AlphaAnimation? = null
    /**
     * startTime and endTime bracket the open ad load; their difference is reported as load time in
     * seconds.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    override fun initView() {
        EventUtil.logEvent("view_splash")
        showFirebaseLog("key: view_splash")
        // The max matches the animator range, so values map directly; the label divides by 100,
        // e.g. 4550 shows "45%".
        v.progressBar.max = 10000
        PushUtil.init()
    }

    private val adStateListener = object : AdStateListener() {
        override fun adHasLoaded(adModel: MyAdModel) {
            super.adHasLoaded(adModel)
            // only the app open ad drives the splash progress
            if (adModel.adInfo.adType == Constants.AD_TYPE_OPEN) {
                // Only the first load stamps endTime; later reloads keep the original load time.
                if (!isLoad) endTime = System.currentTimeMillis()
                isLoad = true
                // A load while the splash is hidden or paused starts nothing; it only sets isLoad.
                if (!isFirstLoadHandled && isVisible) {
                    isFirstLoadHandled = true
                    progressFast()
                }
            }
        }

        override fun onInterAdClosed(curAdModel: MyAdModel) {
            if (isNewUser) {
                EventUtil.logEvent("inter_splash_closed")
                showFirebaseLog("key: inter_splash_closed")
            }
            super.onInterAdClosed(curAdModel)
        }

        // The fast path hands off to the main screen here, after the interstitial is done, rather
        // than when the bar fills.
        override fun onInterAdDisplayFinished() {
            super.onInterAdDisplayFinished()
            toNext()
        }
    }

    override fun useEventBus(): Boolean {
        return false
    }

    override fun initEvent() {
        super.initEvent()
        // Agreeing swaps layouts, persists consent and picks the fast path if an open ad already
        // loaded, otherwise the slow bar.
        v.btnAgree.setOnClickListener {
            v.layoutPrivacy.visibility = View.GONE
            v.layoutSplash.visibility = View.VISIBLE
            isVisible = true
            isAgreePrivacy = true
            isNewUser = true
            if (isLoad){
                isFirstLoadHandled = true
                progressFast()
            }else {
                progressStart()
            }

            EventUtil.logEvent("click_button_privacy")
            showFirebaseLog("key: click_button_privacy")
        }
    }

    override fun start() {
        if (!isAgreePrivacy) {
            showPrivacyView()
        } else {
            v.layoutPrivacy.visibility = View.GONE
            v.layoutSplash.visibility = View.VISIBLE
            isVisible = true
            // Keeps the slow bar from starting when the fast path has already begun.
            if (!isFirstLoadHandled) {
                progressStart()
            }
        }
        // The listener is registered after the layout choice, so later loads see the correct
        // isVisible value.
        AdManager.initAdManager(this, adStateListener)
        AdStatusManager.initListener()
        startTime = System.currentTimeMillis()
    }

    private fun showPrivacyView() {
        v.layoutPrivacy.visibility = View.VISIBLE
        v.layoutSplash.visibility = View.GONE
        isVisible = false
        // The link covers the tail of splash_privacy2 whose length equals splash_privacy3, e.g.
        // tip length 60 and link length 14 gives span 46..60; this needs the tip to end with that
        // text and be at least as long.
        val tip = getString(R.string.splash_privacy2)
        val spannableString = SpannableString(tip)
        val colorSpan = ForegroundColorSpan(Color.parseColor("#2196f3"))
        val underlineSpan = UnderlineSpan()
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(mContext, PrivacyDetailActivity::class.java))
            }
        }
        spannableString.setSpan(
            clickSpan,
            tip.length - getString(R.string.splash_privacy3).length,
            tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            colorSpan,
            tip.length - getString(R.string.splash_privacy3).length,
            tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            underlineSpan,
            tip.length - getString(R.string.splash_privacy3).length,
            tip.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        v.tvPrivacy.text = spannableString
        // Without LinkMovementMethod the ClickableSpan receives no taps.
        v.tvPrivacy.movementMethod = LinkMovementMethod.getInstance()

    }

    private fun progressStart() {
        slowAnimator = ValueAnimator.ofInt(0, 10000).setDuration(firstDuration.toLong())
        slowAnimator?.addUpdateListener {
            curPosition = it.animatedValue as Int
            v.tvProgress.text = "${curPosition / 100}%"
            v.progressBar.progress = curPosition
            // Reaching the end here means no ad switched to the fast path, so the main screen
            // opens without an interstitial.
            if (curPosition >= 10000) {
                toNext()
            }
        }
        slowAnimator?.start()
    }

    private fun progressFast() {
        // Cancelling stops the slow animator's listener from also reaching 10000 and calling
        // toNext.
        slowAnimator?.cancel()
        // Covers the rest in one second from wherever the bar is, e.g. from 3000 it animates 7000
        // units in 1000 ms.
        fastAnimator = ValueAnimator.ofInt(curPosition, 10000).setDuration(1000)
        fastAnimator?.addUpdateListener {
            curPosition = it.animatedValue as Int
            v.progressBar.progress = curPosition
            v.tvProgress.text = "${curPosition / 100}%"
            if (curPosition >= 10000) {
                fastAnimator?.cancel()
                if (isNewUser) {
                    val bundle = EventUtil.getFirebaseParam()
                    // Integer division truncates, e.g. 3700 ms reports 3 seconds.
                    val loadSucTime = (endTime - startTime) / 1000
                    bundle.putInt("inter_load_suc_time", loadSucTime.toInt())
                    EventUtil.logEvent("inter_show_splash", bundle)
                    showFirebaseLog("key: inter_show_splash, loadTime = $loadSucTime")
                }
                // No navigation here; toNext runs from onInterAdDisplayFinished once the ad flow
                // completes.
                AdManager.showInterAd(
                    Constants.SHOW_TYPE_INTER_SPLASH,
                    this,
                    Constants.PLACEMENT_INTER_SPLASH
                )
                AdManager.checkAllHighOverdue()
            }
        }
        fastAnimator?.start()
    }


    override fun initObserve() {
        super.initObserve()
    }

    fun toNext() {
        startActivity(Intent(mContext, MainActivity2::class.java))
        // Finishing keeps back navigation from returning to the splash.
        finish()

    }

    override fun onResume() {
        super.onResume()
        // The splash shows only after consent; while the privacy layout is up a load just sets isLoad.
        isVisible = isAgreePrivacy
    }

    override fun onPause() {
        super.onPause()
        // While paused, ad loads are only recorded and do not start the fast path.
        isVisible = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the splash (e.g. with back) stops the bar, so it no longer opens the main screen.
        slowAnimator?.cancel()
        fastAnimator?.cancel()
        // Detaches the listener so AdManager stops calling into this destroyed activity.
        AdManager.removeStateListener(adStateListener)
    }

    override fun enableNetworkTip(): Boolean {
        return false
    }
}
