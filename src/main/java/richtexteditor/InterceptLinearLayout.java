/*
 * Linear layout that can be switched to take every touch away from its children: while intercept
 * is true, onInterceptTouchEvent claims the event, and otherwise the normal LinearLayout decision
 * applies.
 */
package richtexteditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout {
	public InterceptLinearLayout(Context context) {
		super(context);
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	/**
	 * Defaults to false, so children receive touches until setIntercept(true) is called.
	 */
	private boolean intercept = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (intercept) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
