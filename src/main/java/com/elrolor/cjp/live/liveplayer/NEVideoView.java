/*
 * A plain SurfaceView used as the player's output, with one addition: a way to blank it.
 */
package com.elrolor.cjp.live.liveplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 播放器的画面，由 NEVideoController 把视频输出到它的 Surface
 */
public class NEVideoView extends SurfaceView {

    public NEVideoView(Context context) {
        super(context);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NEVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 把画面清成黑色，去掉停在上面的最后一帧。播放器已释放（Surface 没有被占用）时才能画。
     */
    void clearDraw() {
        SurfaceHolder holder = getHolder();
        // If the surface is missing or already destroyed there is nothing to draw on, so the call
        // does nothing.
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        // lockCanvas returns null when the surface cannot be locked; in that case the frame is
        // left as it is.
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
