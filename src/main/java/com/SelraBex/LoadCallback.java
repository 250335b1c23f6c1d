/*
 * Picasso callback for loading a page image into its TouchImageView. On success it resets the zoom
 * to 1 and runs the same request again into an ImageLoadCallback, which reads the bitmap size and
 * sets the download button. Errors are passed to FbUtils.consume.
 */
package com.SelraBex;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.utils.FbUtils;

class LoadCallback implements Callback {
    final RequestCreator requestCreator;
    final boolean isHd;
    final boolean isLocal;
    final PhotoPageFragment fragment;


    LoadCallback(PhotoPageFragment fragment, RequestCreator requestCreator, boolean isHd, boolean isLocal) {
        this.fragment = fragment;
        this.requestCreator = requestCreator;
        this.isHd = isHd;
        this.isLocal = isLocal;
    }





    @Override
    public void onSuccess() {
        this.fragment.imageView.setZoom(1f);
        this.requestCreator.into(new ImageLoadCallback(this));
    }

    @Override
    public void onError(Exception e) {

        FbUtils.consume("error==>>"+e.getMessage());
    }
}
