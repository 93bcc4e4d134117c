/*
 * Binds each ProxyAppModel row to its name, checkbox and app icon. Icons come from PackageManager
 * and are loaded by Glide with the logo as placeholder. Checkbox changes are reported through an
 * optional callback with the row position and the new state.
 */
package com.melnovio.shark.vpn.ui

import android.content.Context
import android.content.pm.PackageManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.melnovio.shark.vpn.R
import com.melnovio.shark.vpn.base.BaseAdapter
import com.melnovio.shark.vpn.databinding.ItemProxyAppBinding
import com.melnovio.shark.vpn.model.ProxyAppModel

/**
 * <pre>
 *     desc  : 可选应用列表适配器，显示应用名称、图标和选中状态
 *     note  : 通过回调通知选中状态变化
 * </pre>
 */
class ProxyAppAdapter(context: Context, list: ArrayList<ProxyAppModel>) :
    BaseAdapter<ItemProxyAppBinding, ProxyAppModel>(context, list) {

    /** 选中状态变化回调：(位置, 是否选中) */
    private var itemCheckedListener: ((Int, Boolean) -> Unit)? = null

    override fun convert(v: ItemProxyAppBinding, t: ProxyAppModel, position: Int) {
        v.tvName.text = t.appName
        v.cbChecked.isChecked = t.isProxy
        // getApplicationIcon throws NameNotFoundException for a package that is not installed; it
        // is caught before Glide gets a request, so that row's icon is not loaded.
        try {
            Glide.with(mContext)
                .load(mContext.packageManager.getApplicationIcon(t.appPackageName))
                .placeholder(R.mipmap.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(v.ivIcon)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // position is captured at bind time, so the callback reports the position the row had when
        // it was last bound.
        v.cbChecked.setOnCheckedChangeListener { _, isChecked ->
            itemCheckedListener?.invoke(position, isChecked)
        }
    }

    fun setItemCheckedListener(listener: (Int, Boolean) -> Unit) {
        itemCheckedListener = listener
    }
}
