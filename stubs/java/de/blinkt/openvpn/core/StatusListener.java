// Stand-in for the OpenVPN for Android engine (not the real engine): the real class connects the
// app to the engine's log/status service; this engine runs in the app's process and reports
// through VpnStatus directly, so there is nothing to connect.
package de.blinkt.openvpn.core;

import android.content.Context;

public class StatusListener {
    public void init(Context context) {
    }
}
