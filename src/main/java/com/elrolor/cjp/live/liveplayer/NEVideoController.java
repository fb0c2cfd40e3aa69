/*
 * initVideo creates a MediaPlayer and prepares it asynchronously, and onPrepared starts it unless
 * the user has paused in the meantime. The prepared flag guards every call into the player, so
 * nothing reaches it before preparation or after release. The surface callback is added in the
 * constructor and the holder is cached, because the surface may appear before or after the player;
 * whichever comes second connects the two. releasePlayer is the single teardown path used by
 * restart, stopPlayback, clearDraw and onActivityDestroy.
 */
package com.elrolor.cjp.live.liveplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;

import com.netease.neliveplayer.NELivePlayer;

import java.io.IOException;

/**
 * 观众端拉流与回放的播放控制：把 url 播放到 NEVideoView 上，状态通过 PlayerContract.PlayerUi 回调。
 * 解码用系统的 MediaPlayer；回调给界面的 NELivePlayer 读取的是这个播放器的进度和时长。
 */
public class NEVideoController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    private final Activity activity;
    private final PlayerContract.PlayerUi ui;
    private final NEVideoView videoView;
    private final String url;
    /**
     * Decides whether seekTo is allowed.
     */
    private final boolean isLive;//直播流（不能 seek）还是回放

    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and the next release or error; every getter returns 0 while it
     * is false.
     */
    private boolean prepared = false;
    /**
     * Remembers a pause across preparation and resume, so start or pause called before onPrepared
     * still takes effect.
     */
    private boolean pausedByUser = false;
    /**
     * The last surface from surfaceCreated; null after surfaceDestroyed.
     */
    private SurfaceHolder surfaceHolder;

    //交给界面的播放器，进度和时长取自当前的 MediaPlayer
    private final NELivePlayer livePlayer = new NELivePlayer() {
        @Override
        public long getCurrentPosition() {
            return NEVideoController.this.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return prepared ? mediaPlayer.getDuration() : 0;
        }
    };

    /**
     * @param mediaController 播放控制条（调用方都不用，传 null）
     * @param scaleMode       画面缩放方式，3 为铺满 NEVideoView（SurfaceView 本身即铺满）
     * @param isLive          true 直播流，false 回放
     * @param isHardware      是否硬件解码（系统播放器自行选择解码方式）
     */
    public NEVideoController(Activity activity, PlayerContract.PlayerUi ui, NEVideoView videoView, View mediaController,
                             String url, int scaleMode, boolean isLive, boolean isHardware) {
        this.activity = activity;
        this.ui = ui;
        this.videoView = videoView;
        this.url = url;
        this.isLive = isLive;
        // Registered here, before initVideo, so a surface created early is still caught and
        // cached.
        videoView.getHolder().addCallback(this);
    }

    public void initVideo() {
        ui.setFileName(url);
        ui.showLoading(true);
        prepared = false;
        pausedByUser = false;
        // Each call creates a fresh player; restart releases the old one first.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // Attaches the surface now if it already exists; otherwise surfaceCreated attaches it
        // later.
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        try {
            mediaPlayer.setDataSource(activity, android.net.Uri.parse(url));
            // Returns at once; onPrepared or onError follows later.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            // On a setup failure the player is freed, so later calls see it as unprepared; the
            // UI's return value is not used here.
            releasePlayer();
            ui.onError("无法打开 " + url + " : " + e.getMessage());
        }
    }

    /**
     * 重新加载（播放失败后）
     */
    public void restart() {
        // Releases before init so the old player is freed and its prepared state is dropped.
        releasePlayer();
        initVideo();
    }

    public void start() {
        pausedByUser = false;
        // Before preparation this only clears the pause flag, and onPrepared then starts playback.
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        pausedByUser = true;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (prepared && !isLive) {
            // Seeks are ignored for live streams; the position in milliseconds is narrowed to the
            // int that MediaPlayer takes.
            mediaPlayer.seekTo((int) position);
        }
    }

    public void stopPlayback() {
        releasePlayer();
    }

    /**
     * 停止播放并把画面清成黑色
     */
    public void clearDraw() {
        // Releases first, because the canvas can be locked only once the player no longer draws to
        // the surface.
        releasePlayer();
        videoView.clearDraw();
    }

    public void onActivityResume() {
        // 回到界面时继续播放，用户自己暂停的除外
        if (prepared && !pausedByUser && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void onActivityDestroy() {
        // Removes the callback first, so later surface events cannot touch the player while it is
        // being released.
        videoView.getHolder().removeCallback(this);
        releasePlayer();
    }

    private void releasePlayer() {
        // Cleared before reset, so the getters stop using the player while it is being torn down.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (!pausedByUser) {
            mp.start();
        }
        ui.showLoading(false);
        // A stream with no video track reports a width and height of 0, which turns on the audio
        // animation.
        ui.showAudioAnimate(mp.getVideoWidth() == 0 && mp.getVideoHeight() == 0);
        ui.onPrepared(livePlayer);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            ui.showLoading(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            ui.showLoading(false);
        }
        // Returning false means the info event is not consumed here.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        ui.onBufferingUpdate();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        ui.onSeekComplete();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ui.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is now in an error state, so the getters must stop querying it; if the UI
        // returns false, MediaPlayer goes on to call onCompletion.
        prepared = false;
        return ui.onError("播放出错 what=" + what + " extra=" + extra);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A size of 0 is reported while the size is unknown, so only real sizes are passed to the
        // UI.
        if (width > 0 && height > 0) {
            ui.onVideoSizeChange(width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // The surface is gone, so the player must no longer draw to it.
            mediaPlayer.setDisplay(null);
        }
    }
}
