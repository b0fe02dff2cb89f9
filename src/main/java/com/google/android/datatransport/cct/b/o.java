/*
 * Builds the encoder for this package's data classes by registering one field encoder per class
 * and returning the built result.
 */
package com.google.android.datatransport.cct.b;

/** Configuration for encoders. */
public class o {

    public static b.b.b.f.a_2 a() {
        b.b.b.f.g.c_2 builder = new b.b.b.f.g.c_2();
        builder.f(e_2.class, new l());
        builder.f(h.class, new s());
        builder.f(f_2.class, new n());
        builder.f(g_2.class, new q());
        builder.f(d_2.class, new c_2());
        builder.f(j.class, new v());
        return builder.c();
    }
}
