/*
 * Wraps android.util.Log so that a message is written only while App.isShowLog is true and the
 * message is not null. The general and HTTP helpers differ by tag and level. The category helpers
 * put a label in front of the text and route it through e, so they share its gate, its TAG and the
 * error level.
 */
package com.melnovio.shark.vpn.utils

import android.util.Log
import com.melnovio.shark.vpn.app.App

object LogUtil {

    private const val TAG = "SharkVpn"
    private const val TAG_AD = "SharkVpnAd"
    private const val TAG_ERROR = "ERROR"
    private const val TAG_NET = "vpn_net"
    private const val TAG_VPN_STATE = "VpnState"
    private const val TAG_FIREBASE = "Firebase"

    fun i(message: String?) {
        if (App.isShowLog && message != null ) {
            Log.i(TAG, message)
        }
    }

    fun e(message: String?) {
        if (App.isShowLog && message != null) {
            Log.e(TAG, message)
        }
    }

    /**
     * All three HTTP helpers use TAG_NET and differ only by level: headers at debug, API at warn
     * and the rest at info.
     */
    fun showHttpHeaderLog(message: String?) {
        if (App.isShowLog && message != null) {
            Log.d(TAG_NET, message)
        }
    }
    fun showHttpApiLog(message: String?) {
        if (App.isShowLog && message != null) {
            Log.w(TAG_NET, message)
        }
    }
    fun showHttpLog(message: String?) {
        if (App.isShowLog && message != null) {
            Log.i(TAG_NET, message)
        }
    }
    fun showVpnStateLog(message: String?) {
            // A null message is still logged here, as "VpnState:  null", because the template
            // turns it into a string before e checks for null.
            e("$TAG_VPN_STATE:  $message")
    }
    fun showFirebaseLog(message: String?) {
            e("$TAG_FIREBASE:  $message")
    }
    fun showErrorLog(message: String?) {
            e("$TAG_ERROR:  $message")
    }
    fun showAdLog(message: String?) {
            e("$TAG_AD:  $message")
    }


    private fun log(message: String, tag:String) {
        // Splits text longer than 4000 characters into consecutive 4000-character chunks, with the
        // last chunk taking the rest. For example, 9000 characters gives chunkCount 2 and the
        // chunks 0–4000, 4000–8000 and 8000–9000.
        if (message.length > 4000) {
            val chunkCount = message.length / 4000     // integer division
            for (i in 0..chunkCount) {
                val max = 4000 * (i + 1)
                if (max >= message.length) {
                    Log.e(tag, message.substring(4000 * i))
                } else {
                    Log.e(tag, message.substring(4000 * i, max))
                }
            }
        } else {
            Log.e(tag, message)
        }
    }
}
