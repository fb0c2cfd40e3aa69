/*
 * Password reset screen. The phone number arrives locked from the Intent, the user requests a code
 * and enters it with a new password, and VerifyCodePresenter2 does the network work. The presenter
 * reports back through IndexChangeListener: onCountdown drives the send-code button's state and
 * label, and onPasswordReset returns to the login screen. resetType is read in initViews and picks
 * the colour scheme and what back navigation does. Types 2 and 3 simply close the screen, while
 * other types reopen LoginActivity with the phone number.
 */
package com.elrolor.cjp.main.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.main.callback.IndexChangeListener;
import com.elrolor.cjp.main.login.VerifyCodePresenter2;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_restar_pass_word)
public class RestarPassWordActivity extends YellowBaseActivity implements IndexChangeListener {

    @ViewInject(R.id.ll_bg)
    private LinearLayout bgLayout;
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.et_phone_number)
    private EditText phoneInput;
    @ViewInject(R.id.et_code)
    private EditText codeInput;
    @ViewInject(R.id.et_password)
    private EditText passwordInput;
    @ViewInject(R.id.tv_sure)
    private TextView sureButton;
    @ViewInject(R.id.tv_send_number)
    private TextView sendCodeButton;

    private VerifyCodePresenter2 presenter;

    private String phone;
    /**
     * Overwritten with the code field's text on each confirm press.
     */
    private String enteredCode = "";
    /**
     * Stays 0 when the "type" extra is missing. Types 1 and 2 select the dark style, and types 2
     * and 3 make back simply close the screen.
     */
    private int resetType = 0;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        titlePanel.setTitle("设置新密码");

        presenter = new VerifyCodePresenter2(this);
        // Puts the send-code button into its enabled "发送验证码" state before any countdown starts.
        onCountdown(0);

        if (getIntent() != null) {
            resetType = getIntent().getIntExtra("type", 0);
            phone = getIntent().getStringExtra("phone");
        }
        // The phone field only displays the number. It is disabled and unfocusable, so the
        // listeners below read back the number passed in.
        phoneInput.setText(phone);
        phoneInput.setEnabled(false);
        phoneInput.setFocusable(false);
        applyStyle(resetType);
    }

    public void applyStyle(int registType) {
        // Types 1 and 2 use the black status bar and dark title. Every other value uses the light
        // colours and also recolours the background layout.
        if (registType == 1 || registType == 2) {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
            titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left_2);
            titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.white));
            titlePanel.setBackGround(R.color.color_primary_33);
        } else {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorStatusBarP), 0);
            bgLayout.setBackgroundResource(R.color.colorTitleBarP);
            titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left);
            titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.black));
            titlePanel.setBackGround(R.color.colorTitleBarP);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back arrow behaves the same way as the hardware back key in onKeyDown.
                if (resetType == 2 || resetType == 3) {
                    finish();
                } else {
                    Intent intent = new Intent(RestarPassWordActivity.this, LoginActivity.class);
                    intent.putExtra("phone", phone);
                    // Only type 1 is forwarded under "tpye"; type 0 opens the login screen with
                    // the phone alone.
                    if (resetType == 1) {
                        intent.putExtra("tpye", resetType);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enteredCode = codeInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Reads the number from the locked field, which holds the same number that
                // onPasswordReset forwards from the Intent.
                String phone2 = phoneInput.getText().toString();

                presenter.resetPassword(phone2, password, enteredCode
                );
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone2 = phoneInput.getText().toString();

                // checkPhone is the only trigger for sending a code; the countdown that follows
                // arrives through onCountdown.
                presenter.checkPhone(phone2);
            }
        });
    }

    @Override
    public void onCountdown(final int secondsLeft) {
        // Posted with runOnUiThread, so the presenter can call this from a background thread
        // without touching views off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A positive secondsLeft, e.g. 45, disables the button and shows
                // "重发验证码(45s)". Zero or less turns it back into an enabled "发送验证码".
                if (secondsLeft > 0) {
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setTextColor(Color.parseColor("#f9d393"));
                    sendCodeButton.setText("重发验证码(" + secondsLeft + "s)");
                } else {
                    sendCodeButton.setTextColor(Color.parseColor("#f6a623"));
                    sendCodeButton.setText("发送验证码");
                    sendCodeButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onPasswordReset() {
        // After a successful reset, the login screen receives the phone from the Intent, plus
        // resetType under "tpye" only for type 1, and this screen closes.
        Intent intent = new Intent(RestarPassWordActivity.this, LoginActivity.class);
        if (resetType == 1) {
            intent.putExtra("tpye", resetType);
        }
        intent.putExtra("phone", phone);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Types 2 and 3 finish and still pass the key on to the superclass. Other types open
            // LoginActivity and consume the first back press.
            if (resetType == 2 || resetType == 3) {
                finish();
            } else {
                Intent intent = new Intent(RestarPassWordActivity.this, LoginActivity.class);
                intent.putExtra("phone", phone);
                if (resetType == 1) {
                    intent.putExtra("tpye", resetType);
                }
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
