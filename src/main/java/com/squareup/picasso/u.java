package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public final class u implements Cache {
  final LruCache<String, a_2> a;

  /** Creates a cache with the default size for the given context. */
  public u(Context context) {
    this(Utils.calculateMemoryCacheSize(context));
  }

  /** Creates a cache with the given maximum size. */
  public u(int maxSize) {
    a = new LruCache<String, a_2>(maxSize) {
      @Override protected int sizeOf(String key, a_2 value) {
        return value.b;
      }
    };
  }

  @Override public Bitmap get(String key) {
    a_2 entry = a.get(key);
    // Returns null when the key is absent.
    return entry != null ? entry.a : null;
  }

  @Override public void set(String key, Bitmap bitmap) {
    if (key == null || bitmap == null) {
      throw new NullPointerException("key == null || bitmap == null");
    }
    int byteCount = Utils.getBitmapBytes(bitmap);
    // A bitmap bigger than the whole cache is never stored. Any entry already under this key is
    // removed, so a later get cannot return an older image for it.
    if (byteCount > maxSize()) {
      a.remove(key);
      return;
    }
    a.put(key, new a_2(bitmap, byteCount));
  }

  @Override public int size() {
    return a.size();
  }

  @Override public int maxSize() {
    return a.maxSize();
  }

  @Override public void clear() {
    a.evictAll();
  }

  /** Removes every entry whose key is the uri followed by a newline and the request options. */
  @Override public void clearKeyUri(String uri) {
    for (String key : a.snapshot().keySet()) {
      if (key.startsWith(uri) && key.length() > uri.length() && key.charAt(uri.length()) == '\n') {
        a.remove(key);
      }
    }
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
