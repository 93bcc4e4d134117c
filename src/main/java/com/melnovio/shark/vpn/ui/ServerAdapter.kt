/*
 * Binds each server row: its name, its country flag, its connected check mark and a colour-coded
 * delay label. The label is hidden while the delay is still zero, meaning no ping result has been
 * stored. Otherwise it shows the value in milliseconds, coloured by range.
 */
package com.melnovio.shark.vpn.ui

import android.content.Context
import android.view.View
import com.melnovio.shark.vpn.R
import com.melnovio.shark.vpn.app.App
import com.melnovio.shark.vpn.base.BaseAdapter
import com.melnovio.shark.vpn.databinding.ItemServerBinding
import com.melnovio.shark.vpn.model.VpnModel
import com.melnovio.shark.vpn.utils.LocaleUtils

class ServerAdapter(context: Context, list: ArrayList<VpnModel>) :
    BaseAdapter<ItemServerBinding, VpnModel>(context, list) {
    override fun convert(v: ItemServerBinding, t: VpnModel, position: Int) {
        v.apply {
            tvCountry.text = t.serverName

            // Zero means no ping result yet, so the label is made invisible instead of showing
            // "0ms".
            if (t.delay == 0L) {
                tvDelay.visibility = View.INVISIBLE
            } else {
                val delay = t.delay
                tvDelay.visibility = View.VISIBLE
                // The colour bands are: up to 300 is Green, 301 to 600 is Teal, and 601 or more is
                // Deep_Orange. For example, a delay of 450 takes the Teal branch and shows
                // "450ms".
                if (delay <= 300) {
                    tvDelay.setTextColor(App.context.getColorStateList(R.color.Green))
                } else if (301 <= delay && delay < 601) {
                    tvDelay.setTextColor(App.context.getColorStateList(R.color.Teal))
                } else if (delay >= 601) {
                    tvDelay.setTextColor(App.context.getColorStateList(R.color.Deep_Orange))
                }
                tvDelay.text = "${delay}ms"
            }
            ivCountry.setImageResource(LocaleUtils.getNationalFlag(t.countryCode))
            ivChecked.setImageResource(if (t.isConnected) R.mipmap.ic_checked else R.mipmap.ic_un_checked)
        }
    }
}
