// Stand-in for the data-collection change event: a is the new setting.
package com.google.firebase;

public final class a_2 {
    public final boolean a;

    public a_2(boolean a) {
        this.a = a;
    }
}
