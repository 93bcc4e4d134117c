/*
 * Records a delay as a Long against a server id and IP.
 */
package com.melnovio.shark.vpn.model

class SpeedModel {
    var serverId: Int = 0
    var serverIp: String = ""
    var delay: Long = 0L
}
