/*
 * Shows a static About screen: initView fills in fixed version and contact text and makes the
 * header's left button close the activity. Network tips and the event bus are turned off, and
 * start does nothing.
 */
package com.melnovio.shark.vpn.ui

import com.melnovio.shark.vpn.base.BaseActivity
import com.melnovio.shark.vpn.base.BaseViewModel
import com.melnovio.shark.vpn.databinding.ActivityAboutBinding

class AboutActivity : BaseActivity<BaseViewModel, ActivityAboutBinding>() {

    override fun enableNetworkTip(): Boolean {
        return false
    }

    override fun useEventBus(): Boolean {
        return false
    }

    override fun initView() {
        v.tvVersion.text = "Version 1.1.3"

        v.headView.setOnLeftClick {
            finish()
        }
        v.tvContact.text = "Contact us: support@contact.example"

    }

    override fun start() {
    }

}
