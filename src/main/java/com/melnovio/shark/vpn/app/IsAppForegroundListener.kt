/*
 * Callback contract that receives the app's new foreground state on each change.
 */
package com.melnovio.shark.vpn.app

interface IsAppForegroundListener {
    fun appForegroundChanged(isForeground: Boolean)
}
