/*
 * Shows the app's start screen: a muted, looping background video with an image fallback, two
 * buttons that open either the supplier phone login or the purchaser main screen and then close
 * this screen, and two hidden tap targets. Version state comes either from intent extras read in
 * initData or from CheckUpdatePresenter, which reports back through onVersionChecked or cjpError.
 * onResume decides which of the two applies and may show a NewVersionDialog. Tap counts for the
 * hidden targets live in fields that one shared Handler resets after a pause.
 */
package com.elrolor.cjp.main.view;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.main.bean.AppVersionBean;
import com.elrolor.cjp.main.callback.VersionCallback;
import com.elrolor.cjp.main.login.CheckUpdatePresenter;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_begin)
public class BeginActivity extends BaseActivity implements VersionCallback {

    @ViewInject(R.id.vv)
    private VideoView videoView;

    @ViewInject(R.id.iv)
    private ImageView imageView;

    @ViewInject(R.id.btn_supplier)
    private Button btnSupplier;

    @ViewInject(R.id.btn_purchases)
    private Button btnPurchases;

    private CheckUpdatePresenter presenter;


    /**
     * 供应商开发客户端隐藏入口
     */
    @ViewInject(R.id.tv_click)
    private TextView tvClick;
    private int clickCount = 0;
    /**
     * Both hidden tap targets post message 1 to this handler, so a pause on either one resets both
     * counters.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * activity strongly reachable; if the activity has been collected, the message does nothing.
     */
    static class MyHandler extends Handler {
        private WeakReference<BeginActivity> mTarget;

