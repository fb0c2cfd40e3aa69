/*
 * Base for QR and barcode scanning screens built on zxing camera and decode classes. The camera
 * opens in initCamera only once the CAMERA permission is granted and the preview surface exists,
 * and onResume, surfaceCreated and onRequestPermissionsResult each call it, so it opens on
 * whichever of these events comes last. initCamera creates a CaptureActivityHandler, and a decoded
 * result reaches handleDecode, which passes the text to the subclass showResult. onPause stops the
 * handler and closes the camera driver, so each resume opens it again.
 */
package com.elrolor.cjp.common.view;

import android.Manifest;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import com.google.zxing.BarcodeFormat;

import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

import com.elrolor.cjp.common.manager.PermissionManager;

import mining.zxing.camera.CameraManager;
import mining.zxing.decode.CaptureActivityHandler;
import mining.zxing.decode.InactivityTimer;
import mining.zxing.view.ViewfinderView;

/**
 * 二维码父类
 */
public abstract class TwoDimensionActivity extends YellowBaseActivity implements SurfaceHolder.Callback {

    /**
     * 扫描结果处理
     */
    private CaptureActivityHandler handler;
    /**
     * True between surfaceCreated and surfaceDestroyed; lets onResume open the camera directly
     * when the surface survived the pause, and otherwise wait for the callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    public abstract ViewfinderView findViewfinderView();

    public abstract SurfaceView getSurfaceView();

    public abstract void startScanning();

    public abstract void showResult(String result);

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void bindEvents() {

        // CameraManager is initialised here in onCreate, before onResume and onPause call
        // getInstance on it.
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // Asked once here; the camera opens once it is granted (onRequestPermissionsResult).
        PermissionManager.getInstance().requestPermission(this, Manifest.permission.CAMERA, 244);
    }

    @Override
    public void initData() {
        startScanning();
    }


    /**
     * Resets the inactivity timer and hands only the decoded text on; the barcode bitmap is
     * ignored.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        showResult(rawResult.getText());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = getSurfaceView().getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Camera preview needed push buffers on older platform versions; newer ones set the
            // type automatically and ignore this call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Reset on every resume, so the CaptureActivityHandler built later always receives null
        // for both.
        decodeFormats = null;
        characterSet = null;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // The decode handler is stopped before the driver closes, and nulling it lets
            // initCamera build a fresh one on the next resume.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.getInstance().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Without the permission it returns quietly; onRequestPermissionsResult retries once it is
        // granted.
        if (!PermissionManager.getInstance().hasPermission(Manifest.permission.CAMERA)) {
            return;
        }
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The null check keeps a second handler from being made when initCamera runs again while
        // the first is alive.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera opens here only if the surface already exists; otherwise surfaceCreated opens
        // it later.
        if (requestCode == 244 && PermissionManager.getInstance().isPermissionGranted(requestCode, grantResults) && hasSurface) {
            initCamera(getSurfaceView().getHolder());
        }
    }

    public ViewfinderView getViewfinderView() {
        return findViewfinderView();
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        findViewfinderView().clearResultBitmap();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera a second time if surfaceCreated fires while the flag
        // is still set.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not closed here; onPause closes the driver.
        hasSurface = false;

    }
}
