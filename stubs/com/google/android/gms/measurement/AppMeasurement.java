// Stand-in for the measurement service: setMeasurementEnabled(on) turns it on or off; logEventInternal records each event while on.
package com.google.android.gms.measurement;

import android.os.Bundle;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppMeasurement {
    public record Event(String origin, String name, Bundle params) {}

    public final List<Event> logged = new CopyOnWriteArrayList<>();
    private volatile boolean on;

    public AppMeasurement(boolean on) {
        this.on = on;
    }

    public void setMeasurementEnabled(boolean on) {
        this.on = on;
    }

    public void logEventInternal(String origin, String name, Bundle params) {
        if (on) logged.add(new Event(origin, name, params));
    }
}
