// Stand-in for the analytics connector interface, with only the two members that the app's
// connector implements: register a listener for an origin, and log an event. The served interface
// asks for more members than that connector has.
package com.google.firebase.analytics.connector;

import android.os.Bundle;

public interface AnalyticsConnector {
    /** The registration handle. */
    interface AnalyticsConnectorHandle {}

    /** The listener. */
    interface AnalyticsConnectorListener {}

    AnalyticsConnectorHandle registerAnalyticsConnectorListener(String origin, AnalyticsConnectorListener listener);

    void logEvent(String origin, String name, Bundle params);
}
