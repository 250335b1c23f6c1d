package com.squareup.picasso;

import android.net.NetworkInfo;

import java.io.IOException;

/**
 * Fetches http and https content.
 */
class z extends K {
  private final q a;
  private final N b;

  static final class b_2 extends IOException {
    final int a;
    final int b;

    b_2(int code, int networkPolicy) {
      super("HTTP " + code);
      this.a = code;
      this.b = networkPolicy;
    }
  }

  z(q client, N stats) {
    this.a = client;
    this.b = stats;
  }

  @Override public boolean a(I data) {
    String scheme = data.e_3.getScheme();
    return ("http".equals(scheme) || "https".equals(scheme));
  }

  @Override public K.a_2 a(I data, int networkPolicy) throws IOException {
    c.J.a_2 requestBuilder = new c.J.a_2()
        .b(data.e_3.toString());

    c.h cacheControl = null;
    // A policy of 0 sends the request with no cache-control header.
    if (networkPolicy != 0) {
      if (y.a(networkPolicy)) {
        cacheControl = c.h.b;
      } else {
        c.h.a_2 builder = new c.h.a_2();
        if (!y.b(networkPolicy)) {
          builder.b();
        }
        if (!y.c(networkPolicy)) {
          builder.c();
        }
        cacheControl = builder.a();
      }
    }

    if (cacheControl != null) {
      requestBuilder.a(cacheControl);
    }

    c.M response = a.a(requestBuilder.a());
    c.O body = response.l();

    // The body is closed before throwing. The exception keeps the status code and data.d.
    if (!response.r()) {
      body.close();
      throw new b_2(response.o(), data.d);
    }

    // Without a cache response the body came from the network.
    C.d_2 loadedFrom = response.n() == null ? C.d_2.NETWORK : C.d_2.DISK;

    // A cached response reporting zero length is rejected instead of being returned as an empty
    // image.
    if (loadedFrom == C.d_2.DISK && body.l() == 0) {
      body.close();
      throw new z.a_2("Received response with 0 content-length header.");
    }
    // Only network responses with a positive length are passed to the stats object.
    if (loadedFrom == C.d_2.NETWORK && body.l() > 0) {
      b.a(body.l());
    }
    return new K.a_2(body.m(), loadedFrom);
  }

  @Override boolean a(boolean airplaneMode, NetworkInfo info) {
    // Loading proceeds when no network info is available.
    return info == null || info.isConnected();
  }

  @Override int a() {
    return 2;
  }

  @Override boolean b() {
    return true;
  }

  static class a_2 extends IOException {
    a_2(String message) {
      super(message);
    }
  }
}
