// Stand-in for the OpenVPN for Android engine (not the real engine): the connection levels the
// engine reports to VpnStatus.StateListener.
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_START, LEVEL_CONNECTED, LEVEL_NOTCONNECTED
}
