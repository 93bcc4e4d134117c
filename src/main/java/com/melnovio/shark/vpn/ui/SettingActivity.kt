/*
 * Settings screen that maps each menu row to one action: the header's left button closes the
 * screen, proxy, privacy and about rows open their own activities, and share, feedback and rate
 * hand off to VpnUtil helpers with this context.
 */
package com.melnovio.shark.vpn.ui

import android.content.Intent
import com.melnovio.shark.vpn.base.BaseActivity
import com.melnovio.shark.vpn.base.BaseViewModel
import com.melnovio.shark.vpn.databinding.ActivitySettingBinding
import com.melnovio.shark.vpn.utils.CommonUtil
import com.melnovio.shark.vpn.utils.VpnUtil

class SettingActivity : BaseActivity<BaseViewModel, ActivitySettingBinding>() {
    override fun initView() {
        v.headView.setOnLeftClick {
            finish()
        }
        v.navProxy.setOnClickListener {
            startActivity(Intent(mContext, ProxyAppActivity::class.java))
        }
        v.navShare.setOnClickListener {
            VpnUtil.toShare(mContext)
        }
        v.navFeedback.setOnClickListener {
            // Feedback also passes along whatever CommonUtil.getFirebaseParam builds from this
            // activity.
            VpnUtil.toFeedback(mContext, CommonUtil.getFirebaseParam(this))
        }
        v.navRate.setOnClickListener {
            VpnUtil.toRate(mContext)
        }
        v.navMenuPrivacy.setOnClickListener {
            startActivity(Intent(mContext, PrivacyDetailActivity::class.java))
        }
        v.navMenuAbout.setOnClickListener {

            startActivity(Intent(this, AboutActivity::class.java))
        }
    }

    override fun start() {

    }

}
