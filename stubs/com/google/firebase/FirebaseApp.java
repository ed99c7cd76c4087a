// Stand-in for the app: isDefaultApp() says whether it is the default app, whose data-collection
// setting the connector follows; isDataCollectionDefaultEnabled() is that setting.
package com.google.firebase;

public class FirebaseApp {
    private final boolean defaultApp;
    private final boolean enabled;

    public FirebaseApp(boolean defaultApp, boolean dataCollectionDefaultEnabled) {
        this.defaultApp = defaultApp;
        this.enabled = dataCollectionDefaultEnabled;
    }

    public boolean isDefaultApp() {
        return defaultApp;
    }

    /**
     * Fixed here; FirebaseApp's setting can change through setDataCollectionDefaultEnabled.
     */
    public boolean isDataCollectionDefaultEnabled() {
        return enabled;
    }
}
