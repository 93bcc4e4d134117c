package com.melnovio.shark.vpn.model

import java.io.Serializable

/**
 * One server of the list; Gson reads it from the server list and from MMKV, and it travels in
 * intents as a Serializable. protocolType/protocolMode stay null until chosen, delay 0 means not
 * measured, and connSuccessTime is on the elapsedRealtime clock.
 */
class VpnModel : Serializable {
    var serverId: Int = 0
    var serverName: String? = null
    var serverIp: String = ""
    var countryName: String? = null
    var countryCode: String? = null
    var regionName: String? = null
    var city: String? = null
    var username: String? = null
    var password: String? = null
    var port: String? = null
    var longitude: String? = null
    var latitude: String? = null
    var protocolType: String? = null
    var protocolMode: String? = null
    var connSuccessTime: Long = 0L
    var delay: Long = 0L
    var isConnected: Boolean = false
}
