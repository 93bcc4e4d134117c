/*
 * Event object carrying a VpnManager.State value for subscribers.
 */
package com.melnovio.shark.vpn.event

import com.melnovio.shark.vpn.manager.VpnManager

class VpnStateEvent(var state: VpnManager.State)
