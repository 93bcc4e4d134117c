// Stand-in for the OpenVPN for Android engine (not the real engine): the profile the app builds
// and hands to OpenVPNService.startVpn.
package de.blinkt.openvpn;

import java.util.Set;

public class VpnProfile {
    public final String serverIp;
    public final int port;
    public final String username;
    public final String password;
    /** true: UDP, false: TCP. */
    public final boolean useUdp;
    /** Package names of the apps whose traffic stays outside the tunnel. */
    public final Set<String> disallowedApps;

    public VpnProfile(String serverIp, int port, String username, String password, boolean useUdp,
                      Set<String> disallowedApps) {
        this.serverIp = serverIp;
        this.port = port;
        this.username = username;
        this.password = password;
        this.useUdp = useUdp;
        this.disallowedApps = disallowedApps;
    }
}
