/*
 * Screen-side callbacks for playback, each called by NEVideoController when the matching
 * MediaPlayer event arrives.
 */
package com.elrolor.cjp.live.liveplayer;

import com.netease.neliveplayer.NELivePlayer;

/**
 * 观众端与回放的播放：NEVideoController 通过 PlayerUi 回调界面
 */
public interface PlayerContract {

    /**
     * The player passed to onPrepared reads its position and duration from the controller's
     * current MediaPlayer.
     */
    interface PlayerUi {

        void onBufferingUpdate();

        void onSeekComplete();

        //播放结束（直播流断开或回放播完）
        boolean onCompletion();

        //播放出错，返回 false 时之后还会回调 onCompletion
        boolean onError(String errMsg);

        void setFileName(String name);

        //缓冲中提示
        void showLoading(boolean isShow);

        //纯音频流时的动画
        void showAudioAnimate(boolean isShow);

        void onVideoSizeChange(int width, int height);

        //准备完成，已开始播放
        void onPrepared(NELivePlayer mp);
    }
}
