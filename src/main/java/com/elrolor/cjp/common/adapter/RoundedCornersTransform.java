/*
 * Glide transformation that redraws each loaded bitmap onto a same-sized ARGB_8888 bitmap whose
 * corners are cut to a rounded rectangle. The radius is fixed in pixels at construction and is
 * also part of the cache id, so instances with different radii get separate cache entries.
 */
package com.elrolor.cjp.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * glide圆角设置
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private float radius = 0f;

    public RoundedCornersTransform(Context context, int dp) {
        super(context);
        // Converts dp to pixels with the system display density. For example, 8 dp at density 2.0
        // gives a 16 px radius. The passed context does not affect the density.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result keeps the source's own size.
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        // A null source passes through as null.
        if (source == null) return null;

        // Uses a pooled bitmap of matching size and config when the pool has one, and allocates a
        // new one otherwise.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // With CLAMP tiling and no shader matrix, source pixels map 1:1 onto the canvas, so the
        // rounded rect works as the clip shape and antialiasing smooths the curves.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // The cache key joins the class name and the radius rounded to whole pixels. For example,
        // a 16.4 px radius gives a key ending in RoundedCornersTransform16.
        return getClass().getName() + Math.round(radius);
    }
}
