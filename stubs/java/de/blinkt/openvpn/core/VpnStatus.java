// Stand-in for the OpenVPN for Android engine (not the real engine): the listener registry through
// which the engine (OpenVPNService) reports its state and byte counts to the app.
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static long lastIn;
    private static long lastOut;

    public static void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.add(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    /** Tells every state listener the engine's new state; a new start also restarts the byte totals. */
    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        if (level == ConnectionStatus.LEVEL_START) {
            lastIn = 0;
            lastOut = 0;
        }
        for (StateListener l : stateListeners) l.updateState(state, msg, resId, level, null);
    }

    /** Takes the session's running totals and tells every byte-count listener the totals and what changed. */
    public static void updateByteCount(long in, long out) {
        long diffIn = in - lastIn;
        long diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        for (ByteCountListener l : byteCountListeners) l.updateByteCount(in, out, diffIn, diffOut);
    }
}
