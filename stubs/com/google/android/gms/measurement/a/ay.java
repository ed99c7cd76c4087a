// Stand-in for the measurement instance: a(Context, settings) gives the one instance; i() is its AppMeasurement.
package com.google.android.gms.measurement.a;

import android.content.Context;
import com.google.android.gms.measurement.AppMeasurement;

public final class ay {
    private static ay instance;
    private final AppMeasurement m;

    private ay(o settings) {
        m = new AppMeasurement(settings.a.getBoolean("dataCollectionDefaultEnabled", true));
    }

    public static synchronized ay a(Context context, o settings) {
        if (instance == null) instance = new ay(settings);
        return instance;
    }

    public AppMeasurement i() {
        return m;
    }
}
