/*
 * Computes the app's storage directories once in init(Context) and keeps them in static fields for
 * the static getters, which return null until init has run. The lazily created instance adds an
 * in-memory map from a map URL to a local image path, and it can delete the temporary directories.
 * The root, temp and log paths sit under a documents location, while the image and video paths sit
 * under a DCIM location.
 */
package com.elrolor.cjp.common.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.elrolor.cjp.utils.FileUtils;
import com.elrolor.cjp.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地存储路径相关的数据类
 * 
 */
public class StoragePaths {
	private static String rootDir; // 根目录

	private static String tempDir; // 临时目录
	private static String imagesDir; // 照片保存路径
	private static String videosDir; // 视频保存路径
	private static String logDir; // 日志路径
    private static String filesDir; // 内部存储根目录
    private static String cacheTempDir; // 内部存储缓存临时目录

	private static StoragePaths instance;

	private static String dcimDir;

	private Map<String, String> imagePaths;

	private StoragePaths() {
		imagePaths = new HashMap<String, String>();
	}

	/**
	 * 获取唯一实例
	 */
	public static synchronized StoragePaths getInstance() {
		if (instance == null) {
			instance = new StoragePaths();
		}
		return instance;
	}

	/**
	 * 删除应用的缓存文件
	 */
	public void deleteTempFiles() {
		// Removes the video directory along with both temp directories; the images directory is
		// kept.
		FileUtils.deletePath(videosDir);
		FileUtils.deletePath(cacheTempDir);
		FileUtils.deletePath(tempDir);
	}

	public void addMapImage(String mapUrl, String imagePath) {
		LogUtils.logWarnDefaultTag("add map4 image ma4url:" + mapUrl + "====== image path:" + imagePath);
		imagePaths.put(mapUrl, imagePath);
	}

	public String getMapImage(String mapUrl) {
		return imagePaths.get(mapUrl);
	}

	public static void init(Context context) {
        // API19以下，使用外部存储根目录下的Documents目录
        if (Build.VERSION.SDK_INT < 19) {
            // Below API 19 the root is ChaoJiPi under Documents on the external storage root, and
            // Documents is created if it is missing. From API 19 the root is ChaoJiPi under the
            // app's own external documents directory. Only Documents is created here, not ChaoJiPi
            // or its subdirectories.
            String sdcard = Environment.getExternalStorageDirectory() + "/Documents";
            File sds = new File(sdcard);
            if (!sds.exists()) {
                sds.mkdir();
            }
            rootDir = sdcard + File.separator + "ChaoJiPi";
        } else { // API19以上，使用官方API，采用应用的私有子目录存放文件
            rootDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "ChaoJiPi";
        }
		LogUtils.logWarnDefaultTag("应用存储根目录:" + rootDir);

		tempDir = rootDir + File.separator + "temp";
        try {
            // If getting the external DCIM path throws, for example when getExternalFilesDir
            // returns null, images and videos fall back to the internal files directory.
            dcimDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        } catch (Exception e) {
            // 内部存储文件
            dcimDir = context.getFilesDir().getAbsolutePath();
            e.printStackTrace();
        }
        imagesDir = dcimDir + File.separator + "images";
        videosDir = dcimDir + File.separator + "videos";

		logDir = rootDir + File.separator + "log";

        filesDir = context.getFilesDir().getAbsolutePath();
        cacheTempDir = context.getCacheDir().getAbsolutePath() + File.separator + "temp";
	}

    public static String getCacheTempDir() {
        return cacheTempDir;
    }

    public static String getFilesDir() {
        return filesDir;
    }

    public static String getImagesDir() {
		return imagesDir;
	}

	public static String getTempDir() {
		return tempDir;
	}

}
