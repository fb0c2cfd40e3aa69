/*
 * Draws a round recording-progress indicator: a filled disc covering the view, then a white ring
 * segment that starts at the top and sweeps clockwise in proportion to process / maxProcess.
 * setProcess stores the value and invalidates so onDraw repaints right away, while setMaxProcess
 * only stores it, so a new maximum shows on the next redraw.
 */
package com.elrolor.cjp.common.photovideo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.elrolor.cjp.utils.LogUtils;

import org.xutils.common.util.DensityUtil;

public class RecordProgressBar extends View {
    /**
     * Denominator of the sweep fraction in onDraw; a process at or above it gives a sweep of 360
     * degrees or more, which Canvas draws as a full ring.
     */
    private int maxProcess = 100;
    private int process;
    private RectF arcRect;
    private Paint paint;

    public RecordProgressBar(Context context) {
        this(context, null);
    }

    public RecordProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcRect = new RectF();
        paint = new Paint();
    }

    public void setProcess(int process) {
        this.process = process;
        invalidate();
    }

    public int getProcess() {
        return process;
    }

    public int getMaxProcess() {
        return maxProcess;
    }

    public void setMaxProcess(int maxProcess) {
        this.maxProcess = maxProcess;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // The one Paint is reused for the fill and the stroke, so reset clears the STROKE style
        // and width left by the previous frame before the disc is filled.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#fed000"));

        int arcWidth = DensityUtil.dip2px(3);


        // The four-float drawOval exists only from API 21; older versions draw a circle of radius
        // width / 2, which matches the oval only when the view is square.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            canvas.drawOval(0, 0, width, height, paint);
        } else {
            canvas.drawCircle(width / 2, height / 2, width / 2, paint);
        }

        // A stroke is centred on its path, so the arc bounds are inset by half the stroke width to
        // keep the ring inside the view; with a 9 px stroke the inset is 4 px, since the division
        // is integer.
        arcRect.left = (arcWidth / 2);
        arcRect.top = (arcWidth / 2);
        arcRect.right = (width - (arcWidth / 2));
        arcRect.bottom = (height - (arcWidth / 2));

        paint.setStrokeWidth(arcWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FFFFFF"));
        LogUtils.logDebug("RecordProgressBar", "process " + process);

        // Start angle -90 is 12 o'clock; with process 25 of 100 the sweep is 0.25 * 360 = 90
        // degrees, a quarter ring ending at 3 o'clock, and useCenter false draws only the ring,
        // not a wedge.
        canvas.drawArc(arcRect, -90, ((float) process / maxProcess) * 360, false, paint);
    }
}
