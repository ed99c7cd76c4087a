// Stand-in for the crash listener wrapper, built from an AppMeasurement and a listener.
package com.google.firebase.analytics.connector.internal;

import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.analytics.connector.a_2;

public final class e {
    final AppMeasurement m;
    final a_2.b listener;

    public e(AppMeasurement m, a_2.b listener) {
        this.m = m;
        this.listener = listener;
    }
}
