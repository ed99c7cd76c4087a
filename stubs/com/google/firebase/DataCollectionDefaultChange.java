// Stand-in for the data-collection change event: enabled is the new setting. The served class
// comes in the same package as the served FirebaseApp, which needs the whole Firebase runtime.
package com.google.firebase;

public final class DataCollectionDefaultChange {
    public final boolean enabled;

    public DataCollectionDefaultChange(boolean enabled) {
        this.enabled = enabled;
    }
}
