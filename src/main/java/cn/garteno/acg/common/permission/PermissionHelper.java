package cn.garteno.acg.common.permission;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import cn.garteno.acg.R;
import cn.garteno.acg.dynamic.activity.DyImageSelectorActivity;
import cn.garteno.acg.dynamic.activity.WriteDynamicVoice;
import cn.garteno.acg.home.activity.HomeFragment;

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

    private static final int REQUEST_SELECTOR = 11;
    private static final int REQUEST_RECORD = 12;
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Opens the picture grid once storage may be read, asking for it first if needed. */
    public static void checkPermissions(DyImageSelectorActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.loadSelector();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_SELECTOR);
        }
    }

    public static void handleResult(DyImageSelectorActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_SELECTOR && PermissionUtils.verifyPermissions(grantResults)) {
            activity.loadSelector();
        }
    }

    /** Runs the record button's action once the microphone may be used, asking for it first if needed. */
    public static void requestRecordPermission(WriteDynamicVoice activity) {
        if (PermissionUtils.hasSelfPermissions(activity, RECORD)) {
            activity.onRecordClick();
        } else {
            ActivityCompat.requestPermissions(activity, RECORD, REQUEST_RECORD);
        }
    }

    public static void onRequestPermissionsResult(WriteDynamicVoice activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_RECORD && PermissionUtils.verifyPermissions(grantResults)) {
            activity.onRecordClick();
        }
    }

    public static final int REQUEST_CAMERA = 13;
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /** Opens the home screen's QR scanner once the camera may be used, asking for it first if needed. */
    public static void request(HomeFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA)) {
            fragment.openScanner();
        } else {
            fragment.requestPermissions(CAMERA, REQUEST_CAMERA);
        }
    }

    /** The answer to request: a granted camera opens the scanner, a refusal is told. */
    public static void onResult(HomeFragment fragment, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            fragment.openScanner();
        } else {
            showPermissionTip(fragment.getActivity(), fragment.getString(R.string.scan_no_permission));
        }
    }
}
