/*
 * Call handleIntent before anything else: it fills publishParam, pushes the initial control state
 * to the UI and works out the preview size, and liveStartStop needs publishParam to be set.
 * Starting runs a chain of checks, and each one reports and returns without changing any state.
 * After the checks pass, it marks the live as started, registers a connectivity receiver and posts
 * the finished callback to the main looper. Stopping clears the flag, unregisters the receiver and
 * reports at once. The toggle, the receiver and the posted callback all read the same liveStarted
 * flag.
 */
package com.elrolor.cjp.live.liveStreaming;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

/**
 * 主播端的采集预览与推流控制。推流参数由 handleIntent 从 "extra_params" 读取，
 * 预览画面显示在界面给出的 NeteaseGLSurfaceView 上（getDisplaySurfaceView）。
 * liveStartStop 在开始与停止之间切换，结果通过 CapturePreviewUi 回调。
 * 采集与推流引擎在 LSMediaCapture SDK 里，这里只保存它要用的状态（摄像头朝向、滤镜浓度、是否允许手机流量）。
 */
public class CapturePreviewController {

    private final Activity activity;
    private final CapturePreviewContract.CapturePreviewUi ui;
    /**
     * Bound to the main looper, so the posted start callback runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PublishParam publishParam;
    private View displaySurfaceView;
    private int previewWidth;
    private int previewHeight;
    /**
     * Flipped by switchCam and only stored here.
     */
    private boolean frontCamera = true;
    /**
     * Set before the start callback is posted, so a stop that comes in between makes the callback
     * do nothing.
     */
    private boolean liveStarted = false;
    private boolean canUse4GNetwork = false;
    /**
     * Stored only while publishParam.useFilter is on.
     */
    private int filterStrength;

    //直播中监听网络，断开时通知界面
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity changes before a live or after it has stopped are ignored.
            if (!liveStarted) {
                return;
            }
            if (!NetworkUtils.isNetworkConnected()) {
                ui.onDisconnect();
            }
        }
    };
    /**
     * Prevents registering twice or unregistering a receiver that was never registered; the
     * platform throws on the second case.
     */
    private boolean receiverRegistered = false;

    public CapturePreviewController(Activity activity, CapturePreviewContract.CapturePreviewUi ui) {
        this.activity = activity;
        this.ui = ui;
    }

    public void handleIntent(Intent intent) {
        // If the extra is missing, a default PublishParam is used with every flag false and
        // pushUrl null, so a later start skips the permission checks and fails with "push url is
        // empty".
        publishParam = (PublishParam) intent.getSerializableExtra("extra_params");
        if (publishParam == null) {
            publishParam = new PublishParam();
        }
        ui.checkInitVisible(publishParam);
        ui.setFilterSeekBarVisible(publishParam.useFilter);
        ui.setAudioBtnState(publishParam.openAudio);
        ui.setVideoBtnState(publishParam.openVideo);
        startPreview();
    }

    private void startPreview() {
        // 清晰度：HD 1280x720，SD 640x360，LD 320x180；竖屏时宽高对调
        int longSide;
        int shortSide;
        if ("HD".equals(publishParam.definition)) {
            longSide = 1280;
            shortSide = 720;
        } else if ("LD".equals(publishParam.definition)) {
            longSide = 320;
            shortSide = 180;
        } else {
            longSide = 640;
            shortSide = 360;
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            previewWidth = longSide;
            previewHeight = shortSide;
        } else {
            previewWidth = shortSide;
            previewHeight = longSide;
        }
        // The UI may return null here; startLive then refuses to start a video live.
        displaySurfaceView = ui.getDisplaySurfaceView(publishParam.useFilter);
        ui.setPreviewSize(false, previewWidth, previewHeight);
        // The audio animation shows only for an audio-only live.
        ui.showAudioAnimate(publishParam.openAudio && !publishParam.openVideo);
    }

    /**
     * 没有开播时开始推流，开播中则停止推流
     */
    public void liveStartStop() {
        if (!liveStarted) {
            startLive();
        } else {
            stopLive();
        }
    }

    private void startLive() {
        // The checks run in this order, and the first one that fails reports and returns, leaving
        // liveStarted false.
        if (publishParam.openVideo && !hasPermission(Manifest.permission.CAMERA)) {
            ui.onCameraPermissionError();
            return;
        }
        if (publishParam.openAudio && !hasPermission(Manifest.permission.RECORD_AUDIO)) {
            ui.onAudioPermissionError();
            return;
        }
        if (TextUtils.isEmpty(publishParam.pushUrl)) {
            ui.startFail("推流地址为空");
            return;
        }
        if (displaySurfaceView == null && publishParam.openVideo) {
            ui.startFail("没有预览画面");
            return;
        }
        // Only a mobile connection is refused, and only when the user has not allowed mobile data;
        // wifi and other types pass this check.
        if (!canUse4GNetwork && NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_TYPE_MOBILE) {
            ui.startFail("当前为手机网络，未允许使用流量推流");
            return;
        }
        // The start button stays disabled until the posted callback turns it back on.
        ui.setStartBtnClickable(false);
        ui.onStartInit();
        liveStarted = true;
        registerNetworkReceiver(true);
        // 推流连接在之后的消息循环中建立，建立后回调 onStartLivingFinished
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped if stopLive ran before this callback came off the queue.
                if (liveStarted) {
                    ui.setStartBtnClickable(true);
                    ui.onStartLivingFinished();
                }
            }
        });
    }

    private void stopLive() {
        // Cleared first so that the network receiver and any pending start callback see the stop
        // right away.
        liveStarted = false;
        registerNetworkReceiver(false);
        ui.onStopLivingFinished();
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void registerNetworkReceiver(boolean register) {
        // Uses the application context, so registration is not tied to the activity; register and
        // unregister both use this same context, as the platform requires.
        Context context = activity.getApplicationContext();
        if (register && !receiverRegistered) {
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        } else if (!register && receiverRegistered) {
            context.unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 是否允许用手机流量推流
     */
    public void canUse4GNetwork(boolean canUse) {
        // Read only when startLive runs, so a change during a live has no effect until the next
        // start.
        this.canUse4GNetwork = canUse;
    }

    /**
     * 切换前后摄像头，预览尺寸不变，重新设置一次
     */
    public void switchCam() {
        // The preview size stays the same; it is only reported again, this time flagged as coming
        // from a camera switch.
        frontCamera = !frontCamera;
        ui.setPreviewSize(true, previewWidth, previewHeight);
    }

    /**
     * 滤镜浓度，只在使用滤镜时生效
     */
    public void setFilterStrength(int strength) {
        // The value is ignored if handleIntent has not run yet or the filter is off.
        if (publishParam != null && publishParam.useFilter) {
            this.filterStrength = strength;
        }
    }
}
