// Stand-in for multi_image_selector (me.nereo, not served by any registry): where camera shots are written.
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /** The folder of the selector's camera shots (app-private pictures, or the cache when no external storage). */
    public static File picturesDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getCacheDir(), "pictures");
        }
        dir.mkdirs();
        return dir;
    }

    /** A new empty JPEG file for the camera to write into. */
    public static File createTmpFile(Context context) throws IOException {
        return File.createTempFile("multi_image_" + System.currentTimeMillis(), ".jpg", picturesDir(context));
    }
}
