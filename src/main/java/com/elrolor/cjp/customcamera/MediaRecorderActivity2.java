/*
 * Records a short video while a button is held, using the native recorder from the camera library,
 * and returns the encoded file paths to the caller as an activity result. initData prepares the
 * cache directory, copies the launch config into static recorder settings and wires the views;
 * onResume creates or re-prepares the recorder, and onPause stops and releases it. A press starts
 * a part plus a 90 ms polling loop on progressHandler that drives the progress bar. A release
 * stops the part, and checkRecordDuration either discards a too-short take or shows the confirm
 * row. Confirming starts encoding, and the encode callbacks finish the activity.
 */
package com.elrolor.cjp.customcamera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.videoeditor.adapter.UtilityAdapter;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.PermissionManager;
import com.elrolor.cjp.common.manager.StoragePaths;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.LoadingDialog;

import java.io.File;

import mabeijianxi.camera.MediaRecorderBase;
import mabeijianxi.camera.MediaRecorderNative;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.model.MediaObject;
import mabeijianxi.camera.model.MediaRecorderConfig;
import mabeijianxi.camera.util.DeviceUtils;
import mabeijianxi.camera.util.FileUtils;
import com.elrolor.cjp.common.photovideo.view.RecordProgressBar;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_activity_short_video2)
public class MediaRecorderActivity2 extends BlackBaseActivity implements
        View.OnClickListener, MediaRecorderBase.OnEncodeListener,
        MediaRecorderBase.OnErrorListener, MediaRecorderBase.OnPreparedListener{
    private int recordedCount = 0;

    private RecordProgressBar progressBar;
    /**
     * Treated as milliseconds, since they also feed a handler delay. They are static, so values
     * set by applyConfig stay in effect for later launches in the same process that pass no
     * config.
     */
    private static int maxRecordDuration = 9000;
    private static int minRecordDuration = 1500;

    private SurfaceView surfaceView;
    private ImageView cancelButton;
    private ImageView sureButton;
    private TextView longClickTip;

    private View clipWindow;

    private TitlePanelLayout titlePanel;

    private Button startButton;
    private LinearLayout afterRecordLayout;

    private MediaRecorderBase recorder;
    private MediaObject mediaObject;
    private boolean goHome;
    /**
     * Set by startRecording and read by the touch listener, so ACTION_UP stops the recorder only
     * after a recording has started.
     */
    private volatile boolean recording;
    /**
     * When true, the next onPause leaves the recorder unreleased. onPause clears it again, so it
     * covers one pause only.
     */
    private volatile boolean skipRelease;

    @Override
    public String getName() {
        return MediaRecorderActivity2.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {

    }

    /**
     * initCamera sets the video cache path that createRecorder reads, and findViews assigns the
     * view fields that the state methods use.
     */
    @Override
    public void initData() {
        initCamera(this);
        applyConfig();
        findViews();
    }

    /**
     * The config travels as a Parcelable extra that applyConfig reads. On success,
     * onEncodeComplete returns the output directory, video path and thumbnail path as extras.
     */
    public static void start(Activity activity, String overActivityName, MediaRecorderConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MediaRecorderActivity2.class)
                .putExtra("over_activity_name", overActivityName)
                .putExtra("media_recorder_config_key", config), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is added before super.onCreate, so the screen stays on for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    /**
     * A missing config leaves the defaults in place, with goHome false. Otherwise each value is
     * copied into static fields of MediaRecorderBase, so it applies to any recorder created
     * afterwards.
     */
    private void applyConfig() {
        final Intent intent = getIntent();
        final MediaRecorderConfig config = intent.getParcelableExtra("media_recorder_config_key");
        if (config != null) {
            maxRecordDuration = config.getRecordTimeMax();
            minRecordDuration = config.getRecordTimeMin();
            MediaRecorderBase.MAX_FRAME_RATE = config.getMaxFrameRate();
            MediaRecorderBase.MIN_FRAME_RATE = config.getMinFrameRate();
            MediaRecorderBase.SMALL_VIDEO_HEIGHT = config.getSmallVideoHeight();
            MediaRecorderBase.SMALL_VIDEO_WIDTH = config.getSmallVideoWidth();
            MediaRecorderBase.mVideoBitrate = config.getVideoBitrate();
            MediaRecorderBase.CAPTURE_THUMBNAILS_TIME = config.getCaptureThumbnailsTime();
            MediaRecorderBase.doH264Compress = config.isDoH264Compress();
            goHome = config.isGO_HOME();
        }
    }

    /**
     * Uses the shared temp directory when write-storage permission is held and the cache temp
     * directory otherwise. It creates the directory if needed and points the library's cache at
     * its "recorder" subdirectory before initializing the library.
     */
    public static void initCamera(Context context) {
        final String cacheTempDir = StoragePaths.getCacheTempDir();
        String useDir;
        boolean hasPermission= PermissionManager.getInstance().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(hasPermission){
            useDir=StoragePaths.getTempDir();
        }else{
            useDir=cacheTempDir;
        }
        final File fileRoot = new File(useDir);
        if (!fileRoot.exists()) {
            fileRoot.mkdirs();
        }

        VCamera.setVideoCachePath(fileRoot+"/recorder/");
        VCamera.setDebugMode(true);
        VCamera.initialize(context);
    }

    private void findViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        sureButton = (ImageView) findViewById(R.id.iv_sure);
        progressBar = (RecordProgressBar) findViewById(R.id.rpb_progress);
        clipWindow = findViewById(R.id.view_clip_window);
        titlePanel = (TitlePanelLayout) findViewById(R.id.title);
        longClickTip = (TextView) findViewById(R.id.tv_long_click);
        afterRecordLayout = (LinearLayout) findViewById(R.id.ll_after_record);
        startButton = (Button) findViewById(R.id.button_start);





        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // The bar runs from 0 to 100 because progressHandler feeds it a percentage.
        progressBar.setMaxProcess(100);

        showIdleState();

        // Returning true consumes ACTION_DOWN, which is what lets this listener receive the
        // matching ACTION_UP.
        startButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Once the duration has reached the maximum, for example 9000 of 9000, a
                        // new press starts no further part.
                        if (mediaObject != null && mediaObject.getDuration() >= maxRecordDuration) {
                            break;
                        }
                        startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (recording) {
                            stopRecording();
                        }
                        break;
                }
                return true;
            }
        });
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaRecorderActivity2.this.onBackPressed();
            }
        });
    }

    public void showIdleState() {
        afterRecordLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
        longClickTip.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    public void showRecordingState() {
        afterRecordLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        longClickTip.setVisibility(View.GONE);
    }

    public void showAfterRecordState() {
        afterRecordLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        longClickTip.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
    }
    /**
     * Fills the screen width and scales the height by mSupportedPreviewWidth / SMALL_VIDEO_WIDTH.
     * For example, a 1080-pixel screen with 640 and 480 gives 1440.
     */
    private void adjustPreviewSize() {
        int screenWidth = DeviceUtils.getScreenWidth(this);
        int screenHeight = (int) (screenWidth * (MediaRecorderBase.mSupportedPreviewWidth * 1f / MediaRecorderBase.SMALL_VIDEO_WIDTH));

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Registers this activity for error, encode and prepared callbacks. The current time in
     * milliseconds serves as both the media key and its folder name under the cache path, and
     * prepare reports back through onPrepared.
     */
    private void createRecorder() {
        recorder = new MediaRecorderNative();
        recorder.setOnErrorListener(this);
        recorder.setOnEncodeListener(this);
        recorder.setOnPreparedListener(this);
        File videoDirectory = new File(VCamera.getVideoCachePath());
        if (!FileUtils.checkFile(videoDirectory)) {
            videoDirectory.mkdirs();
        }

        String key = String.valueOf(System.currentTimeMillis());
        mediaObject = recorder.setOutputDirectory(key, VCamera.getVideoCachePath() + key);
        recorder.setSurfaceHolder(surfaceView.getHolder());

        recorder.prepare();
        // The clip window becomes a square whose side is the screen width.
        clipWindow.setLayoutParams( new LinearLayout.LayoutParams( DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenWidth(this)) );

    }

    ///////////////////////  生命周期  ///////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
        // The filter parser is freed before it is initialized again, and onPause frees it too, so
        // each resume starts with a fresh parser.
        UtilityAdapter.freeFilterParser();
        UtilityAdapter.initFilterParser();
        // The first resume builds the recorder. Later resumes only call prepare again on the
        // recorder that onPause released.
        if (recorder == null) {
            createRecorder();
        } else {
            recorder.prepare();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, recording or not, so checkRecordDuration also runs here and may
        // discard a part shorter than the minimum.
        stopRecording();
        UtilityAdapter.freeFilterParser();
        if (!skipRelease && recorder != null)
            recorder.release();
        skipRelease = false;
    }
    private void startRecording() {
        if (recorder != null) {
            MediaObject.MediaPart part = recorder.startRecord();
            // A null part means recording did not start, so the flag and the UI stay unchanged.
            if (part == null) {
                return;
            }
        }
        recording = true;
        if (progressHandler != null) {
            // Removing before sending keeps a single polling loop alive when a new part starts.
            progressHandler.removeMessages(0);
            progressHandler.sendEmptyMessage(0);
            progressHandler.removeMessages(1);
            // Message 1 is timed for what is left under the limit: with 3000 recorded and a 9000
            // limit, it fires after 6000.
            progressHandler.sendEmptyMessageDelayed(1, maxRecordDuration - mediaObject.getDuration());
        }
        showRecordingState();
    }

    /**
     * Cancels the pending message 1 but not the polling loop. checkRecordDuration then chooses
     * between discarding the part and showing the confirm row.
     */
    private void stopRecording() {
        if (recorder != null) {
            recorder.stopRecord();
        }
        progressHandler.removeMessages(1);
        checkRecordDuration();
    }

    /**
     * 处理各种点击事件
     *
     * @param v 事件源
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (progressHandler.hasMessages(1)) {
            progressHandler.removeMessages(1);
        }
        if (i == R.id.title_back) {
            MediaRecorderActivity2.this.onBackPressed();
        } else if (i == R.id.iv_sure) {
            // The dialog stays up during encoding, and onEncodeComplete dismisses it.
            LoadingDialog.with(this).setMessage("视频处理中").show();
            recorder.startEncoding();
        } else if (i == R.id.iv_cancel) {
            discardCurrentPart();
        }
    }

    /**
     * Created in a field initializer, so it runs on the looper of the thread that constructs the
     * activity. Only what 0 is handled.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The loop reschedules itself every 90 ms until the recorder is null or the
                    // activity is finishing. When the duration reaches the maximum, it stops the
                    // recording instead of rescheduling.
                    if (recorder != null && !isFinishing()) {
                        if (mediaObject != null && mediaObject.getMedaParts() != null && mediaObject.getDuration() >= maxRecordDuration) {
                            stopRecording();
                        } else {
                            // Shows the percentage of the maximum; for example, 4500 of 9000 gives
                            // 50.
                            progressBar.setProcess((int) (((float) mediaObject.getDuration() / maxRecordDuration) * 100F));
                            sendEmptyMessageDelayed(0, 90L);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * With no media object, only the bar is reset. Otherwise the current part is removed with the
     * flag set to true, and the idle layout returns.
     */
    private void discardCurrentPart() {
        progressBar.setProcess(0);
        if (mediaObject != null) {
            MediaObject.MediaPart part = mediaObject.getCurrentPart();
            if (part != null) {
                mediaObject.removePart(part, true);
            }
            showIdleState();
        }
    }

    /**
     * Deletes the recorded media and finishes without setResult, so the caller receives
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (mediaObject != null) {
            mediaObject.delete();
        }
        finish();
    }

    /**
     * 判断视频时长是否过短
     */
    private int checkRecordDuration() {
        if (isFinishing() || mediaObject == null) {
            return 0;
        }
        int duration = mediaObject.getDuration();
        if (duration < minRecordDuration) {
            discardCurrentPart();
        } else {
            showAfterRecordState();
        }
        return duration;
    }

    @Override
    public void onEncodeStart() {

    }

    @Override
    public void onEncodeProgress(int progress) {

    }

    @Override
    public void onEncodeComplete() {
        // The finish after the try still closes the activity if building the result throws, and in
        // that case no RESULT_OK is set.
        LoadingDialog.dismissLoading();
        try {
            Intent intent = new Intent();
            intent.putExtra("output_directory", mediaObject.getOutputDirectory());
            intent.putExtra("video_uri", mediaObject.getOutputTempTranscodingVideoPath());
            intent.putExtra("video_screenshot", mediaObject.getOutputVideoThumbPath());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onEncodeError() {
        ToastUtil.showToast("视频转码失败", Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void onVideoError(int what, int extra) {

    }

    @Override
    public void onAudioError(int what, String message) {

    }

    /**
     * Sizing waits until the recorder reports it is prepared, because adjustPreviewSize reads the
     * preview width from MediaRecorderBase.
     */
    @Override
    public void onPrepared() {
        // 调整手机不同分辨率下预览view的大小
        adjustPreviewSize();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
