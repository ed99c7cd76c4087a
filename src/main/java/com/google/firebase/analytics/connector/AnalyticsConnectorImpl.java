package com.google.firebase.analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.android.gms.measurement.a.ay;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.internal.c;
import com.google.firebase.analytics.connector.internal.e;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    private static volatile AnalyticsConnector instance;
    private final AppMeasurement appMeasurement;
    final Map<String, Object> listeners;

    private AnalyticsConnectorImpl(AppMeasurement appMeasurement) {
        Preconditions.checkNotNull(appMeasurement);
        this.appMeasurement = appMeasurement;
        this.listeners = new ConcurrentHashMap();
    }

    public static AnalyticsConnector getInstance(FirebaseApp firebaseApp, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (firebaseApp.isDefaultApp()) {
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            boolean enabled = event.getPayload().enabled;
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) instance).appMeasurement.setMeasurementEnabled(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsConnectorImpl(
                            ay.a(context, com.google.android.gms.measurement.a.o.a(bundle)).i());
                }
            }
        }
        return instance;
    }

    private final boolean hasListener(String origin) {
        return (origin.isEmpty() || !this.listeners.containsKey(origin) || this.listeners.get(origin) == null) ? false : true;
    }

    @Override
    public AnalyticsConnectorHandle registerAnalyticsConnectorListener(String origin, AnalyticsConnectorListener listener) {
        Object wrapper = null;
        Preconditions.checkNotNull(listener);
        if (!com.google.firebase.analytics.connector.internal.b.a(origin)) {
            return null;
        }
        if (hasListener(origin)) {
            return null;
        }
        AppMeasurement appMeasurement = this.appMeasurement;
        if ("fiam".equals(origin)) {
            wrapper = new c(appMeasurement, listener);
        } else if ("crash".equals(origin)) {
            wrapper = new e(appMeasurement, listener);
        }
        if (wrapper == null) {
            return null;
        }
        this.listeners.put(origin, wrapper);
        return new AnalyticsConnectorHandle() {
        };
    }

    @Override
    public void logEvent(String origin, String name, Bundle params) {
        if (params == null) {
            params = new Bundle();
        }
        if (com.google.firebase.analytics.connector.internal.b.a(origin) && com.google.firebase.analytics.connector.internal.b.a(name, params) && com.google.firebase.analytics.connector.internal.b.a(origin, name, params)) {
            this.appMeasurement.logEventInternal(origin, name, params);
        }
    }
}
