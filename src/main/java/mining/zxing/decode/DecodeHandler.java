/*
 * Decodes camera preview frames on the looper thread this handler is bound to. Each MSG_DECODE
 * message carries the frame bytes in obj and its width and height in arg1 and arg2. decode()
 * builds a luminance source through CameraManager, binarizes it with HybridBinarizer and hands it
 * to one MultiFormatReader set up with the given hints. Each decoded frame gets one reply to the
 * activity's current handler, MSG_DECODE_SUCCEEDED with the Result or MSG_DECODE_FAILED, unless
 * the activity has no handler. MSG_QUIT stops the thread's looper.
 */
package mining.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elrolor.cjp.common.view.TwoDimensionActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

import mining.zxing.camera.CameraManager;

/**
 * Runs on the decode thread: decodes each preview frame it gets and reports success or failure to
 * the activity's CaptureActivityHandler.
 */
final class DecodeHandler extends Handler {
    private final TwoDimensionActivity activity;
    /**
     * Reused for every frame: decodeWithState keeps the hints set once in the constructor, and
     * reset() clears what the last frame left behind.
     */
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(TwoDimensionActivity activity, Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == CaptureActivityHandler.MSG_DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == CaptureActivityHandler.MSG_QUIT) {
            Looper looper = Looper.myLooper();
            // Quitting ends the loop of the thread this handler runs on, so frames still queued
            // after MSG_QUIT are never decoded.
            if (looper != null) looper.quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.getInstance().buildLuminanceSource(data, width, height)));
            // A ReaderException means no code was found, and a RuntimeException means the frame
            // could not be read; both leave rawResult null and count as a failed frame.
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // no code in this frame
        } catch (RuntimeException re) {
            // a frame that cannot be read
        } finally {
            // Runs on success and failure alike, so no state from this frame carries into the
            // next.
            multiFormatReader.reset();
        }
        Handler handler = activity.getHandler();
        // Without a handler the result, even a successful one, is dropped and no reply is sent.
        if (handler == null) return;
        if (rawResult != null) {
            Message.obtain(handler, CaptureActivityHandler.MSG_DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            Message.obtain(handler, CaptureActivityHandler.MSG_DECODE_FAILED).sendToTarget();
        }
    }
}
