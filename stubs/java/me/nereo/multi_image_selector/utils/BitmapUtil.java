// Stand-in for multi_image_selector (me.nereo, not served by any registry): bitmap helpers.
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Writes the bitmap as a JPEG of the given quality into the app's cache folder under the name
     * (".jpg" added when missing); returns its path, or null when it cannot be written.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String name, int quality, boolean recycle) {
        String fileName = name.toLowerCase().endsWith(".jpg") ? name : name + ".jpg";
        File file = new File(context.getCacheDir(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
        return file.getAbsolutePath();
    }
}
