package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public final class u implements k {
  final LruCache<String, a_2> a;

  /** Creates a cache with the default size for the given context. */
  public u(Context context) {
    this(U.a(context));
  }

  /** Creates a cache with the given maximum size. */
  public u(int maxSize) {
    a = new t(this, maxSize);
  }

  @Override public Bitmap a(String key) {
    a_2 entry = a.get(key);
    // Returns null when the key is absent.
    return entry != null ? entry.a : null;
  }

  @Override public void a(String key, Bitmap bitmap) {
    if (key == null || bitmap == null) {
      throw new NullPointerException("key == null || bitmap == null");
    }
    int byteCount = U.a(bitmap);
    // A bitmap bigger than the whole cache is never stored. Any entry already under this key is
    // removed, so a later get cannot return an older image for it.
    if (byteCount > a()) {
      a.remove(key);
      return;
    }
    a.put(key, new a_2(bitmap, byteCount));
  }

  @Override public int size() {
    return a.size();
  }

  @Override public int a() {
    return a.maxSize();
  }

  /** A cached bitmap together with its size. */
  static final class a_2 {
    final Bitmap a;
    final int b;

    a_2(Bitmap bitmap, int size) {
      this.a = bitmap;
      this.b = size;
    }
  }
}
