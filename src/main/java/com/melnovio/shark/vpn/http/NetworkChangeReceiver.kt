/*
 * Broadcast receiver that turns connectivity changes into NetworkChangeEvent posts on the default
 * EventBus.
 */
package com.melnovio.shark.vpn.http

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnovio.shark.vpn.event.NetworkChangeEvent
import com.melnovio.shark.vpn.utils.NetWorkUtil
import com.melnovio.shark.vpn.utils.Preference
import org.greenrobot.eventbus.EventBus

class NetworkChangeReceiver : BroadcastReceiver() {

    /**
     * Delegated to Preference under key has_network with default true, and this class only reads
     * it.
     */
    private var hasNetWork: Boolean by Preference("has_network",true)


    override fun onReceive(context: Context, intent: Intent) {
        //如果有网络
        val isNetConnected = NetWorkUtil.isNetworkConnected(context)
        // When connected, post only if the flag is false, as in a return after loss. When
        // disconnected, always post false.
        if (isNetConnected){
            //没有网络如何变成有网络
            if (!hasNetWork){
                EventBus.getDefault().post(NetworkChangeEvent(isNetConnected))
            }
        }else{
            EventBus.getDefault().post(NetworkChangeEvent(isNetConnected))
        }

    }
}