        MyHandler(BeginActivity activity) {
            mTarget = new WeakReference<BeginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BeginActivity activity = mTarget.get();
                    if (activity != null) {
                        activity.clickCount = 0;
                        activity.clickCount_cg = 0;
                    }

                    break;
            }
        }
    }

    /**
     * 采购商端功能入口
     */
    @ViewInject(R.id.tv_click_purchases)
    private TextView tvClickPurchases;
    private int clickCount_cg = 0;

    /**
     * 版本控制
     */
    private Uri uri;
    private boolean hasNewVersion = false;
    private AppVersionBean versionBean;

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Volume 0 on both channels keeps the background video silent, and looping makes
                // it replay without user action.
                mp.setVolume(0, 0);
                mp.start();
                mp.setLooping(true);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVideoURI(uri);
                videoView.start();
            }
        });

        /**
         * 供应商开发客户端开发者入口功能
         */
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeginActivity.this.clickCount++;
                // Each tap cancels the pending reset and posts a new one 500 ms later, so eight
                // taps must each come less than 500 ms after the one before. For example, taps at
                // 0, 300 and 900 ms leave the count at 1 after the third tap, because the reset
                // fired at 800 ms.
                if (BeginActivity.this.clickCount == 8) {
                    startActivity(new Intent(BeginActivity.this, ReplaceApiActivity.class));
                    BeginActivity.this.clickCount = 0;
                }

                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
        tvClickPurchases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount_cg++;
                // Five quick taps here open the purchaser screen and finish this one, using the
                // same 500 ms window as the supplier entry.
                if (BeginActivity.this.clickCount_cg == 5) {
                    Intent intent = new Intent(BeginActivity.this, PurchasesMainActivity.class);
                    startActivity(intent);
                    clickCount_cg = 0;
                    finish();
                }

                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
    }


    @Override
    public void initData() {
        hasNewVersion = getIntent().getBooleanExtra("hasNew", false);
        if (getIntent().getSerializableExtra("version") != null) {
            versionBean = (AppVersionBean) getIntent().getSerializableExtra("version");
        }
        presenter = new CheckUpdatePresenter(this);

        // Points at the bundled raw video resource; the completion listener reuses the same URI to
        // restart playback.
        uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw
                .cjp_supplier_video);
        MediaController mediaController = new MediaController(this);
        // The controller is attached but hidden, so no playback controls appear over the video.
        mediaController.setVisibility(View.GONE);

        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        // Stretches the video view to the full screen width and height reported by DisplayUtils.
        params.width = DisplayUtils.getScreenWidth(this);
        params.height = DisplayUtils.getScreenHeight(this);
        videoView.setLayoutParams(params);
        videoView.setMediaController(mediaController);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener; the static image takes the video's place.
                return true;
            }
        });
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.requestFocus();
    }

    /**
     * 监听点击事件
     *
     * @param v
     */
    @Event({R.id.btn_supplier, R.id.btn_purchases})
    private void doClick(View v) {
        switch (v.getId()) {
            case R.id.btn_supplier:
                // Disabling the button before navigating keeps a second tap from launching another
                // activity while this one is finishing.
                btnSupplier.setClickable(false);
                btnSupplier.setFocusable(false);
                goToLogin();
                break;
            case R.id.btn_purchases:
                btnPurchases.setClickable(false);
                btnPurchases.setFocusable(false);
                goToPurchases();
                break;
        }
    }

    /**
     * 有新版本时弹出更新提示，否则检查版本
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A pending update passed in the intent is shown once and the flag is cleared, so coming
        // back to this screen does not show it again.
        if (hasNewVersion) {
            NewVersionDialog dialog = new NewVersionDialog(this, versionBean);
            dialog.showUpdateDialog();
            hasNewVersion = false;
        } else {
            // A version bean passed in the intent means the check already ran, so the presenter is
            // asked only when none was passed.
            if (versionBean == null)
                presenter.checkAppVersion();
        }
        // Cleared on every resume, so after the first one, any later resume with hasNewVersion
        // false triggers a fresh check.
        versionBean = null;
    }

    private void goToPurchases() {
        Intent intent = new Intent(BeginActivity.this, PurchasesMainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToLogin() {
        Intent intent = new Intent(BeginActivity.this, LoginPhoneActivity.class);
        // Passes type 1 and auto true to LoginPhoneActivity; finish removes the start screen from
        // the back stack.
        intent.putExtra("type", 1);
        intent.putExtra("auto", true);
        startActivity(intent);
        finish();

    }

    @Override
    public void onVersionChecked(boolean success, boolean hasNewVersion, AppVersionBean version) {
        // The flag is stored globally first. Then a status text is saved under new_version, built
        // from the reported version, or from the installed version name when no bean came back.
        UserPrefs.getInstance().setHasNewVersion(hasNewVersion);
        versionBean = null;
        if (version != null) {
            if (hasNewVersion)
                UserPrefs.getInstance().saveString(this, "new_version", "可更新到 V" + version
                        .version_);
            else
                UserPrefs.getInstance().saveString(this, "new_version", "已是最新版本 V" +
                        version.version_);
        } else {
            UserPrefs.getInstance().saveString(this, "new_version", "已是最新版本 V" + DisplayUtils
                    .getVersionName(this));
        }

        // The dialog needs a successful check, a newer version and a bean. It is skipped when
        // update_tip holds a time that TimeUtil reports as today. For a forced update, update_tip
        // is cleared, which affects later checks; this call still uses the value read just above.
        if (success && hasNewVersion && version != null) {
            String time = UserPrefs.getInstance().getString(this, "update_tip");

            if (version.need_update_) {//强制更新
                UserPrefs.getInstance().saveString(this, "update_tip", "");
            }

            // 当天已提示过则不再弹出
            if (!(StringUtils.isNotEmpty(time) && TimeUtil.isToday(time))) {
                NewVersionDialog dialog = new NewVersionDialog(this, version);
                dialog.showUpdateDialog();
            }
        }
    }

    @Override
    public void cjpError(int error) {
        // A failed check only drops any intent-supplied bean, so the next resume asks the
        // presenter again.
        versionBean = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default handling, calls ActivityStack.finishAll so that pressing back here
        // also closes the other activities it tracks.
        ActivityStack.getInstance().finishAll();
    }

}
