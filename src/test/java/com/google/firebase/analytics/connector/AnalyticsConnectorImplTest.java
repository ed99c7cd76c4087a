/*
 * Tests AnalyticsConnectorImpl against an AppMeasurement that records the events it takes while
 * enabled. getInstance must give one instance. logEvent must reach measurement only with a
 * non-empty origin and name. A data-collection change event must turn measurement off and back on.
 * The fiam origin may register one listener, and an unknown origin is refused with null. The
 * connector subscribes its handlers through SUBSCRIBER, publish hands those handlers a change, and
 * logged reads the recorded events. All tests share one connector and one measurement, so a test
 * that leaves collection off would break the tests after it.
 */
package com.google.firebase.analytics.connector;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.android.gms.measurement.a.ay;
import com.google.android.gms.measurement.a.o;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The connector keeps one instance per process, so every test goes through the same app and
// subscriber.
@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorImplTest {
    /**
     * The default app, with data collection on.
     */
    private static final FirebaseApp APP = new FirebaseApp(true, true);
    // Keeps the handlers that the connector subscribes, so that a test can hand them a change.
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    /**
     * Every handler is recorded whatever its event type or executor. publish therefore runs each
     * handler at once on the test thread and ignores the executor the connector asked for.
     */
    private static final Subscriber SUBSCRIBER = new Subscriber() {
        @Override
        public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
            HANDLERS.add(handler);
        }

        @Override
        public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
            HANDLERS.add(handler);
        }

        @Override
        public <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
            HANDLERS.remove(handler);
        }
    };

    /**
     * HANDLERS keeps no event type, so each recorded handler gets the change. The raw EventHandler
     * type lets handle take the Event without a cast.
     */
    private static void publish(boolean enabled) {
        for (EventHandler handler : HANDLERS) {
            handler.handle(new Event<>(DataCollectionDefaultChange.class, new DataCollectionDefaultChange(enabled)));
        }
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private static AnalyticsConnector connector() {
        return AnalyticsConnectorImpl.getInstance(APP, ctx(), SUBSCRIBER);
    }

    private static List<AppMeasurement.Event> logged() {
        // ay.a keeps the first instance it makes, so the empty settings here matter only if this
        // is the first call. In that case the flag's default of true starts measurement on.
        return ay.a(ctx(), o.a(new Bundle())).i().logged;
    }

    @Test
    public void givesOneInstanceForTheApp() {
        AnalyticsConnector c = connector();
        assertTrue(c instanceof AnalyticsConnectorImpl);
        assertSame(c, connector());
    }

    @Test
    public void validEventReachesMeasurementAndInvalidDoesNot() {
        AnalyticsConnector c = connector();
        Bundle p = new Bundle();
        p.putString("k", "v");
        c.logEvent("app", "opened", p);
        // Event is a record, so contains compares origin, name and params. Bundle has no value
        // equality, so this matches only because the same Bundle object p is passed.
        assertTrue(logged().contains(new AppMeasurement.Event("app", "opened", p)));
        // The counts are taken before and after, because events from earlier tests stay in the
        // shared list.
        int n = logged().size();
        c.logEvent("", "opened", p);
        c.logEvent("app", "", p);
        assertEquals(n, logged().size());
    }

    @Test
    public void dataCollectionChangeTurnsMeasurementOff() {
        AnalyticsConnector c = connector();
        Bundle p = new Bundle();
        publish(false);
        c.logEvent("app", "whileOff", p);
        assertFalse(logged().contains(new AppMeasurement.Event("app", "whileOff", p)));
        // Collection is turned back on so the later tests, which share this measurement, can still
        // log.
        publish(true);
        c.logEvent("app", "whileOn", p);
        assertTrue(logged().contains(new AppMeasurement.Event("app", "whileOn", p)));
    }

    @Test
    public void fiamListenerRegistersOnceAndUnknownOriginIsRefused() {
        AnalyticsConnector c = connector();
        // An anonymous empty listener is enough, because the listener interface declares no
        // methods.
        AnalyticsConnector.AnalyticsConnectorListener listener = new AnalyticsConnector.AnalyticsConnectorListener() {};
        assertNotNull(c.registerAnalyticsConnectorListener("fiam", listener));
        // The second fiam registration is refused even though the listener is the same object.
        assertNull(c.registerAnalyticsConnectorListener("fiam", listener));
        assertNull(c.registerAnalyticsConnectorListener("unknown", listener));
    }
}
