/*
 * Runs a background Looper thread that hosts a DecodeHandler set up with decoding hints. The
 * constructor builds the hint table from the requested formats, an optional character set and a
 * result point callback. run() prepares the Looper, creates the handler, opens the latch and then
 * loops. getHandler() blocks its caller until run() has published the handler, so the thread must
 * be started before it is called.
 */
package mining.zxing.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.elrolor.cjp.common.view.TwoDimensionActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {


	private Handler handler;
	private final Activity activity;
	/**
	 * A count of 1 lets getHandler() return only after run() has assigned the handler.
	 */
	private final CountDownLatch handlerInitLatch;
	private final Hashtable<DecodeHintType, Object> hints;

	DecodeThread(Activity activity,
							  Vector<BarcodeFormat> decodeFormats,
							  String characterSet,
							  ResultPointCallback resultPointCallback) {
		this.activity = activity;
		handlerInitLatch = new CountDownLatch(1);
		hints = new Hashtable<DecodeHintType, Object>(3);
		// Without requested formats, decode all 1D, QR code and data matrix formats.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			// The defaults go into a fresh vector, so the shared static groups in DecodeFormats
			// stay unchanged.
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// Hashtable refuses null values, so resultPointCallback must be non-null or this put
		// throws NullPointerException.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	Handler getHandler() {
		try {
			// If the waiting thread is interrupted, the exception is swallowed and the handler
			// returned may still be null.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// The activity must be a TwoDimensionActivity, or this cast throws on the decode thread.
		handler = new DecodeHandler((TwoDimensionActivity) activity, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}

}
