/*
 * Holds an app code and name with two lists, server entries and per-app package settings, both
 * starting empty.
 */
package com.melnovio.shark.vpn.model

import java.io.Serializable
import java.util.ArrayList

class Config : Serializable {

    var appCode: String? = null
    var appName: String? = null
    var serverList: ArrayList<VpnModel> = arrayListOf()
    var appPackageConfigurationList: ArrayList<UnProxyModel> = arrayListOf()

}
