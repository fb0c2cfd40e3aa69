/*
 * VideoView that plays one source per playVideo call, attaching a stock MediaController and
 * passing the end of playback to an optional callback.
 */
package com.elrolor.cjp.common.photovideo.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * This is view class for "播放视频"<br></br>
 */
public class MoviePlayerView extends VideoView {
    public MoviePlayerView(Context context) {
        // Chains to the three-argument constructor with no attributes and style 0.
        this(context, null);
    }

    public MoviePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MoviePlayerView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    /**
     * Each call installs a new MediaController and completion listener, replacing earlier ones,
     * then sets the URI and starts playback.
     */
    public void playVideo(String videoSrc, final CompletionCallback callback) {
        Uri videoUri = Uri.parse(videoSrc);


        MediaController mc = new MediaController(getContext());
        super.setMediaController(mc);
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                // A null callback is allowed; the end of playback is then ignored.
                if (callback != null) {
                    callback.onComplete();
                }

            }
        });
        super.setVideoURI(videoUri);
        super.start();
    }

    /**
     * 当视频播放结束的回调
     */
    public interface CompletionCallback {
        /**
         * Invoked from the player's completion listener when playback ends.
         */
        public void onComplete();
    }
}
