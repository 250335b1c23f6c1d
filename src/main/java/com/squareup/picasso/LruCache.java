package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;

public final class LruCache implements Cache {
  final android.util.LruCache<String, BitmapAndSize> cache;

  /** Creates a cache with the default size for the given context. */
  public LruCache(Context context) {
    this(Utils.calculateMemoryCacheSize(context));
  }

  /** Creates a cache with the given maximum size. */
  public LruCache(int maxSize) {
    cache = new android.util.LruCache<String, BitmapAndSize>(maxSize) {
      @Override protected int sizeOf(String key, BitmapAndSize value) {
        return value.byteCount;
      }
    };
  }

  @Override public Bitmap get(String key) {
    BitmapAndSize entry = cache.get(key);
    // Returns null when the key is absent.
    return entry != null ? entry.bitmap : null;
  }

  @Override public void set(String key, Bitmap bitmap) {
    if (key == null || bitmap == null) {
      throw new NullPointerException("key == null || bitmap == null");
    }
    int byteCount = Utils.getBitmapBytes(bitmap);
    // A bitmap bigger than the whole cache is never stored. Any entry already under this key is
    // removed, so a later get cannot return an older image for it.
    if (byteCount > maxSize()) {
      cache.remove(key);
      return;
    }
    cache.put(key, new BitmapAndSize(bitmap, byteCount));
  }

  @Override public int size() {
    return cache.size();
  }

  @Override public int maxSize() {
    return cache.maxSize();
  }

  @Override public void clear() {
    cache.evictAll();
  }

  /** Removes every entry whose key is the uri followed by a newline and the request options. */
  @Override public void clearKeyUri(String uri) {
    for (String key : cache.snapshot().keySet()) {
      if (key.startsWith(uri) && key.length() > uri.length() && key.charAt(uri.length()) == '\n') {
        cache.remove(key);
      }
    }
  }

  /** A cached bitmap together with its size. */
  static final class BitmapAndSize {
    final Bitmap bitmap;
    final int byteCount;

    BitmapAndSize(Bitmap bitmap, int size) {
      this.bitmap = bitmap;
      this.byteCount = size;
    }
  }
}
