/*
 * Event object carrying whether the device currently has network connectivity.
 */
package com.melnovio.shark.vpn.event

class NetworkChangeEvent(var isConnected:Boolean)
