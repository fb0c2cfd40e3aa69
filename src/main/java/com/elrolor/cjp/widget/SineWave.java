/*
 * Draws two periods of a sine wave across the view, shifts its phase on each draw and schedules
 * its own next frame while visible.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Moving sine wave shown while listening to speech.
 */
public class SineWave extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float phase;

    public SineWave(Context context) {
        this(context, null);
    }

    public SineWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FED000"));
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float lastY = h / 2f;
        for (int x = 1; x < w; x++) {
            // The period is half the width and the amplitude a quarter of the height: for w = 200
            // and h = 80 the wave peaks 20 px from the centre line and repeats every 100 px. max
            // keeps the divisor at least 1.
            float y = (float) (h / 2f + h / 4f * Math.sin(2 * Math.PI * x / Math.max(w / 2f, 1) + phase));
            canvas.drawLine(x - 1, lastY, x, y, paint);
            lastY = y;
        }
        phase += 0.3f;
        // Each draw schedules the next in 50 ms, about 20 frames a second; the loop stops once the
        // view is not visible.
        if (getVisibility() == VISIBLE) postInvalidateDelayed(50);
    }
}
