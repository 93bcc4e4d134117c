/*
 * Caches the display metrics of the context given to init; stays null before init.
 */
package com.melnovio.shark.vpn.utils

import android.content.Context
import android.util.DisplayMetrics

object DisplayManager {
    var displayMetrics: DisplayMetrics? = null
        private set

    fun init(context: Context) {
        displayMetrics = context.resources.displayMetrics
    }
}
