// Stand-in for the measurement settings: a(Bundle) makes them from the flags in the bundle.
package com.google.android.gms.measurement.a;

import android.os.Bundle;

public final class o {
    final Bundle a;

    private o(Bundle a) {
        this.a = a;
    }

    public static o a(Bundle bundle) {
        return new o(new Bundle(bundle));
    }
}
