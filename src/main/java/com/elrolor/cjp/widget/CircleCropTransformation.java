/*
 * A Glide transformation that takes the centred square of a bitmap and draws it as an anti-aliased
 * circle through a bitmap shader. The output side equals the source's shorter side, so outWidth
 * and outHeight are not used. When the pool has a matching bitmap, it is reused as the target.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransformation extends BitmapTransformation {
    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private static android.graphics.Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Example: a 300x200 source gives size 200, x 50 and y 0, which keeps the middle 200x200
        // block.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        android.graphics.Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // Reuses a pooled bitmap of this exact size and config when there is one; otherwise
        // allocates a new one.
        android.graphics.Bitmap result = pool.get(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Both bitmaps are size by size, so the shader maps pixels one to one and CLAMP never
        // extends past an edge inside the circle.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // A float radius keeps odd sizes centred: size 201 gives centre and radius 100.5.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide builds its cache keys from this id; all instances share the class name, which
        // matches since the crop takes no parameters.
        return getClass().getName();
    }
}
