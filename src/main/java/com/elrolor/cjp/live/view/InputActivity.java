/*
 * A full-screen text entry screen that tracks the soft keyboard's height and passes sent messages
 * and keyboard size to a callback the caller supplies. start stores that callback in a
 * process-wide holder before launching, and every later callback call reads it back from there.
 * bindEvents installs a layout listener that measures the keyboard on each layout pass. The first
 * height over 100 px is reported once; a later drop to zero or below reports 0 and closes the
 * screen after 50 ms. Tapping send passes the text to the callback and clears the field.
 */
package com.elrolor.cjp.live.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.live.manager.AndroidBug5497Workaround;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 软件盘键盘
 */

@org.xutils.view.annotation.ContentView(R.layout.layout_activity_input_bullet_screen)
public class InputActivity extends BaseActivity {
    /**
     * Passed to startActivityForResult in start, so the launching activity receives this screen's
     * result under this code.
     */
    public static final int REQ_CODE = 0x14;

    /**
     * Intent extra key that carries the initial text in start and the edited text in
     * setActivityResult.
     */
    private static final String EXTRA_TEXT = "extra_text";

    @ViewInject(R.id.ll_root)
    private LinearLayout mLayoutRoot;
    @ViewInject(R.id.tv_send)
    private TextView mTextViewSend;
    @ViewInject(R.id.edt_input)
    private EditText mEditTextInput;
    @ViewInject(R.id.ll_input)
    private LinearLayout mLayoutInput;

    /**
     * Height from the previous layout pass; -1 means no pass has run yet, so the first measurement
     * can never count as the keyboard closing.
     */
    private int keyboardOldHeight = -1;
    /**
     * Height measured in the latest layout pass, in pixels.
     */
    private int keyboardNowHeight = -1;
    /**
     * Set once the keyboard height has been reported, so repeated layout passes don't report it
     * again; doFinish clears it.
     */
    private boolean sendResult = false;

    /**
     * 配置变化时直接关闭
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        finish();
    }

    public static void start(Activity activity, String defaultText, InputActivityProxy proxy){
        // The callback goes into the static holder rather than the Intent, so a later call to
        // start replaces it; it must be set before launch because the first layout pass already
        // reads it.
        InputActivityProxyManager.getInstance().setProxy(proxy);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TEXT, defaultText);
        intent.setClass(activity, InputActivity.class);
        activity.startActivityForResult(intent, REQ_CODE);
    }

    @Override
    public String getName() {
        return InputActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    private void setInputListener() {
        // The listener is never removed and runs on every layout pass of the tree, including those
        // caused by the keyboard opening or closing.
        mLayoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // 获取当前界面可视部分
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // 获取屏幕的高度
                        int screenHeight = getScreenHeight();
                        // 此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                        keyboardNowHeight = screenHeight - r.bottom - getNavigationBarHeight();

                        // Closing needs a previous measurement, a change in height and a result of
                        // zero or less; a first pass without a keyboard only records the height.
                        if (keyboardOldHeight != -1 && keyboardNowHeight != keyboardOldHeight
                                && keyboardNowHeight <= 0) {
                            //当前高度为0  说明软键盘已经收起了
                            doFinish();
                        } else {
                            // Heights of 100 px or less are never reported to the callback.
                            if (keyboardNowHeight > 100) {
                                if (InputActivityProxyManager.getInstance().getProxy() != null && !sendResult) {
                                    sendResult = true;
                                    InputActivityProxyManager.getInstance().getProxy().onSofeInputSize(keyboardNowHeight);
                                }
                            }

                            //记录本次高度
                            keyboardOldHeight = keyboardNowHeight;
                        }
                    }
                });
    }

    /**
     * Returns 0 when checkDeviceHasNavigationBar says there is no bar; otherwise reads the
     * platform dimen navigation_bar_height.
     */
    private int getNavigationBarHeight() {
        int naviHeight = 0;
        if (checkDeviceHasNavigationBar(this)) {
            Resources resources = getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            //获取NavigationBar的高度
            naviHeight = resources.getDimensionPixelSize(resourceId);
        }
        return naviHeight;
    }

