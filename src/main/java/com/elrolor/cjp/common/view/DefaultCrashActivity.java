/*
 * Screen shown after a crash: @ContentView inflates its layout and @ViewInject binds the two
 * buttons before bindEvents runs. initData reads the error details from the launching intent
 * through AppConfig on a background thread and reports non-empty details to analytics; the detail
 * button shows them in a dialog with a copy action, and the restart button relaunches through
 * AppConfig with a SplashActivity intent. crashInfo is shared between that background thread and
 * the copy action.
 */
package com.elrolor.cjp.common.view;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.crash.AppConfig;
import com.elrolor.cjp.main.view.SplashActivity;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 默认崩溃处理页面
 */
@ContentView(R.layout.layout_activity_app_crash)
public class DefaultCrashActivity extends YellowBaseActivity {

    @ViewInject(R.id.btn_error_detail)
    private Button errorDetailButton;
    @ViewInject(R.id.btn_restart)
    private Button restartButton;

    /**
     * Filled by the background thread started in initData; copyToClipboard reads it.
     */
    private String crashInfo;

    @Override
    public String getName() {
        return getClass().getName();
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

        errorDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog asks AppConfig for the details again from the intent rather than
                // using crashInfo, so its text does not depend on the background thread having
                // finished.
                new AlertDialog.Builder(DefaultCrashActivity.this)
                        .setTitle("示例应用错误信息")
                        .setMessage(AppConfig.getErrorDetails(DefaultCrashActivity.this, getIntent()))
                        .setPositiveButton("关闭", null)
                        .setNeutralButton("拷贝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                copyToClipboard();
                                ToastUtil.showToast("已经拷贝", Toast.LENGTH_SHORT);
                                Toast.makeText(DefaultCrashActivity.this, "已经拷贝", Toast.LENGTH_SHORT).show();
                            }
                        }).show();
            }
        });
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DefaultCrashActivity.this, SplashActivity.class);
                // The null third argument is passed through as is; what restartApplication does
                // with it is decided inside AppConfig.
                AppConfig.restartApplication(DefaultCrashActivity.this, intent, null);
            }
        });
    }

    @Override
    public void initData() {

        // Reading and reporting run off the main thread, and empty details are not reported.
        new Thread(){
            @Override
            public void run() {
                crashInfo = AppConfig.getErrorDetails(DefaultCrashActivity.this, getIntent());
                if (StringUtils.isNotEmpty(crashInfo)) {
                    MobclickAgent.reportError(DefaultCrashActivity.this, crashInfo);
                }
            }
        }.start();
    }

    @SuppressWarnings("deprecation")
    private void copyToClipboard() {
        // android.content.ClipboardManager with ClipData exists only from API 11; older versions
        // fall back to the text-only android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("错误信息", crashInfo));
        } else {
            ((android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(crashInfo);
        }
    }
}
