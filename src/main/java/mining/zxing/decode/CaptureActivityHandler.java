/*
 * Runs a small state machine on the main thread that links the camera, the decode thread and the
 * activity. The constructor starts the decode thread and the preview, then requests the first
 * frame and focus. A failed decode asks the camera for another frame for the decode thread, and
 * autofocus results keep requesting focus while the state is PREVIEW. A success moves to SUCCESS,
 * which ends both loops, and quitSynchronously shuts everything down.
 */
package mining.zxing.decode;

import android.os.Handler;
import android.os.Message;

import com.elrolor.cjp.common.view.TwoDimensionActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

import mining.zxing.camera.CameraManager;
import mining.zxing.view.ViewfinderCallback;

/**
 * Drives scanning on the main thread: starts the preview and the decode thread, asks for frames
 * and autofocus, and passes a decoded code to the activity's handleDecode.
 */
public final class CaptureActivityHandler extends Handler {
    static final int MSG_AUTO_FOCUS = 1;
    static final int MSG_DECODE = 2;
    static final int MSG_DECODE_SUCCEEDED = 3;
    static final int MSG_DECODE_FAILED = 4;
    static final int MSG_QUIT = 5;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final TwoDimensionActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(TwoDimensionActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
                new ViewfinderCallback(activity.getViewfinderView()));
        decodeThread.start();
        // Starting in SUCCESS lets restartPreviewAndDecode pass its check and request the first
        // frame.
        state = State.SUCCESS;
        CameraManager.getInstance().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                // Focus is requested again only while previewing, so after a success or quit the
                // focus loop dies out.
                if (state == State.PREVIEW) {
                    CameraManager.getInstance().requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_DECODE_SUCCEEDED:
                // No new frame is requested here; restartPreviewAndDecode is private and called
                // only from the constructor, so scanning does not resume within this handler.
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, null);
                break;
            case MSG_DECODE_FAILED:
                state = State.PREVIEW;
                // The next frame goes straight to the decode thread's handler, not back to this
                // one.
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.getInstance().stopPreview();
        Message.obtain(decodeThread.getHandler(), MSG_QUIT).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to end, then continues either way.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Removing queued results keeps a decode that finished just before quitting from reaching
        // the activity.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
            CameraManager.getInstance().requestAutoFocus(this, MSG_AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