    /**
     * 检查是否存在虚拟按键栏
     *
     * @param context context
     * @return 是否有虚拟按键栏
     */
    @SuppressLint("NewApi")
    public static boolean checkDeviceHasNavigationBar(Context context) {
        // The device counts as having an on-screen bar only when it reports neither a permanent
        // menu key nor a hardware back key.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        return !(hasMenuKey || hasBackKey);
    }

    /**
     * Sets the input field's bottom margin to the gap between screen height and the visible frame,
     * so the field sits above the keyboard. The cast requires the field's layout params to be
     * RelativeLayout.LayoutParams.
     */
    private void resetSendMsgRl() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int paddingBottom = getScreenHeight() - rect.bottom;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditTextInput.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, paddingBottom);
                mEditTextInput.requestLayout();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private int getScreenHeight() {
        WindowManager wm = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    @Override
    public void initViews() {
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    public void bindEvents() {
        // Keyboard tracking starts here, after the annotated views have been injected.
        setInputListener();
        mTextViewSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses trimmed text, but the untrimmed text is sent, so "  hi " goes out
                // with its spaces.
                boolean b = StringUtils.isNotEmpty(mEditTextInput.getText().toString().trim());
                if (b) {
                    //发送消息
                    //将消息返回
                    if (InputActivityProxyManager.getInstance().getProxy() != null) {
                        InputActivityProxyManager.getInstance().getProxy().onSendMessage(mEditTextInput.getText().toString());
                        mEditTextInput.setText("");
                    }
                } else {
                    ToastUtil.show("请输入内容");
                    // Clears whitespace-only input so the field is empty again.
                    mEditTextInput.setText("");
                }
            }
        });

        // In portrait, hiding the keyboard makes the layout listener see the height drop and close
        // through doFinish; in landscape, hideInputMethod finishes directly.
        findViewById(R.id.view_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void inAnmin() {
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
    }

    @Override
    protected void exitAnmin() {
        // The exit animation uses the same two resources as the enter animation, in swapped order.
        overridePendingTransition(R.anim.slide_down_out, R.anim.slide_down_in);
    }

    /**
     * Hides the keyboard and returns the current text under EXTRA_TEXT with RESULT_OK.
     */
    private void setActivityResult(int resultCode){
        hideInputMethod();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TEXT, mEditTextInput.getText().toString());
        setResult(RESULT_OK, intent);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 means no extra hide conditions.
        imm.hideSoftInputFromWindow(mEditTextInput.getWindowToken(), 0);
        //横屏时直接隐藏输入栏并关闭
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutInput.setVisibility(View.GONE);
            finish();
        }
    }

    private void doFinish(){
        // Reports height 0 and clears sendResult, so the next time the keyboard opens it is
        // reported again; both happen only when a callback exists.
        if (InputActivityProxyManager.getInstance().getProxy() != null) {
            sendResult = false;
            InputActivityProxyManager.getInstance().getProxy().onSofeInputSize(0);
        }
        //延迟50毫秒关闭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                // Passing 0, 0 after finish turns off the window animation for this close.
                overridePendingTransition(0, 0);
            }
        }, 50);
    }

    /**
     * Bound to the looper of the thread that creates the activity, so the delayed finish runs on
     * that thread.
     */
    private Handler handler = new Handler(){};

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * onSendMessage receives the raw field text; onSofeInputSize receives the keyboard height in
     * pixels, or 0 when the keyboard has closed.
     */
    public interface InputActivityProxy{
        void onSendMessage(String message);
        void onSofeInputSize(int height);
    }

    /**
     * Holds a single callback for the whole process, so starting a second input screen replaces
     * the first screen's callback.
     */
    private static class InputActivityProxyManager {

        private InputActivityProxy proxy;

        public static InputActivityProxyManager getInstance() {
            return InstanceHolder.instance;
        }

        public void setProxy(InputActivityProxy proxy) {
            this.proxy = proxy;
        }

        public InputActivityProxy getProxy() {
            return proxy;
        }

        public void clearProxy() {
            proxy = null;
        }

        /**
         * The JVM initialises this holder on the first getInstance call and does so in a
         * thread-safe way, which makes the singleton lazy.
         */
        static class InstanceHolder {
            static final InputActivityProxyManager instance = new InputActivityProxyManager();
        }
    }

}
