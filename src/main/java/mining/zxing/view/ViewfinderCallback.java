package mining.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Forwards every point passed to foundPossibleResultPoint(ResultPoint) into the viewfinder's point set.
 */
public final class ViewfinderCallback implements ResultPointCallback {

	private final ViewfinderView viewfinder;

	public ViewfinderCallback(ViewfinderView viewfinder) {
		this.viewfinder = viewfinder;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint dot) {
		viewfinder.addPossibleResultPoint(dot);
	}
}
