/*
 * Supplies a video thumbnail to an ImageView, either reusing an image path that StoragePaths has
 * cached for the video path or extracting a frame on an io thread, saving it and recording the
 * mapping. loadThumbnail and showInto share thumbnailPath and imageView: if extraction finishes
 * after showInto has run, the main-thread callback calls showInto again with the stored view, and
 * if it finishes first the path is simply ready. It is used as a chain,
 * from(context).loadThumbnail(path).showInto(view).
 */
package com.elrolor.cjp.common.photovideo.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.StoragePaths;
import com.elrolor.cjp.utils.MediaUtils;
import com.elrolor.cjp.utils.StringUtils;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThumbnailLoader {

    private Context context;
    private String thumbnailPath;
    private ImageView imageView;

    public ThumbnailLoader(Context context) {
        this.context = context;
    }

    public static ThumbnailLoader from(Context context) {
        return new ThumbnailLoader(context);
    }

    public ThumbnailLoader loadThumbnail(final String videoPath) {
        if (StringUtils.isNotEmpty((CharSequence) StoragePaths.getInstance().getMapImage(videoPath))) {
            thumbnailPath = StoragePaths.getInstance().getMapImage(videoPath);
        } else {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Runs on Schedulers.io(): grabs a 480 by 480 frame and saves it under a name
                    // with the current milliseconds, so each extraction writes a new file; an
                    // exception here reaches the error action, which only prints it.
                    String path = MediaUtils.saveBitmap(MediaUtils.getVideoThumbnail(videoPath, 480, 480), "mp4_thumbnail_" + System.currentTimeMillis(), 100, false);
                    StoragePaths.getInstance().addMapImage(videoPath, path);
                    subscriber.onNext(path);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    thumbnailPath = path;
                    if (imageView != null) {
                        showInto(imageView);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
        return this;
    }

    public void showInto(ImageView imageView) {
        try {
            // isDestroyed exists only from API 17; a context that is not an Activity throws
            // ClassCastException, which the empty catch swallows so loading goes on, while a
            // destroyed Activity stops the load and drops the context.
            if (Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
                context = null;
                return;
            }
        } catch (Throwable e) {

        }
        this.imageView = imageView;
        // The default drawable is set first so the view shows it while the path is still pending;
        // Glide then uses the same drawable as its placeholder.
        this.imageView.setImageResource(R.drawable.common_bg_goods_default);
        if (StringUtils.isNotEmpty((CharSequence) thumbnailPath)) {
            Glide.with(context).load(thumbnailPath)
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.drawable.common_bg_goods_default).into(imageView);
        }

    }
}
