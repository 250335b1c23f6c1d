package com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Answers a page's file input. The system picker is opened with request 9511; an input that asks
 * for capture opens the camera with request 21214, which writes its picture to captureUri and so
 * returns no data. BrowserActivity hands either result back here.
 */
public class FileChooser
{
    private static FileChooser instance = null;

    private ValueCallback<Uri[]> callback;
    private Uri captureUri;

    /**
     * Creates the shared instance on the first call and returns it after that.
     */
    public static FileChooser getInstance() {

        if ( instance == null ) {
            instance = new FileChooser();
        }
        return instance;
    }

    public void showFileChooser(Activity activity, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {

        this.callback = callback;

        try {

            if (params.isCaptureEnabled()) {

                captureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                activity.startActivityForResult(intent, 21214);

            } else {
                activity.startActivityForResult(params.createIntent(), 9511);
            }

        } catch (ActivityNotFoundException | SecurityException e) {
            // Nothing can answer, so the page's request is cancelled.
            onFilesReceived(null);
        }
    }

    /**
     * Null cancels. The page's callback is answered once, and WebView opens no other chooser
     * until it is.
     */
    public void onFilesReceived(Uri[] result) {

        if (callback != null) {
            callback.onReceiveValue(result);
            callback = null;
        }
    }

    public void onActivityResult(int resultCode) {

        onFilesReceived(resultCode == Activity.RESULT_OK ? new Uri[]{captureUri} : null);
    }
}
