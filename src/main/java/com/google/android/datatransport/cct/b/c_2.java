/*
 * Writes a device-info object into an encoder context as named fields, leaving out any value that
 * is absent: the SDK version is skipped when it equals Integer.MIN_VALUE, and each string field is
 * skipped when it is null.
 */
package com.google.android.datatransport.cct.b;

import java.io.IOException;

/** Encodes the fields of {@link d_2}. */
public final class c_2 implements b.b.b.f.c_2<d_2> {

  @Override
  public void a(Object value, Object context) throws b.b.b.f.b_2, IOException {
    d_2 deviceInfo = (d_2) value;
    b.b.b.f.d_2 objectEncoderContext = (b.b.b.f.d_2) context;

    // Integer.MIN_VALUE marks an unset SDK version, so a real value equal to that number would
    // also be dropped.
    if (deviceInfo.i() != Integer.MIN_VALUE) {
      objectEncoderContext.e("sdkVersion", deviceInfo.i());
    }

    if (deviceInfo.f() != null) {
      objectEncoderContext.c("model", deviceInfo.f());
    }

    if (deviceInfo.d() != null) {
      objectEncoderContext.c("hardware", deviceInfo.d());
    }

    if (deviceInfo.b() != null) {
      objectEncoderContext.c("device", deviceInfo.b());
    }

    if (deviceInfo.h() != null) {
      objectEncoderContext.c("product", deviceInfo.h());
    }

    if (deviceInfo.g() != null) {
      objectEncoderContext.c("osBuild", deviceInfo.g());
    }

    if (deviceInfo.e() != null) {
      objectEncoderContext.c("manufacturer", deviceInfo.e());
    }

    if (deviceInfo.c() != null) {
      objectEncoderContext.c("fingerprint", deviceInfo.c());
    }
  }
}
