// Stand-in for the OpenVPN for Android engine (not the real engine): no tunnel is built. A started
// profile reports LEVEL_START, then a background thread opens a TCP connection to the profile's
// server address and port (retrying while the server does not answer) and reports LEVEL_CONNECTED
// once it is open; it then writes a small keep-alive every second and reads its echo, reporting
// those bytes through VpnStatus. A stop closes the socket and reports LEVEL_NOTCONNECTED.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

public class OpenVPNService extends Service {

    private static volatile Session current;

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    /** Starts the profile, replacing a session that is still running. Call on the main thread. */
    public static void startVpn(VpnProfile profile) {
        if (current != null) current.close();
        current = new Session(profile);
        VpnStatus.updateStateString("START", "", 0, ConnectionStatus.LEVEL_START);
        new Thread(current, "openvpn-session").start();
    }

    /** Stops the running session, if any. Call on the main thread. */
    public static void stopVpn() {
        Session s = current;
        if (s == null) return;
        current = null;
        s.close();
        new Handler(Looper.getMainLooper()).post(() ->
                VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED));
    }

    /** The running session's profile, null when stopped. */
    public static VpnProfile getProfile() {
        Session s = current;
        return s == null ? null : s.profile;
    }

    /** Byte counts as text, e.g. 1536 gives "1.5 KB"; speed gives a per-second unit. */
    public static String humanReadableByteCount(long bytes, boolean speed, Resources res) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int exp = 0;
        double value = bytes;
        while (value >= 1024 && exp < units.length - 1) {
            value /= 1024;
            exp++;
        }
        String unit = units[exp] + (speed ? "/s" : "");
        return exp == 0 ? bytes + " " + unit : String.format(Locale.US, "%.1f %s", value, unit);
    }

    private static final class Session implements Runnable {
        final VpnProfile profile;
        private volatile boolean closed;
        private volatile Socket socket;

        Session(VpnProfile profile) {
            this.profile = profile;
        }

        @Override
        public void run() {
            boolean connected = false;
            long in = 0, out = 0;
            byte[] keepAlive = new byte[16];
            byte[] echo = new byte[16];
            while (!closed) {
                try (Socket s = new Socket()) {
                    socket = s;
                    if (closed) return;
                    s.connect(new InetSocketAddress(profile.serverIp, profile.port), 5000);
                    if (!connected) {
                        connected = true;
                        report(() -> VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED));
                    }
                    while (!closed) {
                        s.getOutputStream().write(keepAlive);
                        out += keepAlive.length;
                        int n = s.getInputStream().read(echo);
                        if (n < 0) break;
                        in += n;
                        long totalIn = in, totalOut = out;
                        report(() -> VpnStatus.updateByteCount(totalIn, totalOut));
                        Thread.sleep(1000);
                    }
                } catch (IOException e) {
                    // not answering (yet): try again below
                } catch (InterruptedException e) {
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /** Delivers a report on the main thread while this session is still the running one. */
        private void report(Runnable r) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (current == this) r.run();
            });
        }

        void close() {
            closed = true;
            Socket s = socket;
            try {
                if (s != null) s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
