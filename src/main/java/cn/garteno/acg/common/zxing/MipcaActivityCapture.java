/*
 * Ties the camera's lifetime to the activity. onResume opens the camera and starts frame
 * callbacks, surfaceCreated attaches the preview surface once it exists, and onPause stops and
 * frees the camera. Each preview frame is read as a full-frame luminance image and given to a QR
 * reader. A failed decode waits for the next frame, while the first success stops callbacks and
 * finishes with the decoded text.
 */
package cn.garteno.acg.common.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The QR scanner: shows the camera preview and decodes each preview frame (NV21, its luminance
 * plane first) until a QR code is read. The text is shown, handed back as the result "result",
 * and the screen closes.
 */
public class MipcaActivityCapture extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_mipca_capture);
        setTitleRes(R.string.scan_title);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws when the camera is busy or unavailable; that case becomes null
            // and is handled below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            CommonUtils.showToast(this, R.string.scan_no_camera);
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        // The preview starts here even before a surface is attached; surfaceCreated sets the
        // display and starts the preview again.
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stop and release, so no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is null while paused or when it could not be opened, so there is nothing to
        // attach.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            CommonUtils.showToast(this, R.string.scan_no_camera);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole frame and false means no horizontal flip; the reader takes the
        // first width*height bytes, the luminance plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // A frame without a readable code ends in a ReaderException and is skipped.
            return;
        } finally {
            // reset runs on both paths, so reader state from one frame does not carry into the
            // next.
            reader.reset();
        }
        // Callbacks stop before handling, so a later frame cannot decode and finish a second time.
        camera.setPreviewCallback(null);
        handleDecode(result.getText());
    }

    private void handleDecode(String text) {
        CommonUtils.showToast(this, text);
        // The caller reads the decoded text from the extra named "result".
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
