/*
 * Custom view for the scan frame. It reads a frame label from the ScanFrame attributes, derives a
 * corner length from the screen density, and collects candidate result points reported through
 * ViewfinderCallback. Its onDraw paints nothing.
 */
package mining.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.elrolor.cjp.R;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

	/**
	 * Static, so it is shared by all instances and overwritten by each one constructed.
	 */
	private static float density;
	/**
	 * 预览区四个角的长度
	 */
	private int cornerLength;
	private final int maskColor;
	private Paint paint;
	private String frameLabel;

	private Bitmap resultBitmap;
	private Collection<ResultPoint> possibleResultPoints;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frameLabel = getResources().obtainAttributes(attrs, R.styleable.ScanFrame).getString(R.styleable.ScanFrame_frameLabel);
		// At density 2.0, the 20 dp corner length becomes 40 pixels.
		density = context.getResources().getDisplayMetrics().density;
		// 将dp转换成像素
		cornerLength = (int) (20 * density);
		paint = new Paint();
		maskColor = Color.parseColor("#c0ffff00");
		// A HashSet keeps points that are equal under ResultPoint.equals only once; points are
		// only ever added in this class.
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
	}

	public void clearResultBitmap() {
		resultBitmap = null;
		// invalidate() schedules a redraw after the result bitmap is dropped.
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

}
