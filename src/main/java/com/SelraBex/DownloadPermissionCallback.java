/*
 * Runs once write permission for a download is granted. It picks the photo's HD source when
 * present, else the SD one, and starts a Picasso load into a new DownloadTarget kept on the click
 * listener.
 */
package com.SelraBex;

import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.utils.PermissionHelper;

class DownloadPermissionCallback implements PermissionHelper.PermissionCallback {
    final DownloadClickListener clickListener;

    DownloadPermissionCallback(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onGranted() {
        try {
            String url;
            // A missing key makes getString throw, which the catch below swallows.
            if (this.clickListener.fragment.photo.has("hd_src")) {
                url = this.clickListener.fragment.photo.getString("hd_src");
            } else {
                url = this.clickListener.fragment.photo.getString("sd_src");
            }
            if (url == null) {
                return;
            }
            // Tag 1 is set by ImageLoadCallback for a photo shown from the local file, so it is
            // reported as downloaded instead of fetched again; a null tag throws on unboxing and
            // ends the call.
            if ((Integer)this.clickListener.fragment.downloadButton.getTag() == 1) {
                Toast.makeText(this.clickListener.fragment.activity, "This photo was downloaded!", Toast.LENGTH_SHORT).show();
                return;
            }
            Picasso picasso = Picasso.get();
            this.clickListener.target = new DownloadTarget(this, url);
            picasso.load(url).into(this.clickListener.target);
        }
        catch (Exception ex) {
            return;
        }
    }

    /**
     * A denied permission does nothing.
     */
    @Override
    public void onDenied() {
    }
}
