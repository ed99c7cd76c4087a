package com.google.firebase.analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.o;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.android.gms.measurement.a.ay;
import com.google.firebase.FirebaseApp;
import com.google.firebase.a.d;
import com.google.firebase.analytics.connector.internal.c;
import com.google.firebase.analytics.connector.internal.e;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b implements a_2 {
    private static volatile a_2 b_3;
    private final AppMeasurement c;
    final Map<String, Object> a;

    private b(AppMeasurement appMeasurement) {
        o.a(appMeasurement);
        this.c = appMeasurement;
        this.a = new ConcurrentHashMap();
    }

    public static a_2 a(FirebaseApp firebaseApp, Context context, d subscriber) {
        o.a(firebaseApp);
        o.a(context);
        o.a(subscriber);
        o.a(context.getApplicationContext());
        if (b_3 == null) {
            // The simple name "b" inside this class refers to the inherited a_2.b, so the class itself is qualified.
            synchronized (com.google.firebase.analytics.connector.b.class) {
                if (b_3 == null) {
                    Bundle bundle = new Bundle(1);
                    if (firebaseApp.d()) {
                        subscriber.a(com.google.firebase.a_2.class, Runnable::run, event -> {
                            boolean enabled = ((com.google.firebase.a_2) event.b()).a;
                            synchronized (com.google.firebase.analytics.connector.b.class) {
                                ((com.google.firebase.analytics.connector.b) b_3).c.a(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    b_3 = new com.google.firebase.analytics.connector.b(
                            ay.a(context, com.google.android.gms.measurement.a.o.a(bundle)).i());
                }
            }
        }
        return b_3;
    }

    private final boolean a(String str) {
        return (str.isEmpty() || !this.a.containsKey(str) || this.a.get(str) == null) ? false : true;
    }

    @Override
    public a_2.a_3 a(String str, a_2.b listener) {
        Object obj = null;
        o.a(listener);
        if (!com.google.firebase.analytics.connector.internal.b.a(str)) {
            return null;
        }
        if (a(str)) {
            return null;
        }
        AppMeasurement appMeasurement = this.c;
        if ("fiam".equals(str)) {
            obj = new c(appMeasurement, listener);
        } else if ("crash".equals(str)) {
            obj = new e(appMeasurement, listener);
        }
        if (obj == null) {
            return null;
        }
        this.a.put(str, obj);
        return new a_2.a_3() {
        };
    }

    @Override
    public void a(String str, String str2, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (com.google.firebase.analytics.connector.internal.b.a(str) && com.google.firebase.analytics.connector.internal.b.a(str2, bundle) && com.google.firebase.analytics.connector.internal.b.a(str, str2, bundle)) {
            this.c.logEventInternal(str, str2, bundle);
        }
    }
}
