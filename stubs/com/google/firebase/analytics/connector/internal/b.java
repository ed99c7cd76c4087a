// Stand-in for the checks made before logging: origin and event name must be non-empty, params present.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

public final class b {
    public static boolean a(String origin) {
        return origin != null && !origin.isEmpty();
    }

    public static boolean a(String name, Bundle params) {
        return a(name) && params != null;
    }

    public static boolean a(String origin, String name, Bundle params) {
        return a(origin) && a(name, params);
    }
}
