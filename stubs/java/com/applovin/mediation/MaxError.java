// Stand-in for the AppLovin MAX SDK (not the real SDK): an error code and message, and the stand-in's unit-id rule.
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The stand-in's load rule: a unit id that is empty or contains whitespace is malformed and fails
     * with code -1 (unspecified); any other id loads a stand-in ad. Null when the id loads.
     */
    public static MaxError forUnitId(String unitId) {
        if (unitId != null && !unitId.isEmpty() && unitId.chars().noneMatch(Character::isWhitespace)) return null;
        return new MaxError(-1, "Invalid ad unit id: '" + unitId + "'");
    }

    /** Loads and shows of the stand-in answer later on the main looper, as the SDK does. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
