/*
 * An image view that spins its spinner drawable by redrawing it rotated in 30 degree steps from a
 * runnable that reposts itself. Attaching to a window starts the loop. Detaching or hiding clears
 * the spinning flag, so the next frame does not repost. Showing the view again restarts the loop
 * while it is attached.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.elrolor.cjp.R;

/**
 * 自定义加载控件
 **/
public class SpinView extends AppCompatImageView {

    /**
     * Milliseconds between frames: 12 steps of 30 degrees at 83 ms each make one turn in about one
     * second.
     */
    private int frameDelay;
    private float rotation;
    private boolean spinning;
    private Runnable spinRunnable;
    private boolean wasAttached;

    public SpinView(Context context) {
        super(context);
        init();
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.drawable.spinner);
        frameDelay = 83;
        spinRunnable = new Runnable() {
            @Override
            public void run() {
                rotation += 30;
                // Keeps the angle between 0 and 330: after 330 the next step gives 360, which
                // wraps to 0.
                rotation = (rotation < 360) ? rotation : rotation - 360;
                invalidate();
                if (spinning) {
                    postDelayed(this, frameDelay);
                }
            }
        };
    }

    public void setAnimationSpeed(float scale) {
        // A larger scale means a shorter delay: scale 2 gives 41 ms and scale 0.5 gives 166 ms.
        frameDelay = (int) (83 / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is rotated around the view's centre before the image draws, so the drawable
        // turns in place.
        canvas.rotate(this.rotation, (float) (getWidth() / 2), (float) (getHeight() / 2));
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinning = true;
        wasAttached = true;
        post(spinRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        spinning = false;
        wasAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 0 is VISIBLE. The flag is raised only while attached, so a detached view never marks
        // itself spinning. A stopped spinner posts its frame again; a pending one is dropped
        // first so only one runs.
        if (visibility == 0) {
            if (wasAttached && !spinning) {
                spinning = true;
                removeCallbacks(spinRunnable);
                post(spinRunnable);
            }
        } else {
            spinning = false;
        }
    }
}
