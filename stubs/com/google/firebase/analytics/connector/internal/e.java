// Stand-in for the crash listener wrapper, built from an AppMeasurement and a listener.
package com.google.firebase.analytics.connector.internal;

import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.analytics.connector.AnalyticsConnector;

public final class e {
    final AppMeasurement m;
    final AnalyticsConnector.AnalyticsConnectorListener listener;

    public e(AppMeasurement m, AnalyticsConnector.AnalyticsConnectorListener listener) {
        this.m = m;
        this.listener = listener;
    }
}
