// Stand-in for the NetEase live capture SDK (com.netease.LSMediaCapture, not served by any registry):
// the view the camera preview is drawn on. No camera renders here; it keeps the preview size and
// keeps the preview's aspect ratio when measured.
package com.netease.LSMediaCapture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NeteaseGLSurfaceView extends SurfaceView {
    private int previewWidth;
    private int previewHeight;

    public NeteaseGLSurfaceView(Context context) {
        super(context);
    }

    public NeteaseGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (previewWidth > 0 && previewHeight > 0 && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            if (w * previewHeight > h * previewWidth) {
                w = h * previewWidth / previewHeight;
            } else {
                h = w * previewHeight / previewWidth;
            }
            setMeasuredDimension(w, h);
        }
    }
}
