/*
 * Holds in and out speeds and running totals as Longs, all starting at zero.
 */
package com.melnovio.shark.vpn.model

class VpnByteModel {
    var inSpeed: Long = 0L

    var outSpeed: Long = 0L

    var totalIn: Long = 0L

    var totalOut: Long = 0L

}
