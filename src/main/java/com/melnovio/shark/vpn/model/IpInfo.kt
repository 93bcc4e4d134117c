/*
 * Holds location and network details as plain strings, each defaulting to empty so no field is
 * ever null.
 */
package com.melnovio.shark.vpn.model

class IpInfo {
    var status: String = ""

    var country: String = ""

    var countryCode: String = ""

    var region: String = ""

    var regionName: String = ""

    var city: String = ""

    var lat: String = ""

    var lon: String = ""

    var timezone: String = ""

    var isp: String = ""

    var query: String = ""
}
