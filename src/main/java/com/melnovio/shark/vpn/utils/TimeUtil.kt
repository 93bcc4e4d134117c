/*
 * Formats elapsed milliseconds as a clock-style string.
 */
package com.melnovio.shark.vpn.utils

import java.util.Locale

object TimeUtil {
    /**
     * Milliseconds as "HH:mm:ss", e.g. 3,661,000 gives "01:01:01".
     */
    fun getHHmmssTimeStr(millis: Long): String {
        // Sub-second remainders are dropped and hours do not wrap at 24: 90,000,000 ms gives
        // "25:00:00".
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
