package com.melnovio.shark.vpn.utils

import android.app.Activity
import android.view.WindowManager

object StatusBarUtil {
    /**
     * Colours the status bar with color darkened by alpha (0 keeps the colour, 255 gives black).
     */
    fun setColor(activity: Activity, color: Int, alpha: Int) {
        val a = 1 - alpha / 255f
        fun channel(shift: Int) = ((color shr shift and 0xff) * a + 0.5f).toInt() shl shift
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = (0xff shl 24) or channel(16) or channel(8) or channel(0)
    }
}
