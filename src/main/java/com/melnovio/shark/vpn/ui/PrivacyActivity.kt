/*
 * Shows the privacy consent screen. The end of the consent text links to PrivacyDetailActivity.
 * The agree button stores consent in a preference and returns RESULT_OK, while the close button
 * returns RESULT_CANCELED. Taps on two text views also form a hidden sequence that turns on
 * logging and dev mode in App.
 */
package com.melnovio.shark.vpn.ui

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import com.melnovio.shark.vpn.R
import com.melnovio.shark.vpn.app.App
import com.melnovio.shark.vpn.base.BaseActivity
import com.melnovio.shark.vpn.base.BaseViewModel
import com.melnovio.shark.vpn.databinding.ActivityPrivacyBinding
import com.melnovio.shark.vpn.utils.Preference

class PrivacyActivity : BaseActivity<BaseViewModel, ActivityPrivacyBinding>() {

    /**
     * Backed by the "is_agree_privacy" preference with a default of false, so consent stays
     * recorded across launches once it is written.
     */
    private var isAgreePrivacy by Preference("is_agree_privacy", false)

    override fun initView() {
        val privacyText = getString(R.string.privacy_content6)
        val content = SpannableString(privacyText)
        val blueSpan = ForegroundColorSpan(Color.parseColor("#2196f3"))
        val underlineSpan = UnderlineSpan()
        val clickSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(mContext, PrivacyDetailActivity::class.java))
            }
        }
        // The link covers the last 14 characters of privacy_content6, so that string must be at
        // least 14 characters long and end with the link text; all three spans share this range.
        content.setSpan(clickSpan, privacyText.length - 14, privacyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(blueSpan, privacyText.length - 14, privacyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(underlineSpan, privacyText.length - 14, privacyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        v.tvContent.text = content
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would not open.
        v.tvContent.movementMethod = LinkMovementMethod.getInstance()
        v.ibClose.setOnClickListener {
            // Consent stays unrecorded.
            setResult(RESULT_CANCELED)
            finish()
        }
        v.btnAgree.setOnClickListener {
            // Consent is saved before the result is set, so a caller handling RESULT_OK can
            // already read it.
            isAgreePrivacy = true
            setResult(RESULT_OK)
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * Step counter for the hidden sequence: tv1 moves it from 0 to 1, tv2 from 1 to 2, tv1 from 2
     * to 4, tv1 from 4 to 6, and tv2 at 6 turns on logging and dev mode; any tap that is not the
     * expected next step resets it to 0.
     */
    var count = 0
    override fun start() {
        v.tv1.setOnClickListener {
            when (count) {
                0 -> {
                    count = 1
                    return@setOnClickListener
                }
                2 -> {
                    count = 4
                    return@setOnClickListener
                }
                4 -> {
                    count = 6
                    return@setOnClickListener
                }
                else -> count = 0
            }
        }

        v.tv2.setOnClickListener {
            when (count) {
                1 -> {
                    count = 2
                    return@setOnClickListener
                }
                // count stays at 6 here, so later taps on tv2 apply the switch again without
                // repeating the sequence.
                6 -> {
                    App.isShowLog = true
                    App.chargeModel = "dev"
                    showLog("change mode")
                    return@setOnClickListener
                }
                else -> count = 0
            }
        }
    }


    override fun enableNetworkTip(): Boolean = false

    override fun useEventBus(): Boolean = false
}
