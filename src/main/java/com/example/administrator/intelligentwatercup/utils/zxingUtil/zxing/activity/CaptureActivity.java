/*
 * Preview starts only when the camera is open and the surface exists. Whichever of onResume or
 * surfaceCreated comes last starts it. Frames come one at a time through a one-shot callback,
 * which is set again after each failed decode. onPause releases the camera, and the next onResume
 * opens it again. Without the camera permission nothing opens until the user grants it, and a
 * refusal closes the screen.
 */
package com.example.administrator.intelligentwatercup.utils.zxingUtil.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The QR scanner: shows the camera's preview and decodes its frames with zxing core; the first
 * decoded text goes back as the extra "result" with RESULT_OK.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * This screen makes only this one request, so onRequestPermissionsResult does not check the
     * code.
     */
    private static final int PERMISSION_CODE = 0;

    private SurfaceView surfaceView;
    /**
     * Set by the surface callbacks, so onResume knows whether it can start the preview straight
     * away.
     */
    private boolean hasSurface;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed to match the 90-degree display rotation set in onResume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission the camera opens on the resume that follows the grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Camera.open() with no argument opens the first back-facing camera.
            camera = Camera.open();
            // Only the on-screen preview is rotated. The bytes passed to onPreviewFrame keep the
            // sensor's orientation, and QRCodeReader finds codes at any rotation.
            camera.setDisplayOrientation(90);
            // One frame is delivered per arming, so decoding never falls behind a queue of frames.
            camera.setOneShotPreviewCallback(this);
            if (hasSurface) {
                startPreview(surfaceView.getHolder());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was cancelled. Finishing without setResult
        // returns RESULT_CANCELED to the caller.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // In the default NV21 preview format, the first width * height bytes are the luminance
        // plane. That plane is what PlanarYUVLuminanceSource reads: the whole frame, not mirrored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // HybridBinarizer sets black and white thresholds block by block. ReaderException
            // covers frames with no code and codes that fail to decode.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // No code in this frame: wait for the next one.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame arrives after release. Setting
            // camera to null lets onResume and surfaceCreated see that it is closed.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can be created after onResume. In that order, the preview starts here.
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here. The camera is stopped and released in onPause.
        hasSurface = false;
    }
}
