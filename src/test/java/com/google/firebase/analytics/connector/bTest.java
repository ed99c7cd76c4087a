package com.google.firebase.analytics.connector;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.android.gms.measurement.a.ay;
import com.google.android.gms.measurement.a.o;
import com.google.firebase.FirebaseApp;
import com.google.firebase.a.d;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// b keeps one instance per process, so every test goes through the same app and subscriber.
@RunWith(RobolectricTestRunner.class)
public class bTest {
    private static final FirebaseApp APP = new FirebaseApp(true, true);
    private static final d SUBSCRIBER = new d();

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private static a_2 connector() {
        return b.a(APP, ctx(), SUBSCRIBER);
    }

    private static List<AppMeasurement.Event> logged() {
        return ay.a(ctx(), o.a(new Bundle())).i().logged;
    }

    @Test
    public void givesOneInstanceForTheApp() {
        a_2 c = connector();
        assertTrue(c instanceof b);
        assertSame(c, connector());
    }

    @Test
    public void validEventReachesMeasurementAndInvalidDoesNot() {
        a_2 c = connector();
        Bundle p = new Bundle();
        p.putString("k", "v");
        c.a("app", "opened", p);
        assertTrue(logged().contains(new AppMeasurement.Event("app", "opened", p)));
        int n = logged().size();
        c.a("", "opened", p);
        c.a("app", "", p);
        assertEquals(n, logged().size());
    }

    @Test
    public void dataCollectionChangeTurnsMeasurementOff() {
        a_2 c = connector();
        Bundle p = new Bundle();
        SUBSCRIBER.publish(new com.google.firebase.a_2(false));
        c.a("app", "whileOff", p);
        assertFalse(logged().contains(new AppMeasurement.Event("app", "whileOff", p)));
        SUBSCRIBER.publish(new com.google.firebase.a_2(true));
        c.a("app", "whileOn", p);
        assertTrue(logged().contains(new AppMeasurement.Event("app", "whileOn", p)));
    }

    @Test
    public void fiamListenerRegistersOnceAndUnknownOriginIsRefused() {
        a_2 c = connector();
        a_2.b listener = new a_2.b() {};
        assertNotNull(c.a("fiam", listener));
        assertNull(c.a("fiam", listener));
        assertNull(c.a("unknown", listener));
    }
}
