/*
 * Drives an Android Camera preview onto a SurfaceHolder, chooses a frame rate, preview size and
 * picture size for the surface, and saves still pictures as JPEG files. The preview starts only
 * after two things have happened: prepare() has been called and the surface has been created.
 * Whichever of the two comes second calls startPreview. The surface callbacks keep mSurfaceHolder
 * and mSurfaceCreated current. startPreview opens the camera and configures it through
 * prepareCameraParaments and setPreviewCallback, and stopPreview releases it. Switching cameras is
 * a stop followed by a start with the new id, and camera state lives in public fields.
 */
package com.elrolor.cjp.live.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;

import com.elrolor.cjp.common.manager.PermissionManager;
import com.elrolor.cjp.common.manager.StoragePaths;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mabeijianxi.camera.util.DeviceUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as both the camera's preview-frame callback and the holder's surface callback, so one
 * instance is registered on both the camera and the holder.
 */
public class CameraPerviewBase implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = "CameraPerviewBase";
    /**
     * Target preview rate. prepareCameraParaments uses it if supported, otherwise the highest
     * supported rate below it, otherwise the lowest supported rate.
     */
    public static int MAX_FRAME_RATE = 15;
    public static int MIN_FRAME_RATE = 8;
    public Camera.Parameters mParameters = null;
    public List<Camera.Size> mSupportedPreviewSizes;
    public List<Camera.Size> mSupportedPictureSizes;
    /**
     * Set by prepare(). startPreview returns early until it is true.
     */
    public boolean mPrepared;
    /**
     * True from the moment startPreview begins opening the camera until stopPreview clears it. It
     * keeps the camera from being opened twice.
     */
    public boolean mStartPreview;
    public SurfaceHolder mSurfaceHolder;
    public boolean mSurfaceCreated;
    /**
     * Keeps MIN_FRAME_RATE when the camera reports no list of supported rates.
     */
    public int mFrameRate = MIN_FRAME_RATE;
    public Camera camera;
    /**
     * Holds a CameraInfo facing constant. switchCamera acts only on the back and front values.
     */
    public int mCameraId = 0;
    /**
     * Counts delayed retries after a camera-service connection failure. stopPreview resets it to
     * 0.
     */
    private int restartTime = 0;
    /**
     * Target size for size matching. It stays 640x480 unless surfaceCreated replaces it with the
     * surface frame just before starting the preview.
     */
    private float previewWidth = 640;
    private float previewHeight = 480;
    private Camera.CameraInfo cameraInfo;

    private static final int ORIENTATION_VERTICAL = 1;
    private static final int ORIENTATION_HORIZONTAL = 2;
    private int mCurrentOrientation = ORIENTATION_VERTICAL;

    /**
     * A null holder is ignored. The push-buffers surface type is set only when DeviceUtils reports
     * a version before Honeycomb.
     */
    public void setSurfaceHolder(SurfaceHolder sh) {
        if (sh == null)
            return;
        sh.addCallback(this);
        if (!DeviceUtils.hasHoneycomb())
            sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * prepare to start preview
     */
    public void prepare() {
        this.mPrepared = true;
        // If the surface already exists, the preview starts now with the default size targets,
        // because only surfaceCreated reads the frame size. Otherwise surfaceCreated starts it
        // later.
        if (mSurfaceCreated)
            startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder sh) {
        mSurfaceHolder = sh;
        this.mSurfaceCreated = true;
        // Only the call that actually starts the preview records the surface frame as the size
        // target. A surface recreated during a running preview leaves the earlier target in place.
        if (mPrepared && !mStartPreview) {
            previewHeight = sh.getSurfaceFrame().height();
            previewWidth = sh.getSurfaceFrame().width();
            startPreview();
        }

        LogUtils.logWarnDefaultTag("sh.getSurfaceFrame().right : " + sh.getSurfaceFrame().right
                + "\nsh.getSurfaceFrame().left : " + sh.getSurfaceFrame().left
                + "\nsh.getSurfaceFrame().top : " + sh.getSurfaceFrame().top
                + "\nsh.getSurfaceFrame().bottom : " + sh.getSurfaceFrame().bottom);
    }

    @Override
    public void surfaceChanged(SurfaceHolder sh, int format, int w, int h) {
        // Only the holder reference is refreshed. A size change does not reconfigure a running
        // preview.
        mSurfaceHolder = sh;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder sh) {
        // With the holder cleared, any later startPreview returns early until a new surface is
        // created.
        mSurfaceHolder = null;
        this.mSurfaceCreated = false;
    }

    /**
     * support front camera
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isSupportFrontCamera() {
        // Reports a front camera only when there are exactly two cameras, and only on Gingerbread
        // or later, where the camera count call exists.
        if (DeviceUtils.hasGingerbread()
                && 2 == Camera.getNumberOfCameras()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * switch camera
     *
     * @see #switchCamera()
     */
    public void switchCamera(int cameraId) {
        // Ids other than back and front are ignored, and the current camera keeps running.
        switch (cameraId) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                this.mCameraId = cameraId;
                stopPreview();
                startPreview();
                break;
        }
    }

    public void switchCamera() {
        // Toggles between back and front. The stop releases the held camera before the other one
        // is opened, since only one camera is held at a time.
        switch (mCameraId) {
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                this.mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                stopPreview();
                startPreview();
                break;
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                this.mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                stopPreview();
                startPreview();
                break;
        }
    }

    /**
     * stop preview
     */
    public void stopPreview() {
        // Resetting the counter gives the next explicit start its full two retries again.
        restartTime = 0;
        if (camera != null) {
            try {
                // The callback is detached before release so no frame is delivered to a released
                // camera.
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            } catch (Exception e) {
                Log.e("Yixia", "stopPreview...");
            }
            // Cleared even if release threw, so the next startPreview opens a fresh camera.
            camera = null;
        }
        this.mStartPreview = false;
    }

    /**
     * start preview
     *
     * @see #prepare()
     * @see #stopPreview()
     */
    public void startPreview() {
        Log.w("Yixia", "startPreview ");
        // Returns early if the preview is already started, if there is no surface, or if prepare()
        // has not been called.
        if (mStartPreview || mSurfaceHolder == null || !mPrepared)
            return;
        // Set before the camera is opened. If opening or configuring throws, it stays set until
        // stopPreview clears it, unless a retry is scheduled.
        mStartPreview = true;
        try {
            // The no-argument open takes the first back-facing camera. Other ids go through
            // open(id).
            if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
                camera = Camera.open();
            else
                camera = Camera.open(mCameraId);
            // The preview is shown rotated 90 degrees for either camera.
            camera.setDisplayOrientation(90);
            try {
                // A failure here is only logged. Configuration continues and the preview may have
                // no display.
                camera.setPreviewDisplay(mSurfaceHolder);
            } catch (IOException ioe) {
                Log.e("Yixia", "setPreviewDisplay fail " + ioe.getMessage());
            }
            mParameters = camera.getParameters();
            // These lists are stored before prepareCameraParaments runs, because it reads them.
            mSupportedPreviewSizes = mParameters.getSupportedPreviewSizes();
            mSupportedPictureSizes = mParameters.getSupportedPictureSizes();
            // Sets the rotation applied to captured pictures: 90 for the back camera, 270 for the
            // front.
            if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
                mParameters.setRotation(90);
            else
                mParameters.setRotation(270);
            prepareCameraParaments();
            // Parameters are applied before the preview starts. setPreviewCallback then reads the
            // preview size and format back from mParameters.
            camera.setParameters(mParameters);
            setPreviewCallback();
            camera.startPreview();
        } catch (final Exception e) {
            e.printStackTrace();
            Log.e("Yixia", "startPreview fail :" + e.getMessage());
            // camera service busy: retry after 3 seconds, at most twice
            if (StringUtils.contains("Fail to connect to camera service", e.getMessage()) && restartTime < 2) {
                // Cleared so the delayed call gets past the guard at the top of startPreview. The
                // counter is raised inside the delayed call, so failures at counts 0 and 1 each
                // schedule a retry and a third failure schedules none. The retry runs on the main
                // thread.
                mStartPreview = false;
                Observable.timer(3000, TimeUnit.MILLISECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                restartTime++;
                                startPreview();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                //ignore
                            }
                        });
            }
        }
    }

    /**
     * Only fills mParameters; startPreview applies the result with setParameters. It must run
     * after mParameters and the supported size lists are loaded, since it reads both.
     */
    protected void prepareCameraParaments() {
        Log.w("MediaRecorderBase", "prepareCameraParaments");
        if (mParameters == null)
            return;
        List<Integer> frameRates = mParameters.getSupportedPreviewFrameRates();
        if (frameRates != null) {
            if (!frameRates.contains(MAX_FRAME_RATE)) {
                Integer max = 0;
                // Example: supported rates [30, 10, 24] sort to [10, 24, 30]. 15 is absent, so the
                // downward scan stops at 10. For [20, 30] nothing is at or below 15, so the lowest
                // rate, 20, is used.
                Collections.sort(frameRates);
                boolean flag = false;
                for (int i = frameRates.size() - 1; i >= 0; i--) {
                    if (frameRates.get(i) <= MAX_FRAME_RATE) {
                        max = frameRates.get(i);
                        flag = true;
                        break;
                    }
                }
                if (!flag)
                    max = frameRates.get(0);
                mFrameRate = max;
            } else {
                mFrameRate = MAX_FRAME_RATE;
            }
        }
        mParameters.setPreviewFrameRate(mFrameRate);

        int bestPreviewWidth = 0;
        int bestPreviewHeight = 0;
        // Looks for the supported preview size with the lowest deformationExtend score against the
        // target size. The best starts at 0x0, which scores Integer.MAX_VALUE, so the first real
        // size always replaces it. Because the test is a strict less-than and the scan runs from
        // the end of the list, ties keep the size nearest the end.
        for (int i = mSupportedPreviewSizes.size() - 1; i >= 0; i--) {
            final Camera.Size size = mSupportedPreviewSizes.get(i);
            float oldDefDegree = deformationExtend(size.width, size.height, previewWidth, previewHeight);
            float newDefDegree = deformationExtend(bestPreviewWidth, bestPreviewHeight, previewWidth, previewHeight);
            if (oldDefDegree < newDefDegree) {
                bestPreviewWidth = size.width;
                bestPreviewHeight = size.height;
            }
        }
        LogUtils.logDebug(TAG, "preview size width : " + bestPreviewWidth + ", height : " + bestPreviewHeight);

        mParameters.setPreviewSize(bestPreviewWidth, bestPreviewHeight);

        // The picture size is scored against the chosen preview size, not the surface, so the
        // photo follows the preview's shape and diagonal.
        List<Integer> pictureSize = getBestPictureSize(bestPreviewWidth, bestPreviewHeight);
        LogUtils.logDebug(TAG, "picture size width : " + pictureSize.get(0) + ", height : " + pictureSize.get(1));
        if (pictureSize != null && pictureSize.size() > 1) {
            mParameters.setPictureSize(pictureSize.get(0), pictureSize.get(1));
        } else {
            mParameters.setPictureSize(640, 480);
        }
        // setPreviewCallback derives the frame buffer size from this format.
        mParameters.setPreviewFormat(ImageFormat.NV21);

        mParameters.setJpegQuality(100);

        // When none of the preferred modes is supported, the camera's own focus mode is left
        // unchanged.
        String focusMode = getAutoFocusMode();
        if (StringUtils.isNotEmpty(focusMode)) {
            mParameters.setFocusMode(focusMode);
        }
        if (isSupported(mParameters.getSupportedWhiteBalance(), Camera.Parameters.WHITE_BALANCE_AUTO))
            mParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        // These are string keys. Stabilization is turned on only when the camera reports the
        // supported flag as "true".
        if ("true".equals(mParameters.get("video-stabilization-supported")))
            mParameters.set("video-stabilization", "true");
        // Both the cam_mode and cam-mode keys are set on every device except the listed models.
        if (!DeviceUtils.isDevice("GT-N7100", "GT-I9308", "GT-I9300", "MI 3")) {
            mParameters.set("cam_mode", 1);
            mParameters.set("cam-mode", 1);
        }
    }

    /**
     * Returns [width, height] of the supported picture size with the lowest deformationExtend
     * score against the given size, using the same scan and tie rule as the preview size. With no
     * supported list it returns a fixed fallback pair.
     */
    public List<Integer> getBestPictureSize(float previewWidth, float previewHeight) {
        List<Integer> vFixSize = new ArrayList<Integer>();
        if (mSupportedPictureSizes == null || mSupportedPictureSizes.size() == 0) {
            vFixSize.add(1204);
            vFixSize.add(768);
            return vFixSize;
        }
        int bestPicWidth = 0;
        int bestPicHeight = 0;
        for (int i = mSupportedPictureSizes.size() - 1; i >= 0; i--) {
            final Camera.Size size = mSupportedPictureSizes.get(i);
            float oldDefDegree = deformationExtend(size.width, size.height, previewWidth, previewHeight);
            float newDefDegree = deformationExtend(bestPicWidth, bestPicHeight, previewWidth, previewHeight);
            if (oldDefDegree < newDefDegree) {
                bestPicWidth = size.width;
                bestPicHeight = size.height;
            }
        }
        vFixSize.add(bestPicWidth);
        vFixSize.add(bestPicHeight);
        return vFixSize;
    }

    /**
     * 获取形变程度。值越大，形变程度越大。
     *
     * @param picWidth      拍摄的照片宽度
     * @param picHeight     拍摄的照片高度
     * @param previewWidth  预览区域宽度
     * @param previewHeight 预览区域高度
     * @return 形变值越大，形变程度越大。
     */
    private static float deformationExtend(float picWidth, float picHeight, float previewWidth, float previewHeight) {
        // Any zero side scores Integer.MAX_VALUE, so an unset candidate always loses. Otherwise
        // the score is 0.8 × aspect-ratio difference + 0.2 × diagonal difference. Example against
        // 640x480 (ratio 1.333, diagonal 800): 640x480 scores 0. 1280x720 has ratio 1.778 and
        // diagonal about 1468.6, giving 0.8 × 0.444 + 0.2 × 668.6 ≈ 134.1. Because the diagonal
        // term is in pixels, it usually outweighs the ratio term.
        if (picWidth == 0 || picHeight == 0 || previewHeight == 0 || previewWidth == 0) {
            return Integer.MAX_VALUE;
        }
        float xRadio = previewWidth / previewHeight;
        float yRadio = picWidth / picHeight;
        float xyAngle = Math.abs(xRadio - yRadio);
        double xyPer = 0.8;
        double xyTotalPer = 0.2;

        double picLengthXY = Math.sqrt(picWidth * picWidth + picHeight * picHeight);
        double previewLenghtXY = Math.sqrt(previewWidth * previewWidth + previewHeight * previewHeight);
        double lengthXYAngle = Math.abs(picLengthXY - previewLenghtXY);

        return (float) (xyPer * xyAngle + xyTotalPer * lengthXYAngle);
    }

    /**
     * Preference order is continuous-picture for the listed model names, then continuous-video,
     * then auto. Returns null when mParameters is null or no listed mode is supported.
     */
    private String getAutoFocusMode() {
        String focusMode = null;
        if (mParameters != null) {
            List<String> focusModes = mParameters.getSupportedFocusModes();
            if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL.endsWith("MEIZU MX3"))
                    && isSupported(focusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            else if (isSupported(focusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            else if (isSupported(focusModes, Camera.Parameters.FOCUS_MODE_AUTO))
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        }
        return focusMode;
    }

    private boolean isSupported(List<String> list, String key) {
        // A null list of modes counts as unsupported.
        return list != null && list.contains(key);
    }

    /**
     * Queues three frame buffers sized from the preview size and the format's bits per pixel. For
     * example, 640x480 in NV21 at 12 bits needs 640 × 480 × 12 / 8 = 460800 bytes each.
     */
    protected void setPreviewCallback() {
        Camera.Size size = mParameters.getPreviewSize();
        if (size != null) {
            PixelFormat localPixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(mParameters.getPreviewFormat(),
                    localPixelFormat);
            int bufSize = size.width * size.height * localPixelFormat.bitsPerPixel / 8;
            byte[] cbBuffer = null;
            try {
                camera.addCallbackBuffer(cbBuffer = new byte[bufSize]);
                camera.addCallbackBuffer(cbBuffer = new byte[bufSize]);
                camera.addCallbackBuffer(cbBuffer = new byte[bufSize]);
                camera.setPreviewCallbackWithBuffer(this);
            } catch (OutOfMemoryError e) {
                Log.e("Yixia", "startPreview...setPreviewCallback...", e);
            }
            Log.e("Yixia", "startPreview...setPreviewCallbackWithBuffer..." + "width:" + size.width + " height:" + size.height);
        } else {
            // Without a preview size, the plain callback is used, and it needs no queued buffers.
            camera.setPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Hands the buffer back to the camera's queue. Without this, the three buffers would run
        // out and frame delivery would stop.
        camera.addCallbackBuffer(data);
    }

    /**
     * 设置前景摄像头
     */
    public boolean setFrontCamera() {
        // Only sets the id. A running preview keeps the previous camera until it is restarted.
        if (isSupportFrontCamera()) {
            mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            return true;
        }
        return false;
    }

    /**
     * Check if Device has Camera
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;// this device has a camera
        } else {
            return false;// no camera on this device
        }
    }

    /**
     * Receives the absolute path of the saved JPEG, and is called only after a successful write.
     */
    public interface TakeCallback {
        void success(String path);
    }

    public void takePicture(final Context context, final TakeCallback callback) {
        // Does nothing when no camera is open. Only the JPEG callback is passed, so the shutter
        // and raw stages get no callback.
        if (camera != null)
            camera.takePicture(null, null, new Camera.PictureCallback() {

                @SuppressWarnings("deprecation")
                @Override
                public void onPictureTaken(final byte[] data, final Camera camera) {
                    //存入用户相机目录
                    FileOutputStream fos = null;
                    // Defaults to the app's files directory. With write-external-storage
                    // permission, the picture goes to the shared DCIM/Camera folder instead.
                    String dirPath = StoragePaths.getFilesDir();

                    boolean hasPermission = PermissionManager.getInstance().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasPermission){
                       dirPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera";
                    }

                    File dir = new File(dirPath);
                    if (!dir.exists())
                        dir.mkdirs();
                    // Names have one-second precision. Two pictures taken in the same second get
                    // the same path, and the later write replaces the earlier file.
                    String name = "IMG" + TimeUtil.formatMillisWithPattern(System.currentTimeMillis(), "yyyyMMddHHmmss");
                    final File file = new File(dir, name + ".jpg");
                    try {
                        fos = new FileOutputStream(file);
                        fos.write(data, 0, data.length);
                        fos.close();
                        // Preview stops after a capture, so it is restarted before success is
                        // reported.
                        camera.stopPreview();
                        camera.startPreview();
                        if (callback != null)
                            callback.success(file.getAbsolutePath());

                    } catch (IOException e) {
                        // On a write failure the callback is not called.
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

            });

    }

    /**
     * 设置Exif信息
     */
    private void setExif(String path, Camera.Parameters params) {
        // Writes width, height and the current time into the file's EXIF. It returns early for
        // null parameters or a missing or empty file, and any failure is only printed.
        if (params == null)
            return;
        File file = new File(path);
        if (!file.exists() || file.length() == 0)
            return;
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(params.getPictureSize().width));
            exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(params.getPictureSize().height));
            exif.setAttribute(ExifInterface.TAG_DATETIME, TimeUtil.formatMillisWithPattern(System.currentTimeMillis(), "yyyy:MM:dd HH:mm:ss"));
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
