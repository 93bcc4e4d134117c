/*
 * Both checks read the active network's NetworkInfo from ConnectivityManager; no active network
 * counts as disconnected.
 */
package com.melnovio.shark.vpn.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetWorkUtil {

    private fun activeNetwork(context: Context): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    /**
     * The == true comparison turns a null NetworkInfo into false.
     */
    fun isNetworkConnected(context: Context): Boolean = activeNetwork(context)?.isConnected == true

    /**
     * The kind of the active network: "wifi", "mobile", "other", or "none" without a connection.
     */
    fun getAPNType(context: Context): String {
        val info = activeNetwork(context)
        return when {
            // Checked first so info is non-null below; a network that is present but not connected
            // also gives "none".
            info == null || !info.isConnected -> "none"
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            info.type == ConnectivityManager.TYPE_MOBILE -> "mobile"
            else -> "other"
        }
    }
}
