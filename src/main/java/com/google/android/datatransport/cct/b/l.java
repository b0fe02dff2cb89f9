/*
 * Encodes a log-request wrapper as a single field, "logRequest", holding the value returned by its
 * b() accessor.
 */
package com.google.android.datatransport.cct.b;

import java.io.IOException;

/** Encodes the fields of {@link e_2}. */
public final class l implements b.b.b.f.c_2<e_2> {

  @Override
  public void a(Object value, Object context) throws b.b.b.f.b_2, IOException {
    e_2 logRequest = (e_2) value;
    ((b.b.b.f.d_2) context).c("logRequest", logRequest.b());
  }
}
