/*
 * Finishes an activity after five minutes without reported activity, using a single daemon
 * scheduler thread. Construction starts the countdown. Each onActivity() call cancels the pending
 * task and schedules a fresh CancelListener, and shutdown() cancels the task and stops the
 * executor.
 */
package mining.zxing.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class InactivityTimer {

	/**
	 * 5 * 60 = 300 seconds of inactivity before the activity is finished.
	 */
	private static final long INACTIVITY_DELAY_SECONDS = 5 * 60;
	private final ScheduledExecutorService executor = Executors
			.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
	private ScheduledFuture<?> inactivityFuture = null;
	private final Activity activity;

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * Restarts the countdown after which the activity is finished.
	 */
	public void onActivity() {
		cancel();
		inactivityFuture = executor.schedule(new CancelListener(activity),
				INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
	}

	private void cancel() {
		if (inactivityFuture != null) {
			// Passing true lets a finish task that has already started be interrupted as well as
			// one still waiting.
			inactivityFuture.cancel(true);
			inactivityFuture = null;
		}
	}

	public void shutdown() {
		cancel();
		executor.shutdown();
	}

	private static final class DaemonThreadFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable runnable) {
			if (runnable != null) {
				Thread thread = new Thread(runnable);
				// A daemon thread does not keep the process alive once other threads have ended.
				thread.setDaemon(true);
				return thread;
			}

			// A null task yields no thread.
			return null;
		}
	}

}
