// Stand-in for the null check: a(x) refuses null and returns x.
package com.google.android.gms.common.internal;

public final class o {
    public static <T> T a(T x) {
        if (x == null) throw new NullPointerException();
        return x;
    }
}
