/*
 * Pairs an app package and name with a proxy flag, on by default.
 */
package com.melnovio.shark.vpn.model

class ProxyAppModel {
    var appPackageName: String = ""

    var appName: String = ""
    var isProxy: Boolean = true

}
