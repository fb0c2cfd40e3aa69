/*
 * Finishes the given activity when a dialog is cancelled, when a dialog button is clicked, or when
 * it is run as a task; all three paths go through run().
 */
package mining.zxing.decode;

import android.app.Activity;
import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener,
DialogInterface.OnClickListener, Runnable {
	private final Activity activity;
	public CancelListener(Activity activity) {
		this.activity = activity;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		run();
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		run();
	}
	@Override
	public void run() {
		activity.finish();
	}
}
