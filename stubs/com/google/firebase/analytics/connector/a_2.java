// Stand-in for the analytics connector interface: register a listener for an origin, and log an event.
package com.google.firebase.analytics.connector;

import android.os.Bundle;

public interface a_2 {
    /** The registration handle. */
    interface a_3 {}

    /** The listener. */
    interface b {}

    a_3 a(String origin, b listener);

    void a(String origin, String name, Bundle params);
}
