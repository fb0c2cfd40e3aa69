/*
 * Caches bitmaps by path in a HashMap, and get returns null for an unknown path. A second put for
 * the same path replaces the first bitmap without recycling it. release recycles every kept
 * bitmap, so views still showing one must stop using it first, then empties the cache.
 */
package richtexteditor;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the bitmaps decoded for a description editor's images, by path, until release().
 */
public class RichTextEditor2 {
    private Context context;
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public RichTextEditor2(Context context) {
        this.context = context;
    }

    public Bitmap get(String path) {
        return bitmaps.get(path);
    }

    public void put(String path, Bitmap bitmap) {
        bitmaps.put(path, bitmap);
    }

    /**
     * Recycles the kept bitmaps and drops the context; call when the screen is destroyed.
     */
    public void release() {
        for (Bitmap bitmap : bitmaps.values()) {
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
        bitmaps.clear();
        context = null;
    }
}
