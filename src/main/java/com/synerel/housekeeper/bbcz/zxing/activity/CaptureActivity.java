/*
 * Scans QR codes from the back camera's preview frames. The camera opens once the preview surface
 * exists and the activity is resumed, and it is released on pause, on surface loss and on destroy.
 * Each accepted frame is decoded on a background HandlerThread, and the result is posted back to
 * the UI thread. There the activity either finishes with the text or clears the decoding flag so
 * that the next frame is tried.
 */
package com.synerel.housekeeper.bbcz.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;

/**
 * 扫一扫：从相机预览帧中识别二维码，识别到后带 qr_scan_result 返回 RESULT_OK
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private SurfaceView previewSv;
    private Camera camera;
    private int previewWidth, previewHeight;
    private boolean hasSurface = false;
    /** 一次只识别一帧，识别期间到来的帧丢弃 */
    private boolean decoding = false;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitleShow("扫一扫");
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // A separate looper keeps ZXing decoding off the UI thread; only this one thread uses
        // reader.
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        previewSv = (SurfaceView) findViewById(R.id.preview_sv);
        previewSv.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the surface is not ready yet, surfaceCreated opens the camera instead.
        if (hasSurface) {
            openCamera(previewSv.getHolder());
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        // Quitting drops decode tasks still queued; a task already running still posts its outcome
        // to the UI thread.
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        releaseCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // Both onResume and surfaceCreated can call this, so a camera that is already open is
        // kept.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null when the device has no back-facing camera.
            if (camera == null) {
                ToastUtil.showShort(this, "无法打开相机");
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // Only the on-screen preview is rotated; frames passed to onPreviewFrame keep the
            // sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // A camera opened before the failure is released so the next attempt starts clean.
            releaseCamera();
            ToastUtil.showShort(this, "无法打开相机");
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is removed before stopping, so no frame reaches onPreviewFrame during
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Runs on the UI thread, where the camera was opened, so the decoding flag needs no
        // locking.
        if (decoding || data == null) {
            return;
        }
        decoding = true;
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null && !isFinishing()) {
                            Intent intent = new Intent();
                            intent.putExtra("qr_scan_result", text);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // No code was found, or the activity is closing: frames are accepted
                            // again.
                            decoding = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads a QR code from an NV21 frame: its first width*height bytes are the luminance plane.
     * Returns null when the frame holds none.
     */
    private String decode(byte[] data, int width, int height) {
        // Skips the frame when the size is unknown or the buffer is too short; e.g. 640x480 needs
        // at least 307200 luminance bytes.
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        // The crop covers the whole frame and is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Resetting after every attempt keeps state from one frame out of the next.
            reader.reset();
        }
    }
}
