package com.squareup.picasso;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

class w extends ContentStreamRequestHandler {

  enum a_2 {
    MICRO(MediaStore.Images.Thumbnails.MICRO_KIND, 96, 96),
    MINI(MediaStore.Images.Thumbnails.MINI_KIND, 512, 384),
    FULL(MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, -1, -1);

    // Thumbnail kind, maximum width and maximum height.
    final int e;
    final int f;
    final int g;

    a_2(int targetKind, int maxWidth, int maxHeight) {
      this.e = targetKind;
      this.f = maxWidth;
      this.g = maxHeight;
    }
  }

  private static final String[] b = new String[] {
      MediaStore.Images.ImageColumns.ORIENTATION
  };

  w(Context context) {
    super(context);
  }

  @Override public boolean canHandleRequest(Request data) {
    final Uri uri = data.uri;
    // Claims only content URIs whose authority is the media store.
    return (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority()));
  }

  @Override public RequestHandler.Result load(Request data, int networkPolicy)
      throws IOException {
    ContentResolver contentResolver = context.getContentResolver();
    int exifRotation = a(contentResolver, data.uri);

    String mimeType = contentResolver.getType(data.uri);
    boolean isVideo = mimeType != null && mimeType.startsWith("video/");

    if (data.hasSize()) {
      a_2 thumbnailSize = a(data.targetWidth,data.targetHeight);

      // A full-size image request skips thumbnails and streams the content itself. A video always
      // goes through the thumbnail lookup, even for the full-screen size.
      if (!isVideo && thumbnailSize == a_2.FULL) {
        okio.Source source = okio.Okio.source(getInputStream(data));
        return new RequestHandler.Result(null, source, Picasso.LoadedFrom.DISK, exifRotation);
      }

      long id = ContentUris.parseId(data.uri);
      BitmapFactory.Options options = RequestHandler.createBitmapOptions(data);
      options.inJustDecodeBounds = true;
      RequestHandler.calculateInSampleSize(data.targetWidth,data.targetHeight,thumbnailSize.f,thumbnailSize.g,options,data);

      Bitmap bitmap;
      if (isVideo) {
        // Videos use the mini kind in place of the full screen kind.
        int kind = (thumbnailSize == a_2.FULL) ? MediaStore.Video.Thumbnails.MINI_KIND :thumbnailSize.e;
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver,id,kind, options);
      } else {
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver,id,thumbnailSize.e,options);
      }

      // A null thumbnail falls through to streaming the full content below.
      if (bitmap != null) {
        return new RequestHandler.Result(bitmap, null, Picasso.LoadedFrom.DISK, exifRotation);
      }
    }

    okio.Source source = okio.Okio.source(getInputStream(data));
    return new RequestHandler.Result(null, source, Picasso.LoadedFrom.DISK, exifRotation);
  }

  /**
   * Picks the smallest kind that fits both targets. For example, 200x150 is over MICRO's 96x96 but
   * within MINI's 512x384, so MINI is chosen. FULL's -1 limits are never compared.
   */
  static a_2 a(int targetWidth, int targetHeight) {
    a_2 thumbnailSize;
    if (targetWidth <= a_2.MICRO.f && targetHeight <= a_2.MICRO.g) {
      thumbnailSize = a_2.MICRO;
    } else if (targetWidth <= a_2.MINI.f && targetHeight <= a_2.MINI.g) {
      thumbnailSize = a_2.MINI;
    } else {
      thumbnailSize = a_2.FULL;
    }
    return thumbnailSize;
  }

  /**
   * Returns the orientation column of the first row. It returns 0 when the query gives no cursor,
   * no row or a RuntimeException. The cursor is always closed.
   */
  static int a(ContentResolver contentResolver, Uri uri) {
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(uri, b, null, null, null);
      if (cursor == null || !cursor.moveToFirst()) {
        return 0;
      }
      return cursor.getInt(0);
    } catch (RuntimeException ignored) {
      return 0;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
