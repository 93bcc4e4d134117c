package com.melnovio.shark.vpn.model

import java.io.Serializable

/**
 * An app left out of the VPN: appCountry is "ALL" or a country code.
 */
class UnProxyModel : Serializable {
    var appPackageName: String? = null
    var appCountry: String? = null
}
