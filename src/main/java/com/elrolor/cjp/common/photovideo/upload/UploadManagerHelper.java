/*
 * Uploads a list of local files to Qiniu storage one at a time and reports per-item and overall
 * results through UploadCallback. uploadFiles checks connectivity, stores the list and callback,
 * and starts uploadItem(0). Each item either passes an http(s) URL through, is rejected as
 * oversized, or has non-video content shrunk by compressImage before requestTokenAndUpload fetches
 * a token via ApiService and putToQiniu sends the file. Every branch ends in advance, which starts
 * the next index or, after the last one, reports the collected URLs and deletes the compressed
 * temp files. Because items run strictly in sequence, fileList, callback, currentIndex,
 * uploadedPaths and compressedPaths are shared across the whole chain.
 */
package com.elrolor.cjp.common.photovideo.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.UploadTokenBean;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.config.UrlConstants;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.FileUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.utils.BitmapUtil;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 处理图片/视频上传的辅助类
 */

public class UploadManagerHelper {
    /**
     * Receives every event of the current batch; each use is null-checked, so it may be null.
     */
    public UploadCallback callback;
    private boolean tokenPending;
    private UploadManager uploadManager;


    /**
     * Public URLs of items that finished successfully or were already remote, in index order; it
     * is cleared at the start of each batch and becomes the onAllComplete list.
     */
    private List<String> uploadedPaths = new ArrayList<>();

    private List<UploadFileBean> fileList = new ArrayList<>();
    private int uploadedCount;
    private int currentIndex;
    /**
     * Temporary files written by compressImage; deleteTempFiles removes them once a batch
     * finishes.
     */
    private List<String> compressedPaths = new ArrayList<>();

    private List<Subscription> subscriptions = new ArrayList<>();

