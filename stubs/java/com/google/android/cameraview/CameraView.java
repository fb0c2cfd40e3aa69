// Stand-in for Google's cameraview library (com.google.android.cameraview, not served by any registry):
// the camera preview view. No camera device is used: start opens and stop closes the (absent) camera,
// and takePicture hands the callbacks a JPEG of the view's size (a plain grey frame), on the main thread.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    /** Listener of the camera; every method is empty by default. */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }

        public void onCameraOpenFail() {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean opened;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void start() {
        if (opened) {
            return;
        }
        opened = true;
        for (Callback c : new ArrayList<>(callbacks)) {
            c.onCameraOpened(this);
        }
    }

    public void stop() {
        if (!opened) {
            return;
        }
        opened = false;
        for (Callback c : new ArrayList<>(callbacks)) {
            c.onCameraClosed(this);
        }
    }

    public void takePicture() {
        if (!opened) {
            return;
        }
        // The picture is a plain grey JPEG the size of the view, at least 320 by 240, not a frame
        // taken by a camera as in cameraview.
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 320), Math.max(getHeight(), 240), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        final byte[] data = jpeg.toByteArray();
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Callback c : new ArrayList<>(callbacks)) {
                    c.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }
}
