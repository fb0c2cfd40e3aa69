// Stand-in for the mabeijianxi small-video recorder (not served by any registry): the recorder. There is no camera or encoder here: a recorded part lasts
// from startRecord to stopRecord, and encoding writes a small video file and a thumbnail where the
// encoder would (MediaObject's output paths), then reports through the listeners on the main thread.
package mabeijianxi.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mabeijianxi.camera.model.MediaObject;

public abstract class MediaRecorderBase {
    public static int SMALL_VIDEO_WIDTH = 480;
    public static int SMALL_VIDEO_HEIGHT = 360;
    public static int MAX_FRAME_RATE = 20;
    public static int MIN_FRAME_RATE = 8;
    public static int mVideoBitrate = 580000;
    public static int CAPTURE_THUMBNAILS_TIME = 1;
    public static boolean doH264Compress = true;
    /** width of the camera preview (the stand-in previews at 640x480) */
    public static int mSupportedPreviewWidth = 640;

    public interface OnErrorListener {
        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnEncodeListener {
        void onEncodeStart();

        void onEncodeProgress(int progress);

        void onEncodeComplete();

        void onEncodeError();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnErrorListener onErrorListener;
    private OnPreparedListener onPreparedListener;
    private OnEncodeListener onEncodeListener;
    private MediaObject mediaObject;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnEncodeListener(OnEncodeListener listener) {
        onEncodeListener = listener;
    }

    /** Starts a recording named key in the folder path. */
    public MediaObject setOutputDirectory(String key, String path) {
        new File(path).mkdirs();
        mediaObject = new MediaObject(key, path);
        return mediaObject;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    /** Opens the (absent) camera; the prepared listener hears of it on the main thread. */
    public void prepare() {
        prepared = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (prepared && onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
    }

    public MediaObject.MediaPart startRecord() {
        if (!prepared || mediaObject == null) {
            return null;
        }
        return mediaObject.startPart();
    }

    public void stopRecord() {
        if (mediaObject != null) {
            mediaObject.stopPart();
        }
    }

    public void release() {
        stopRecord();
        prepared = false;
    }

    /** Joins the parts into the output video and its thumbnail. */
    public void startEncoding() {
        main.post(new Runnable() {
            @Override
            public void run() {
                OnEncodeListener l = onEncodeListener;
                if (l != null) {
                    l.onEncodeStart();
                }
                boolean ok = mediaObject != null && mediaObject.getDuration() > 0 && writeOutput(mediaObject);
                if (l != null) {
                    if (ok) {
                        l.onEncodeProgress(100);
                        l.onEncodeComplete();
                    } else {
                        l.onEncodeError();
                    }
                }
            }
        });
    }

    private static boolean writeOutput(MediaObject media) {
        try {
            FileOutputStream video = new FileOutputStream(media.getOutputTempTranscodingVideoPath());
            try {
                // an ISO media "ftyp" box, then one byte per recorded millisecond / 10
                video.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
                video.write(new byte[media.getDuration() / 10]);
            } finally {
                video.close();
            }
            Bitmap thumb = Bitmap.createBitmap(SMALL_VIDEO_WIDTH, SMALL_VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
            thumb.eraseColor(Color.DKGRAY);
            FileOutputStream out = new FileOutputStream(media.getOutputVideoThumbPath());
            try {
                thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
