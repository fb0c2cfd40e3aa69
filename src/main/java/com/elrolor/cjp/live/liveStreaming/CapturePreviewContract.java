/*
 * Defines the callbacks the streamer controller makes into its screen; the screen supplies the
 * preview view and shows each state change the controller reports.
 */
package com.elrolor.cjp.live.liveStreaming;

import android.view.View;

/**
 * 主播端采集预览与推流：CapturePreviewController 通过 CapturePreviewUi 回调界面
 */
public interface CapturePreviewContract {

    /**
     * The streamer screen implements this; CapturePreviewController holds it for its whole life
     * and never checks it for null.
     */
    interface CapturePreviewUi {

        //开始直播按钮是否可点
        void setStartBtnClickable(boolean clickable);

        //按推流参数初始化界面控件
        void checkInitVisible(PublishParam param);

        void setSurfaceView(boolean isLarge);

        /**
         * 设置预览尺寸
         *
         * @param isSwitchCamera 是否为摄像头切换产生
         */
        void setPreviewSize(boolean isSwitchCamera, int previewWidth, int previewHeight);

        //预览要显示到的 View
        View getDisplaySurfaceView(boolean useFilter);

        //推流已开始
        void onStartLivingFinished();

        //推流已停止
        void onStopLivingFinished();

        /**
         * Called once, from handleIntent, with the openAudio setting; the controller does not
         * change it after that.
         */
        void setAudioBtnState(boolean on);

        void setVideoBtnState(boolean on);

        //滤镜浓度 seek 的可见性
        void setFilterSeekBarVisible(boolean visible);

        //纯音频直播时的动画
        void showAudioAnimate(boolean enable);

        //直播中网络断开
        void onDisconnect();

        //推流正常结束
        void normalFinish();

        //开始初始化推流
        void onStartInit();

        /**
         * Reported when openVideo is on but the CAMERA permission is not granted; in that case the
         * live does not start.
         */
        void onCameraPermissionError();

        /**
         * Checked only after the camera check passes, and only when openAudio is on.
         */
        void onAudioPermissionError();

        //直播被管理员结束
        void onLiveStopByAdmin();

        //推流启动失败
        void startFail(String errorLog);
    }
}
