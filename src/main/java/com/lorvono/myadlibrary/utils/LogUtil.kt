/*
 * Writes library messages at error level under the fixed myAdLog tag.
 */
package com.lorvono.myadlibrary.utils

import android.util.Log

fun showAdLog(msg : String) {
    Log.e("myAdLog",msg)
}
