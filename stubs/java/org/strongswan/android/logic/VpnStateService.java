// Stand-in for the strongSwan VPN client (not the real engine): no IKEv2 tunnel is built. A
// connected profile reports START, then a background thread opens a TCP connection to the
// profile's gateway and port (retrying while it does not answer) and reports CONNECTED once it is
// open; it then writes a small keep-alive every second and reads its echo, reporting those bytes to
// the byte listeners. A disconnect closes the socket and reports DISABLED. Listeners are called on
// the main thread.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.strongswan.android.data.VpnProfile;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStateService extends Service {

    public enum State {
        START, CONNECTED, DISABLED
    }

    public interface VpnStateListener {
        void stateChanged(State state);
    }

    public interface VpnByteListener {
        void byteChanged(long curInBytes, long totalIn, long curOutBytes, long totalOut);
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private static final List<VpnStateListener> listeners = new CopyOnWriteArrayList<>();
    private static final List<VpnByteListener> byteListeners = new CopyOnWriteArrayList<>();
    private static volatile Session current;

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public static void registerListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    public static void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public static void registerByteListener(VpnByteListener listener) {
        byteListeners.add(listener);
    }

    public static void unregisterByteListener(VpnByteListener listener) {
        byteListeners.remove(listener);
    }

    /** Connects the profile, replacing a session that is still running. Call on the main thread. */
    public static void connect(VpnProfile profile) {
        if (current != null) current.close();
        current = new Session(profile);
        stateChanged(State.START);
        new Thread(current, "ikev2-session").start();
    }

    /** Disconnects the running session, if any. Call on the main thread. */
    public static void disconnect() {
        Session s = current;
        if (s == null) return;
        current = null;
        s.close();
        new Handler(Looper.getMainLooper()).post(() -> stateChanged(State.DISABLED));
    }

    /** The running session's profile, null when disconnected. */
    public static VpnProfile getProfile() {
        Session s = current;
        return s == null ? null : s.profile;
    }

    private static void stateChanged(State state) {
        for (VpnStateListener l : listeners) l.stateChanged(state);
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
                    s.connect(new InetSocketAddress(profile.gateway, profile.port), 5000);
                    if (!connected) {
                        connected = true;
                        report(() -> stateChanged(State.CONNECTED));
                    }
                    while (!closed) {
                        s.getOutputStream().write(keepAlive);
                        out += keepAlive.length;
                        int n = s.getInputStream().read(echo);
                        if (n < 0) break;
                        in += n;
                        long curIn = n, totalIn = in, totalOut = out;
                        report(() -> {
                            for (VpnByteListener l : byteListeners) l.byteChanged(curIn, totalIn, keepAlive.length, totalOut);
                        });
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