    private UploadManagerHelper() {
        // Uploads go to the zone of the server the app is set to (UrlConstants.serverUrl).
        uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{UrlConstants.serverUrl.replaceFirst("^https?://", "")}))
                .useHttps(UrlConstants.serverUrl.startsWith("https://"))
                .build());
    }

    /**
     * Each call builds a separate helper with its own upload state, so a caller must keep the
     * returned object to follow one batch.
     */
    public static synchronized UploadManagerHelper getInstance() {
        return new UploadManagerHelper();
    }

    public void uploadFile(String filePath, UploadManagerHelper.UploadCallback listener) {
        List<UploadFileBean> fileBeenList = new ArrayList<>();
        // Type 1 means the single file takes the compression path in uploadItem rather than the
        // type-2 upload-as-is path.
        fileBeenList.add(new UploadFileBean(1, filePath));
        uploadFiles(fileBeenList, listener);
    }

    /**
     * reset all params
     */
    public void reset() {
        // With both fields cleared, an upload still in flight that reaches advance finds fileList
        // null and no callback, so the chain stops without reporting.
        fileList = null;
        callback = null;
    }

    public void uploadFiles(List<UploadFileBean> fileList, UploadManagerHelper.UploadCallback listener) {
        // With no usable network, only onError is called and no state is changed.
        if (!isNetworkAvailable(ElroLorApplication.instance)) {
            if (listener != null) {
                listener.onError(new ConnectException("\u6ca1\u6709\u7f51\u7edc!"));
            }
            return;
        }
        // An empty or null list finishes at once with onAllComplete(null) rather than an empty
        // list.
        if (fileList == null || fileList.size() == 0) {
            if (listener != null) listener.onAllComplete(null);
            return;
        }
        cancelSubscriptions();
        this.setCallback(listener);
        this.fileList = fileList;
        uploadedCount = 0;
        uploadedPaths.clear();

        if (this.fileList.size() > 0) {
            uploadItem(0);
        }
    }

    /**
     * Handles one item and always leads to advance, either directly or from the asynchronous token
     * and upload callbacks.
     */
    private void uploadItem(int index) {
        this.currentIndex = index;
        if (callback != null) callback.onStart(this.currentIndex);
        if (StringUtils.isNotEmpty((CharSequence) fileList.get(index).getPath()) && (fileList.get(index).getPath().startsWith("http://")
                || fileList.get(index).getPath().startsWith("https://"))) {
            uploadedPaths.add(fileList.get(index).getPath());
            if (callback != null) {
                callback.onComplete(index, fileList.get(index).getPath());
            }
            advance(currentIndex);
        } else {
            File imgFile = new File(fileList.get(index).getPath());
            // The size limit is only checked for files that exist, and an oversized file is
            // reported with code -9999 and skipped.
            if (imgFile.exists() && imgFile.length() > 24657920L) {
                //文件超过上传大小上限
                if (callback != null) {
                    callback.onUploadFail(index, -9999);
                }
                advance(currentIndex);
            } else {
                try {
                    //打印上传的文件和目录
                    if (fileList.get(index).getType() == 2) {
                        LogUtils.logDebug("YunUploadManger", "uploadTheFirstImage : " + imgFile.getAbsolutePath());
                        requestTokenAndUpload(imgFile.getAbsolutePath(), index);
                    } else {
                        File compressedImg = compressImage(imgFile);
                        LogUtils.logDebug("YunUploadManger", "uploadTheFirstImage : " + compressedImg.getAbsolutePath());
                        requestTokenAndUpload(compressedImg.getAbsolutePath(), index);
                    }

                } catch (Exception e) {
                    if (callback != null) {
                        callback.onUploadFail(index, -9998);
                    }
                    e.printStackTrace();
                    this.advance(currentIndex);
                }
            }
        }
    }

    /**
     * 网络是否可用
     *
     * @param context 上下文
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context or no active network both give false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
            return false;
        }
        return false;
    }

    /**
     * 压缩文件到1M以下(原图大于1M的才压图)
     */
    public File compressImage(File file) {
        File f = file;
        if (file != null) {
            // Files of at most 1 MiB (1048576 bytes), missing files and null are returned
            // unchanged. Larger files are rewritten to a new file whose path is recorded for later
            // deletion.
            if (file.exists() && file.length() > 1024 * 1024) {

                Bitmap bitmap = decodeBitmap(f.getAbsolutePath());

                if (bitmap != null && bitmap.getWidth() > 800) {
                    //大于800的时候 等比压缩到 宽800
                    float scaleNum = (float) (800.0 / bitmap.getWidth());
                    LogUtils.logWarnDefaultTag("scale is " + scaleNum);
                    Bitmap bitmap2 = scaleBitmap(bitmap, scaleNum);
                    Bitmap bitmap3 = compressToLimit(bitmap2);
                    String pt1 = BitmapUtil.saveBitmapToFile(ElroLorApplication.instance, bitmap3, f.getName() + "_compress", 100, false);
                    compressedPaths.add(pt1);
                    f = new File(pt1);
                } else {
                    //只压缩质量
                    Bitmap bitmap2 = compressToLimit(bitmap);
                    String pt1 = BitmapUtil.saveBitmapToFile(ElroLorApplication.instance, bitmap2, f.getName() + "_compress", 100, false);
                    compressedPaths.add(pt1);
                    f = new File(pt1);
                }
            }
        }
        return f;
    }

    public Bitmap decodeBitmap(String path) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // If a full-size decode runs out of memory, it falls back to a subsampled decode
            // starting at factor 2.
            bitmap = decodeBitmapSampled(path, 2);
        }
        return bitmap;
    }


    private Bitmap decodeBitmapSampled(String path, int sampledSize) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampledSize;

        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            // Each further OutOfMemoryError retries with the factor raised by one (2, 3, 4 and so
            // on).
            bitmap = decodeBitmapSampled(path, sampledSize + 1);
        }
        return bitmap;
    }

    //压缩质量 小于1M
    private Bitmap compressToLimit(Bitmap bitmap) {
        ByteArrayOutputStream stream;
        int quality = 95;
        // The first attempt uses quality 100, and the loop then retries at 95, 90 and so on while
        // the output is over 1 MiB.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, (stream = new ByteArrayOutputStream()));
        while (true) {
            int b1 = stream.toByteArray().length;
            if (b1 <= 1024 * 1024) {
                break;
            }
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            quality -= 5;
            // The last attempt is at quality 45, because the step to 40 ends the loop even if the
            // output is still over the limit.
            if (quality <= 40) {
                break;
            }
        }
        // The JPEG bytes are decoded back into a Bitmap, so the caller gets the quality loss but
        // not the byte array.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, null);
    }

    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); //长和宽放大缩小的比例
        Bitmap afterBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        LogUtils.logWarnDefaultTag("afterBitmap size :" + afterBitmap.getWidth() + "==" + afterBitmap.getHeight());
        return afterBitmap;
    }

    /**
     * 请求token
     *
     * @param filePath 文件路径
     * @param index    index
     */
    public void requestTokenAndUpload(final String filePath, final int index) {
        // The token is requested on the io scheduler and handled on the main thread, so the result
        // and error callbacks below run on the UI thread.
        tokenPending = false;
        ApiClient.getService(ApiService.class)
                .getUploadToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                       @Override
                       public void call(Object o) {
                           handleResult((CJPResult<UploadTokenBean>) o);
                       }

                       public void handleResult(CJPResult<UploadTokenBean> result) {
                           // A token is used only when the result exists, has status SUCCESS and
                           // carries data. Otherwise the item fails with -9998.
                           if (result != null && result.status == CJPResult.SUCCESS && result.data != null) {
                               String token = result.data.getToken();
                               String baseUrl = result.data.getUrl();
                               LogUtils.logDebug("YunUploadManger", "\u83b7\u53d6token");
                               LogUtils.logDebug("YunUploadManger", "\u5f85\u4e0a\u4f20\u6587\u4ef6:" + filePath);
                               String targetPath = new File(filePath).getName();
                               String fileName;
                               // The remote key depends only on whether the local file name
                               // contains ".mp4". Everything else, including compressed JPEGs, is
                               // named with a .png suffix plus the current time in milliseconds.
                               if (targetPath != null && targetPath.contains(".mp4")) {
                                   fileName = "elrolorVideo_" + TimeUtil.formatNowWithMillis() + ".mp4";
                               } else {
                                   fileName = "elrolorImage_" + TimeUtil.formatNowWithMillis() + ".png";
                               }
                               // The public URL is the server-supplied base URL plus "/" plus the
                               // key, which is what onComplete and the final list receive.
                               final String netPath = baseUrl + "/" + fileName;
                               LogUtils.logDebug("YunUploadManger", "upload net path:" + netPath);
                               LogUtils.logDebug("YunUploadManger", netPath);
                               putToQiniu(token, filePath, fileName, index, netPath);
                           } else {
                               if (callback != null) {
                                   callback.onUploadFail(index, -9998);
                               }
                               advance(index);
                           }
                       }
                   }, new Action1() {
                       @Override
                       public void call(Object o) {
                           handleError((Throwable) o);
                       }

                       // Request errors are reported as -9998, and the batch moves to the next
                       // item.
                       public void handleError(Throwable error) {
                           if (callback != null) {
                               callback.onUploadFail(index, -9998);
                           }
                           advance(index);
                       }
                   }
                );
    }


    /**
     * For example, with three files, advance(2) sets currentIndex to 3, which is not less than the
     * size, so onAllComplete fires. advance(0) would instead start item 1.
     */
    private void advance(int index) {
        currentIndex = index + 1;

        if (fileList == null) {
            if (callback != null) {
                callback.onAllComplete(null);
            }
        } else if (fileList.size() > currentIndex) {
            uploadItem(currentIndex);
        } else {
            if (callback != null) {
                // Temp files are deleted only when a callback is set.
                callback.onAllComplete(buildResultList());
                deleteTempFiles();
            }
        }
    }

    /**
     * 上传至七牛
     */
    private void putToQiniu(String token, String filePath, String fileName, final int index, final String netPath) {
        LogUtils.logDebug("YunUploadManger", " uploadToQiniu path:" + filePath);
        uploadManager.put(filePath, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        LogUtils.logDebug("YunUploadManger", " complete isOK:" + info.isOK() + "===error : " + info.error);
                        // Successful uploads are reported and added to the final list.
                        if (info != null && info.isOK()) {
                            uploadedPaths.add(netPath);
                            if (callback != null) {
                                callback.onComplete(index, netPath);
                            }
                        } else {
                            // A 614 status is reported through onComplete, but netPath is not
                            // added to uploadedPaths, so that item is missing from onAllComplete.
                            if (info.statusCode == 614) {
                                if (callback != null) {
                                    callback.onComplete(index, netPath);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onUploadFail(index, info.statusCode);
                                }
                            }
                        }
                        // Success or failure, the chain continues with the next item.
                        advance(index);
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                if (UploadManagerHelper.this.callback != null) {
                                    UploadManagerHelper.this.callback.onUploading(index, percent);
                                }
                            }
                        }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        // Returning false means the upload cannot be cancelled through this
                        // signal.
                        return false;
                    }
                }));
    }

    private void deleteTempFiles() {
        if (compressedPaths != null && compressedPaths.size() > 0) {
            for (String filePath : compressedPaths) {
                FileUtils.deletePath(filePath);
            }
        }
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * Wraps each URL in a BaseUrlBean in upload order, giving an empty list rather than null when
     * nothing succeeded.
     */
    private List<BaseUrlBean> buildResultList() {
        List<BaseUrlBean> resultList = new ArrayList<>();
        if (uploadedPaths != null && uploadedPaths.size() > 0) {
            for (int i = 0; i < uploadedPaths.size(); i++) {
                resultList.add(toBaseUrlBean(uploadedPaths.get(i)));
            }
        }
        return resultList;
    }

    private BaseUrlBean toBaseUrlBean(String url) {
        BaseUrlBean baseUrlBean = new BaseUrlBean();
        baseUrlBean.setUrl_(url);
        return baseUrlBean;
    }

    /**
     * Unsubscribes any Subscription still held and empties the list before a new batch starts.
     */
    private void cancelSubscriptions() {
        if (subscriptions != null) {
            for (Subscription sub : subscriptions) {
                if (!sub.isUnsubscribed()) sub.unsubscribe();
            }
            subscriptions.clear();
        }
    }


    /**
     * For each item, onStart comes first, then any number of onUploading calls, then either
     * onComplete or onUploadFail. onAllComplete comes once at the end, and onError is used only
     * when uploadFiles finds no network.
     */
    public interface UploadCallback {
        void onComplete(int index, String netPath);

        void onAllComplete(List<BaseUrlBean> paths);

        void onUploadFail(int index, int errorCode);

        void onUploading(int index, double percent);

        void onError(Throwable throwable);

        void onStart(int index);
    }

    /**
     * Makes onAllComplete, onUploading and onStart no-ops, so subclasses must still implement
     * onComplete, onUploadFail and onError.
     */
    public static abstract class UploadCallbackAdapter implements UploadCallback {

        @Override
        public void onAllComplete(List<BaseUrlBean> paths) {

        }

        @Override
        public void onUploading(int index, double percent) {

        }

        @Override
        public void onStart(int index) {

        }
    }
}
