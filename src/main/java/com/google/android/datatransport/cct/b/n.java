/*
 * Encodes client info, writing the client type as its enum constant name and the Android client
 * info as a nested value, each only when non-null.
 */
package com.google.android.datatransport.cct.b;

import java.io.IOException;

/** Encodes the fields of {@link f_2}. */
public final class n implements b.b.b.f.c_2<f_2> {

  @Override
  public void a(Object value, Object context) throws b.b.b.f.b_2, IOException {
    f_2 clientInfo = (f_2) value;
    b.b.b.f.d_2 objectEncoderContext = (b.b.b.f.d_2) context;

    if (clientInfo.c() != null) {
      objectEncoderContext.c("clientType", clientInfo.c().name());
    }

    if (clientInfo.b() != null) {
      objectEncoderContext.c("androidClientInfo", clientInfo.b());
    }
  }
}
