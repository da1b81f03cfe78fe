package cn.garteno.acg.common.permission;

import android.Manifest;

/**
 * The permissions the app asks for, and the per-screen requests.
 */
public class PermissionHelper {

    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Tells the user why an action needs a permission that was refused. */
    public static void showPermissionTip(android.app.Activity activity, String message) {
        new android.app.AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
