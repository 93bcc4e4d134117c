// Stand-in for the strongSwan VPN client (not the real engine): the IKEv2 profile the app builds
// and hands to VpnStateService.connect.
package org.strongswan.android.data;

import java.util.Set;

public class VpnProfile {
    public final String gateway;
    public final int port;
    public final String username;
    public final String password;
    /** Package names of the apps whose traffic stays outside the tunnel. */
    public final Set<String> excludedApps;

    public VpnProfile(String gateway, int port, String username, String password, Set<String> excludedApps) {
        this.gateway = gateway;
        this.port = port;
        this.username = username;
        this.password = password;
        this.excludedApps = excludedApps;
    }
}
