package com.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runs a callback once a runtime permission is held. A permission already held answers at once;
 * otherwise the system is asked and the callback is kept under the request code until the
 * activity forwards its onRequestPermissionsResult to onPermissionResult.
 */
public class PermissionHelper
{
    /**
     * Told once whether the permission was granted.
     */
    public interface PermissionCallback {

        void onGranted();

        void onDenied();
    }

    private static PermissionHelper instance = null;

    /**
     * FragmentActivity accepts only request codes below 0x10000, so the codes wrap at that bound.
     */
    private int nextRequestCode = 1;

    private final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();

    /**
     * Creates the shared instance on the first call and returns it after that.
     */
    public static PermissionHelper getInstance() {

        if ( instance == null ) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void requestPermission(Activity activity, String permission, PermissionCallback callback) {

        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }

        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode % 0xFFFF + 1;

        pendingRequests.put(requestCode, new PendingRequest(activity, permission, callback));
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Codes this helper did not ask with are ignored. An empty result means the request was
     * cancelled, which counts as a denial. When the system will no longer ask (no rationale to
     * show after a denial), only Settings can grant it, so the dialog pointing there is shown.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] results) {

        PendingRequest request = pendingRequests.get(requestCode);
        if (request == null) {
            return;
        }
        pendingRequests.remove(requestCode);

        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            request.callback.onGranted();
            return;
        }

        request.callback.onDenied();

        if (results.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(request.activity, request.permission)) {
            FbUtils.showPermissionDialog(request.activity);
        }
    }

    /**
     * What one request asked for, and whom to tell.
     */
    private static final class PendingRequest {

        final Activity activity;
        final String permission;
        final PermissionCallback callback;

        PendingRequest(Activity activity, String permission, PermissionCallback callback) {
            this.activity = activity;
            this.permission = permission;
            this.callback = callback;
        }
    }
}
