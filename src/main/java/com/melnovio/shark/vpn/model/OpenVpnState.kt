/*
 * Bundles an intent, state text, log message, resource id and ConnectionStatus level; every field
 * is nullable and starts null.
 */
package com.melnovio.shark.vpn.model

import android.content.Intent
import de.blinkt.openvpn.core.ConnectionStatus

class OpenVpnState {

    var intent: Intent? = null

    var state: String? = null

    var logMessage: String? = null

    var localizedResId: Int? = null

    var level: ConnectionStatus? = null
}
