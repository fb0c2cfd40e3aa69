/*
 * Second registration step: takes the phone number, verification code and type from the Intent,
 * collects a name and password, and hands all of them with a role string to RegisterPresenter. The
 * presenter answers through the StationListView callbacks. showStations sends type 1 on to store
 * setup and other types on to authentication, while onAutoLoginFailed falls back to the login
 * screen. registerType is read once in initViews and decides the styling, the role sent, the
 * agreement page variant and where the flow goes after success. Both the title back arrow and the
 * hardware back key return to BeginActivity.
 */
package com.elrolor.cjp.main.view;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.main.bean.StationListBean;
import com.elrolor.cjp.main.callback.StationListView;
import com.elrolor.cjp.main.login.RegisterPresenter;
import com.elrolor.cjp.purchases.mine.view.AuthenticationActivity;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.elrolor.cjp.supplier.mine.view.NewStoreActivity;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register3)
public class RegisterActivity2 extends YellowBaseActivity implements StationListView {

    @ViewInject(R.id.ll_bg)
    private LinearLayout bgLayout;
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.tv_finish)
    private TextView submitButton;
    @ViewInject(R.id.et_name)
    private EditText nameInput;
    @ViewInject(R.id.et_password)
    private EditText passwordInput;
    @ViewInject(R.id.gotos)
    private TextView agreementLink;

    private RegisterPresenter presenter;

    /**
     * Filled from the "phone" and "code" extras and passed to the presenter as they are; they stay
     * null if the caller did not supply them.
     */
    private String phone;
    private String verifyCode;
    /**
     * Sent as the role when registerType is 1; memberRole is sent for every other type.
     */
    private String storeRole = "G";
    private String memberRole = "J";
    private int registerType = 0;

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

        // These defaults match the dark style that applyStyle(1) sets; when an Intent is present,
        // applyStyle overrides them for other types.
        titlePanel.setTitle("注册");

        titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left_2);
        titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.white));
        titlePanel.setBackGround(R.color.color_primary_33);

        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            verifyCode = getIntent().getStringExtra("code");
            registerType = getIntent().getIntExtra("type", 0);
            applyStyle(registerType);
        }
        // The submit listener calls this presenter, so bindEvents clicks depend on initViews
        // having run first.
        presenter = new RegisterPresenter(this);

    }

    /**
     * Type 1 gets a black status bar and a dark title panel. Any other value, including the
     * default 0, gets the light title-bar colours and also recolours the background layout, which
     * type 1 leaves untouched.
     */
    public void applyStyle(int registType) {
        if (registType == 1) {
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
    public void bindEvents() {
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity2.this, ChaoJPHttpActivity.class);
                intent.putExtra("name", "XieYi");
                // The page type sent is the reverse of registerType: 1 becomes 0, and every other
                // value becomes 1.
                if (registerType == 1) {
                    intent.putExtra("type", 0);
                } else {
                    intent.putExtra("type", 1);
                }

                startActivity(intent);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are passed on unvalidated, so any check on an empty name or password
                // happens in the presenter.
                String name = nameInput.getText().toString();
                String password = passwordInput.getText().toString();

                if (registerType == 1) {
                    presenter.register(phone,
                            name,
                            verifyCode,
                            password,
                            storeRole
                    );
                } else {
                    presenter.register(phone,
                            name,
                            verifyCode,
                            password,
                            memberRole
                    );
                }
            }
        });

        // Goes to BeginActivity rather than the previous screen, then finishes so this step leaves
        // the back stack.
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity2.this, BeginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void showStations(List<StationListBean> stationListBeen) {
        // Only the first station is used, so the list must hold at least one entry; its id and
        // name go to NewStoreActivity under "id" and "name".
        if (registerType == 1) {
            Intent intent2 = new Intent(RegisterActivity2.this, NewStoreActivity.class);
            LogUtils.logDebug("ID", "" + stationListBeen.get(0).getId_());
            intent2.putExtra("id", stationListBeen.get(0).getId_());
            intent2.putExtra("name", stationListBeen.get(0).getName_());
            startActivity(intent2);
        } else {
            openAuthentication();
            // Announces the login to RxBus subscribers with an empty payload once the
            // authentication screen has been started.
            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.HAVE_LOGIN, ""));
        }
        // Both branches close this screen, so back navigation cannot return to a finished
        // registration.
        finish();
    }

    @Override
    public void onAutoLoginFailed(String phone) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("phone", phone);
        // Forwards registerType under the key "tpye" for the login screen.
        intent.putExtra("tpye", registerType);
        startActivity(intent);
        finish();
    }

    public void openAuthentication() {
        Intent extra = new Intent(this, AuthenticationActivity.class);
        // The "fromRegister" flag tells AuthenticationActivity that it was opened straight from
        // registration.
        extra.putExtra("fromRegister", true);
        startActivity(extra);
    }

    @Override
    public void finishThis() {
    }

    @Override
    public void cjpError(int errorCode) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here; repeats of a held back key and all other keys fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // 返回键进行的动作

            Intent intent = new Intent(RegisterActivity2.this, BeginActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
