package com.melnovio.shark.vpn.utils

import android.content.Context
import android.os.Bundle

object CommonUtil {
    /**
     * A fresh copy of the device/event bundle that EventUtil builds.
     */
    fun getFirebaseParam(context: Context): Bundle = EventUtil.getFirebaseParam()
}
