package mining.zxing.view;

import com.google.a.p;
import com.google.a.q;

/**
 * Forwards every point passed to a(p) into the viewfinder's point set.
 */
public final class ViewfinderCallback implements q {

	private final ViewfinderView viewfinder;

	public ViewfinderCallback(ViewfinderView viewfinder) {
		this.viewfinder = viewfinder;
	}

	@Override
	public void a(p dot) {
		viewfinder.addPossibleResultPoint(dot);
	}
}
