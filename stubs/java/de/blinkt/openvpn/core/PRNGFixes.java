// Stand-in for the OpenVPN for Android engine (not the real engine): the real class patches the
// random number generator of old Android versions; there is nothing to patch here.
package de.blinkt.openvpn.core;

public final class PRNGFixes {
    public static void apply() {
    }
}
