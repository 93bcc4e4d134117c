// Stand-in for Firebase Analytics (not the real SDK): each event is written to android.util.Log (tag "FirebaseAnalytics") with its parameters; nothing is sent.
package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Log;
import java.util.StringJoiner;
import java.util.TreeSet;

public class FirebaseAnalytics {
    public void logEvent(String name, Bundle params) {
        StringJoiner text = new StringJoiner(", ", "{", "}");
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) text.add(key + "=" + params.get(key));
        }
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + text);
    }
}
