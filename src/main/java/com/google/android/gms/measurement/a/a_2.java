package com.google.android.gms.measurement.a;

import android.os.Bundle;

import b.b.a.b.e.f.g_2;

/**
 * Thin wrapper that passes each call straight on to the held measurement object.
 */
public class a_2 {

    private final g_2 a;

    public a_2(g_2 measurement) {
        this.a = measurement;
    }

    /** Logs an app event. */
    public void a(String origin, String name, Bundle params) {
        // Origin, name and params are passed unchanged, with no checks here.
        a.p(origin, name, params);
    }

    /** Sets a user property. */
    public void b(String origin, String name, Object value) {
        a.r(origin, name, value);
    }

    /** Enables/Disables data collection. */
    public final void c(boolean enabled) {
        // The flag is passed through as given; this wrapper keeps no state of its own.
        a.B(enabled);
    }
}
