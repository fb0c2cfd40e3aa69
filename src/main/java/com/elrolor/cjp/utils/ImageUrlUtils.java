/*
 * Image helpers for URLs, thumbnail names, QR codes, posters, watermarks and sharing. URLs are
 * trimmed, and thumbnail names get a size suffix. createQrCode uses ZXing to turn text into a
 * black-and-white bitmap, and createPosterBitmap draws such a QR bitmap under a template image
 * with a caption strip. addWatermark returns a copy with a caption band and recycles its input.
 * getPathFromUri turns file and content URIs into paths, and shareImages sends several image URIs
 * to a system chooser.
 */
package com.elrolor.cjp.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;

public class ImageUrlUtils {
    /**
     * Uploaded images are stored as full URLs (see UploadManagerHelper), so a URL is used as it is;
     * null gives "".
     */
    public static String getImageUrl(String url) {
        // Trimming drops whitespace around the stored value, so " a.jpg " becomes "a.jpg".
        return url == null ? "" : url.trim();
    }

    public static String thumb100Name(String name){
        // Size variants are built by suffix, so thumb100Name("abc") is "abc_100"; a null name
        // gives "null_100" through string concatenation.
        return name + "_100";
    }

    public static String thumb200Name(String name) {
        return name + "_200";
    }

    public static String thumb400Name(String name){
        return name + "_400";
    }

    public static String thumb800Name(String name){
        return name + "_800";
    }


    public static Bitmap createQrCode(Context context, String content) throws WriterException {
        // Empty content returns null before any encoding, so callers must handle a null bitmap; a
        // WriterException from the encoder is passed on.
        if(StringUtils.isEmpty(content)){
            return null;
        }
        // 生成二维矩阵,编码时指定大小
        BitMatrix matrix = new MultiFormatWriter()
                .encode(content, BarcodeFormat.QR_CODE, 450, 450);
        // The size is read back from the matrix rather than assumed to be the 450 requested.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The buffer is row-major: pixel (x, y) sits at y * width + x, so (3, 2) in a 450-wide
        // image is at index 903.
        int[] pixels = new int[width * height];
// 按照二维码的算法,逐个生成二维码的图片,  
// 两个for循环是图片横列扫描的结果
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Set modules are opaque black and others opaque white; both have full alpha,
                    // so the code has no transparent background.
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }

            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals width because the buffer has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * Returns null for a null URI. With no scheme or the file scheme, the URI path is used
     * directly. For content URIs, the MediaStore DATA column of the first row is read. Any other
     * scheme, a null cursor, no rows or a missing column leaves null.
     */
    public static String getPathFromUri(Context context, Uri uri){
        String path = null;
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        if (scheme == null)
            path = uri.getPath();
        else if ("file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return path;
    }


    /**
     * 创建海报
     * @param bitmap 推广二维码位图
     * @param temp 海报模板位图
     */
    public static Bitmap createPosterBitmap(Context context, Bitmap bitmap ,String msg,Bitmap temp){
        Bitmap rBitmap = null;
        // Both bitmaps are required; if either is null, nothing is drawn and null is returned.
        if (bitmap != null && temp != null) {
            // The poster is 375 x 387 dp converted to pixels, so its pixel size depends on screen
            // density.
            int width = DensityUtil.dip2px(375); //海报宽375dp
            int height = DensityUtil.dip2px(387); //海报高387dp

            //构建海报大小的位图
            rBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //获取画布对象，此时相当于rBitmap
            Canvas canvas = new Canvas(rBitmap);
            canvas.drawColor(Color.parseColor("#ffffffff"));//画布扫一层底子：白色

            //绘制海报模板
            RectF templateRect = new RectF(0,0,width,DensityUtil.dip2px(180));
            // The template is scaled into the top 180 dp band; a null source rect draws the whole
            // template.
            canvas.drawBitmap(temp,null,templateRect,null);

            //绘制二维码
            RectF qrRect = new RectF(DensityUtil.dip2px(104),DensityUtil.dip2px(200),DensityUtil.dip2px(104) + DensityUtil.dip2px(167),DensityUtil.dip2px(200) + DensityUtil.dip2px(167));
            // The QR is scaled into a 167 dp square whose left edge is 104 dp in, which centers it
            // (104 + 167 + 104 = 375); it spans 200 to 367 dp, leaving the last 20 dp for the
            // caption strip.
            canvas.drawBitmap(bitmap,null,qrRect,null);

             //绘制编号底板
            Rect rect0 = new Rect(0, height - DisplayUtils.dip2px(context, 20), width, height);

            Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
            pen.setStrokeWidth(0.5f);
            pen.setTextSize(30f);
            pen.setColor(Color.WHITE);
            // The caption strip is the bottom 20 dp, filled white.
            canvas.drawRect(rect0,pen);

            //写编号
            pen.setColor(Color.BLACK);
            Paint.FontMetricsInt fontMetricsInt = pen.getFontMetricsInt();
            // The baseline centers the text vertically: (rect top + rect bottom - font top - font
            // bottom) / 2. For example, a strip from 600 to 660 with font top -32 and bottom 9
            // gives (1260 + 23) / 2 = 641.
            int baseline = (rect0.bottom + rect0.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            // 水平居中
            pen.setTextAlign(Paint.Align.CENTER);

            // With CENTER alignment, x is the middle of the text, so centerX centers it in the
            // strip.
            canvas.drawText(msg, rect0.centerX(), baseline, pen);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return rBitmap;
    }



    /**
     * Copies temp into a new bitmap of the same size and draws msg centered in a band over its
     * bottom 40 dp.
     */
    public static Bitmap addWatermark(Context context, Bitmap temp, String msg) {
        Bitmap rBitmap = null;
        if (temp != null) {
            int width = temp.getWidth();
            int height = temp.getHeight();

            //构建和原图同样大小的位图
            rBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //获取画布对象，此时相当于rBitmap
            Canvas canvas = new Canvas(rBitmap);
            canvas.drawBitmap(temp, 0, 0, null);


            //绘制编号底板
            Rect rect0 = new Rect(0, height - DisplayUtils.dip2px(context, 40), width, height);

            Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
            pen.setStrokeWidth(0.5f);
            pen.setTextSize(70f);
            pen.setColor(Color.GRAY);
            // setColor resets alpha, so setAlpha must come after it; 80/255 leaves the gray band
            // about 31% opaque and the image shows through.
            pen.setAlpha(80);
            canvas.drawRect(rect0, pen);

            //写编号
            pen.setColor(Color.WHITE);
            // Setting white restores full alpha, so the text is opaque.
            Paint.FontMetricsInt fontMetricsInt = pen.getFontMetricsInt();
            int baseline = (rect0.bottom + rect0.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            // 水平居中
            pen.setTextAlign(Paint.Align.CENTER);

            canvas.drawText(msg, rect0.centerX(), baseline, pen);


            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

            // The source is recycled after it is drawn, so the caller's temp must not be drawn
            // again; only the returned copy is usable.
            temp.recycle();
        }
        return rBitmap;
    }

    public static void shareImages(Context context, String content, ArrayList<Uri> imageUris) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置分享行为
        if(StringUtils.isNotEmpty(content)){
            // Subject, text and a custom "Kdescription" extra are filled only when content is
            // non-empty.
            share_intent.putExtra(Intent.EXTRA_SUBJECT, content);
            share_intent.putExtra(Intent.EXTRA_TEXT, content);
            share_intent.putExtra("Kdescription", content);
        }
        share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);  //传输图片或者文件 采用数据流
        share_intent.setType("image/*");
        context.startActivity(Intent.createChooser(share_intent, "分享到"));

    }

}
