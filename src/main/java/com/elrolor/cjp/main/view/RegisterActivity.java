/*
 * Verification-code step of registration for the phone number passed from LoginPhoneActivity.
 * VerifyCodePresenter gets this activity as its ItemSelectListener, and through it delivers
 * countdown ticks to onCountdown and the verified result to onCodeVerified. onCodeVerified moves
 * on to RegisterActivity2. The type extra sets the title colours and goes back with the user, but
 * it is forwarded ahead only when it is 1.
 */
package com.elrolor.cjp.main.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.main.callback.ItemSelectListener;
import com.elrolor.cjp.main.login.VerifyCodePresenter;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register2)
public class RegisterActivity extends YellowBaseActivity implements ItemSelectListener {

    @ViewInject(R.id.ll_bg)
    private LinearLayout llBg;
    @ViewInject(R.id.et_names)
    private EditText nameEdit;
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.tv_next)
    private TextView nextButton;
    @ViewInject(R.id.tv_phone)
    private TextView phoneText;
    @ViewInject(R.id.tv_number)
    private TextView resendText;
    @ViewInject(R.id.et_code)
    private EditText codeEdit;
    private VerifyCodePresenter presenter;
    private String phone;
    private String code;
    /**
     * Read from "type", defaulting to 0.
     */
    private int type = 0;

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
        titlePanel.setTitle("注册");
        presenter = new VerifyCodePresenter(this);
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getIntExtra("type",0);
        phoneText.setText(phone);
        // The countdown starts right away only when the passed phone passes the mobile-number
        // check.
        if (StringUtils.isMobile(phone)) {

            presenter.startCountdown();
        }

        applyTitleStyle(type);
    }

    public void applyTitleStyle(int type) {
        // Here only types 1 and 6 get the dark title; type 5, which is dark in LoginActivity, gets
        // the light one.
        if (type == 1 || type == 6) {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
            titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left_2);
            titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.white));
            titlePanel.setBackGround(R.color.color_primary_33);
        } else {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorStatusBarP), 0);
            llBg.setBackgroundResource(R.color.colorTitleBarP);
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
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend uses the phone from the intent, not an editable field.
                presenter.resendRegisterCode(phone);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is sent exactly as typed, without trimming.
                code = codeEdit.getText().toString();
                presenter.verifyRegisterCode(phone,code);
            }
        });

        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back returns to phone entry with the same type under "type".
                Intent intent = new Intent(RegisterActivity.this, LoginPhoneActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    public void onCountdown(final int time) {
        // Text and enabled state are changed on the UI thread, so a tick delivered from another
        // thread still updates the view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While time is positive the button is disabled and shows the seconds left; for
                // example, 30 gives "重发验证码(30s)". At 0 or below it becomes an enabled send button
                // again.
                if (time > 0) {
                    resendText.setEnabled(false);
                    resendText.setTextColor(Color.parseColor("#f9d393"));
                    resendText.setText("重发验证码(" + time + "s)");
                } else {
                    resendText.setTextColor(Color.parseColor("#f6a623"));
                    resendText.setText("发送验证码");
                    resendText.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onCodeVerified() {
        // RegisterActivity2 gets the phone and, under "code", the text of nameEdit. Only type 1 is
        // forwarded, so types 6 and others arrive without a type extra.
        Intent intent = new Intent(this, RegisterActivity2.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", nameEdit.getText().toString());
        if (type == 1) {
            intent.putExtra("type",1);
        }
        startActivity(intent);
        finish();
    }
}
