/*
 * Receives the bitmap Picasso loaded for a download. It writes the bitmap as a JPEG at quality 100
 * to the local path MediaFileUtils derives from the url. It then asks the fragment to media-scan
 * the file, shows a toast and hides the download button. Any failure while writing is passed to
 * FbUtils.consume with its message.
 */
package com.SelraBex;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.utils.FbUtils;
import com.utils.MediaFileUtils;

import java.io.File;
import java.io.FileOutputStream;

class DownloadTarget implements Target {
    final DownloadPermissionCallback owner;
    final String url;

    DownloadTarget(DownloadPermissionCallback owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // This is the same path that loadImage checks, so the next load of this url can use the
        // file.
        File file = new File(MediaFileUtils.getLocalPath(this.url));
        try {
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.close();
            this.owner.clickListener.fragment.scanFile(file.getAbsolutePath());
            Toast.makeText(this.owner.clickListener.fragment.activity, "Downloaded!", Toast.LENGTH_SHORT).show();
            this.owner.clickListener.fragment.downloadButton.setVisibility(View.GONE);
        }
        catch (Exception ex) {
            FbUtils.consume("error download file==>>"+ex.getMessage());

        }
    }

    /**
     * A failed load and the placeholder step are both ignored.
     */
    @Override
    public void onBitmapFailed(Exception error, Drawable d) {
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }
}
