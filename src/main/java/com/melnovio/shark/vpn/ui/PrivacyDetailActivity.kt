/*
 * Shows the privacy policy page in a WebView, and the header's left button closes the screen.
 */
package com.melnovio.shark.vpn.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import com.melnovio.shark.vpn.base.BaseActivity
import com.melnovio.shark.vpn.base.BaseViewModel
import com.melnovio.shark.vpn.databinding.ActivityPrivacyDetailBinding

class PrivacyDetailActivity : BaseActivity<BaseViewModel, ActivityPrivacyDetailBinding>() {
    override fun initView() {
        v.headView.setOnLeftClick { finish() }
        v.webView.loadUrl("https://privacy.example/%E9%A6%96%E9%A1%B5")
        v.webView.webViewClient = object : WebViewClient() {
            // Loads every link in the same WebView and returns true, so navigation stays on this
            // screen instead of opening an external browser.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                view?.loadUrl(url)
                return true
            }
        }
    }

    override fun start() {

    }

}
