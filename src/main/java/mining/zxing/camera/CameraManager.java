/*
 * Keeps one process-wide instance holding the application context and the open camera; init must
 * run before getInstance returns anything. Callers open the driver with a surface and start the
 * preview, then ask for single frames and autofocus runs; each result arrives as a message on the
 * handler they pass. stopPreview drops those handlers so late callbacks send nothing, and
 * closeDriver stops and releases the camera. buildLuminanceSource turns a delivered frame into
 * ZXing input.
 */
package mining.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the back camera for the scan screen, runs its preview and hands single preview frames
 * (and autofocus results) to a handler as messages.
 */
public final class CameraManager {
    /**
     * Null until init runs, so getInstance returns null before that.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point previewSize;
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is stored rather than the caller's, so the singleton does
            // not keep a finished activity alive.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second call while the camera is open does nothing, not even rebinding to a new holder.
        if (camera == null) {
            // Camera.open with no id opens the first back-facing camera and returns null if there
            // is none, which becomes an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // The size is read once when opening; every frame is reported with this width and
            // height.
            previewSize = new Point(size.width, size.height);
            // This rotates only the on-screen preview; frame data keeps the sensor's orientation,
            // which buildLuminanceSource corrects.
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Stopping first clears the pending callbacks before the camera object is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback is removed and both handlers are nulled, so a frame or focus
            // result arriving after this is not sent.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * The next preview frame is sent to handler as message what (arg1 width, arg2 height, obj the
     * YUV bytes).
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            // One-shot: a single frame is delivered, so each decode attempt must request again.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The field is read once into a local, so a stopPreview between the check and
                    // the send cannot lead to a null.
                    Handler h = previewHandler;
                    if (h != null && previewSize != null) {
                        h.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
                        // Cleared after sending, so each request yields at most one message.
                        previewHandler = null;
                    }
                }
            });
        }
    }

    /**
     * When focusing ends, message what (obj the success Boolean) is sent to handler.
     */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = what;
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        Handler h = autoFocusHandler;
                        if (h != null) {
                            // The result is sent 1500 ms later; the receiver uses it to request
                            // the next focus, which spaces focus runs about 1.5 s apart.
                            h.sendMessageDelayed(h.obtainMessage(autoFocusMessage, success), 1500L);
                            autoFocusHandler = null;
                        }
                    }
                });
            } catch (RuntimeException e) {
                // some cameras have no autofocus
            }
        }
    }

    /**
     * The whole frame as a luminance source. Portrait frames arrive rotated, so the data is turned
     * by 90 degrees first.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Rotation 0 or 180, the even Surface rotation constants, is taken as portrait.
        boolean portrait = wm != null && wm.getDefaultDisplay().getRotation() % 2 == 0;
        if (portrait) {
            // Only the first width*height bytes, the luminance plane, are moved; the rest of the
            // copy stays zero and lies outside the region the source covers.
            byte[] rotated = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height-1-y of the turned image: with
                    // width 4 and height 2, pixel (1, 0) lands at index 1*2 + 2 - 0 - 1 = 3.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int tmp = width;
            width = height;
            height = tmp;
            data = rotated;
        }
        // The crop covers the whole frame from (0, 0), and false means no horizontal mirroring.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
