// Stand-in for the app: d() says whether its data-collection setting is followed; isDataCollectionDefaultEnabled() is that setting.
package com.google.firebase;

public class FirebaseApp {
    private final boolean d;
    private final boolean enabled;

    public FirebaseApp(boolean d, boolean dataCollectionDefaultEnabled) {
        this.d = d;
        this.enabled = dataCollectionDefaultEnabled;
    }

    public boolean d() {
        return d;
    }

    public boolean isDataCollectionDefaultEnabled() {
        return enabled;
    }
}
