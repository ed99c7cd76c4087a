// Stand-in for the fiam listener wrapper, built from an AppMeasurement and a listener.
package com.google.firebase.analytics.connector.internal;

import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.analytics.connector.AnalyticsConnector;

public final class c {
    final AppMeasurement m;
    final AnalyticsConnector.AnalyticsConnectorListener listener;

    public c(AppMeasurement m, AnalyticsConnector.AnalyticsConnectorListener listener) {
        this.m = m;
        this.listener = listener;
    }
}
