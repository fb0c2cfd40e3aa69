/*
 * Bitmap helpers that encode to PNG bytes, build a scaled video thumbnail, write a JPEG to the
 * app's image folder, and add images to the system gallery through MediaStore. Several methods
 * take a recycle flag; when it is true, the bitmap is recycled after use and the caller must not
 * draw or reuse it.
 */
package com.elrolor.cjp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.elrolor.cjp.common.manager.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片、视频缩略图的保存与转换
 */
public class MediaUtils {

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value of 100; recycling happens only
        // after compressing, once the pixels are no longer needed.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) bitmap.recycle();
        return out.toByteArray();
    }

    public static Bitmap getVideoThumbnail(String videoPath, int width, int height) {
        // MINI_KIND produces a mid-sized frame, which is then centre-cropped and scaled to exactly
        // width by height; OPTIONS_RECYCLE_INPUT frees the intermediate bitmap. The result is null
        // when no frame can be read.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Saves bitmap as name.jpg in the app's image folder and returns the file path, null on failure.
     */
    public static String saveBitmap(Bitmap bitmap, String name, int quality, boolean recycle) {
        if (bitmap == null) return null;
        // A file with the same name is overwritten, because FileOutputStream truncates an existing
        // file.
        File file = new File(StoragePaths.getImagesDir(), name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            // The path is returned from the try block, but the finally block still closes the
            // stream and, if asked, recycles the bitmap before the caller receives the path.
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) try { out.close(); } catch (IOException ignored) { }
            if (recycle) bitmap.recycle();
        }
    }

    public static String insertImageFromPath(ContentResolver cr, String path, String name, String description) throws FileNotFoundException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A null decode, caused by a missing or unreadable file, is reported as a
        // FileNotFoundException naming the path.
        if (bitmap == null) throw new FileNotFoundException(path);
        return MediaStore.Images.Media.insertImage(cr, bitmap, name, description);
    }

    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) return false;
        // The title includes the current time in milliseconds so each saved card gets a distinct
        // name; success means insertImage returned a non-null URI string.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "card_" + System.currentTimeMillis(), "") != null;
    }
}
