/*
 * Image view that also carries the bitmap and the absolute file path of the image it shows. Both
 * are plain fields that callers set and read; the view itself neither loads nor draws them.
 */
package richtexteditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class DataImageView extends AppCompatImageView {
	/**
	 * The shorter constructors chain to the three-argument one, passing null attributes and a
	 * default style of 0.
	 */
	public DataImageView(Context context) {
		this(context, null);
	}

	public DataImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DataImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	private String absolutePath;
	private Bitmap bitmap;
}
