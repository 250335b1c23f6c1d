/*
 * Loads pictures and video thumbnails from content URIs whose authority is the MediaStore. load
 * first reads the stored orientation. When the request has a target size, load maps that size to a
 * thumbnail tier with getPicassoKind and asks MediaStore for a thumbnail bitmap. Full-size image
 * requests, requests without a size, and thumbnail lookups that return null all fall back to
 * streaming the content through the inherited getInputStream. Every result is tagged as loaded
 * from disk and carries the orientation value.
 */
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

class MediaStoreRequestHandler extends ContentStreamRequestHandler {

  /**
   * Thumbnail tiers ordered from smallest to largest. FULL has -1 bounds because it has no size
   * cap, and it is reached only when neither smaller tier fits.
   */
  enum PicassoKind {
    MICRO(MediaStore.Images.Thumbnails.MICRO_KIND, 96, 96),
    MINI(MediaStore.Images.Thumbnails.MINI_KIND, 512, 384),
    FULL(MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, -1, -1);

    // Thumbnail kind, maximum width and maximum height.
    final int androidKind;
    final int width;
    final int height;

    PicassoKind(int targetKind, int maxWidth, int maxHeight) {
      this.androidKind = targetKind;
      this.width = maxWidth;
      this.height = maxHeight;
    }
  }

  /**
   * Single-column projection, so getExifOrientation reads the orientation at index 0.
   */
  private static final String[] CONTENT_ORIENTATION = new String[] {
      MediaStore.Images.ImageColumns.ORIENTATION
  };

  MediaStoreRequestHandler(Context context) {
    super(context);
  }

  @Override public boolean canHandleRequest(Request data) {
    final Uri uri = data.uri;
    return (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority()));
  }

  @Override public RequestHandler.Result load(Request data, int networkPolicy)
      throws IOException {
    ContentResolver contentResolver = context.getContentResolver();
    // Read before any decoding so that every result, including the stream fallbacks, carries the
    // rotation.
    int exifRotation = getExifOrientation(contentResolver, data.uri);

    String mimeType = contentResolver.getType(data.uri);
    // A null MIME type is treated as an image.
    boolean isVideo = mimeType != null && mimeType.startsWith("video/");

    if (data.hasSize()) {
      PicassoKind thumbnailSize = getPicassoKind(data.targetWidth,data.targetHeight);

      // Only images take this shortcut. A full-size video request still goes through the thumbnail
      // lookup below.
      if (!isVideo && thumbnailSize == PicassoKind.FULL) {
        okio.Source source = okio.Okio.source(getInputStream(data));
        return new RequestHandler.Result(null, source, Picasso.LoadedFrom.DISK, exifRotation);
      }

      long id = ContentUris.parseId(data.uri);
      BitmapFactory.Options options = RequestHandler.createBitmapOptions(data);
      // Switches the options to bounds-only before calculateInSampleSize, which receives the
      // tier's maximum width and height as the source dimensions.
      options.inJustDecodeBounds = true;
      RequestHandler.calculateInSampleSize(data.targetWidth,data.targetHeight,thumbnailSize.width,thumbnailSize.height,options,data);

      Bitmap bitmap;
      if (isVideo) {
        // Videos use the mini kind in place of the full screen kind.
        int kind = (thumbnailSize == PicassoKind.FULL) ? MediaStore.Video.Thumbnails.MINI_KIND :thumbnailSize.androidKind;
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver,id,kind, options);
      } else {
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver,id,thumbnailSize.androidKind,options);
      }

      // A null thumbnail does not fail the request; it falls through to the stream load below.
      if (bitmap != null) {
        return new RequestHandler.Result(bitmap, null, Picasso.LoadedFrom.DISK, exifRotation);
      }
    }

    okio.Source source = okio.Okio.source(getInputStream(data));
    return new RequestHandler.Result(null, source, Picasso.LoadedFrom.DISK, exifRotation);
  }

  /**
   * Picks the smallest tier that contains both target dimensions. For example, 80x90 gives MICRO
   * and 300x200 gives MINI. A 600x100 target gives FULL because 600 exceeds MINI's 512 width, even
   * though the height fits.
   */
  static PicassoKind getPicassoKind(int targetWidth, int targetHeight) {
    PicassoKind thumbnailSize;
    if (targetWidth <= PicassoKind.MICRO.width && targetHeight <= PicassoKind.MICRO.height) {
      thumbnailSize = PicassoKind.MICRO;
    } else if (targetWidth <= PicassoKind.MINI.width && targetHeight <= PicassoKind.MINI.height) {
      thumbnailSize = PicassoKind.MINI;
    } else {
      thumbnailSize = PicassoKind.FULL;
    }
    return thumbnailSize;
  }

  /**
   * Returns the orientation column of the first row. It returns 0 when the query yields no cursor
   * or no rows, or throws a RuntimeException. The cursor is closed on every path.
   */
  static int getExifOrientation(ContentResolver contentResolver, Uri uri) {
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(uri, CONTENT_ORIENTATION, null, null, null);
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
