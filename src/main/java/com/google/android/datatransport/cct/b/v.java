/*
 * Encodes network connection info, writing the mobile subtype and the network type as enum
 * constant names, each skipped when null.
 */
package com.google.android.datatransport.cct.b;

import java.io.IOException;

/** Encodes the fields of {@link j}. */
public final class v implements b.b.b.f.c_2<j> {

  @Override
  public void a(Object value, Object context) throws b.b.b.f.b_2, IOException {
    j networkConnectionInfo = (j) value;
    b.b.b.f.d_2 objectEncoderContext = (b.b.b.f.d_2) context;

    // Enums are written as their name() strings, so renaming a constant changes the encoded value.
    if (networkConnectionInfo.b() != null) {
      objectEncoderContext.c(
          "mobileSubtype", networkConnectionInfo.b().name());
    }

    if (networkConnectionInfo.c() != null) {
      objectEncoderContext.c(
          "networkType", networkConnectionInfo.c().name());
    }
  }
}
