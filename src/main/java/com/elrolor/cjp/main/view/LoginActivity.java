/*
 * Second step of password login. It shows the phone passed in under "phone", takes a password, and
 * hands the account, password and JPush registration ID to PasswordLoginPresenter, which gets this
 * activity as its ResultCallback. The int extra "tpye" is read once into type. That value then
 * sets the title colours, the back target, the forgot-password extras and where onLoggedIn goes
 * next. After login, onLoggedIn starts the YunXin login and then separately picks the next screen
 * from the external-open params or from type, finishing this activity on every branch.
 */
package com.elrolor.cjp.main.view;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.live.manager.YunXinUserInfoManager;
import com.elrolor.cjp.live.view.AudienceActivity;
import com.elrolor.cjp.main.callback.ResultCallback;
import com.elrolor.cjp.main.helper.ExternalOpenParams;
import com.elrolor.cjp.main.login.PasswordLoginPresenter;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.mine.view.NewStoreActivity;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.login_activity)
public class LoginActivity extends YellowBaseActivity implements ResultCallback {

    @ViewInject(R.id.ll_bg)
    private LinearLayout llBg;
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.tv_login)
    private TextView loginButton;
    @ViewInject(R.id.et_account)
    private EditText accountEdit;
    @ViewInject(R.id.et_password)
    private EditText passwordEdit;
    @ViewInject(R.id.tv_forget)
    private TextView forgetText;
    /**
     * Null until initViews creates it with this activity as the callback; the login click handler
     * uses it.
     */
    private PasswordLoginPresenter presenter;
    /**
     * Phone number from the launching intent. Password reset receives this value, not whatever is
     * now typed in the account field.
     */
    private String phone;
    /**
     * Stays 0 unless the intent carries "tpye". A value of 0 gets the light title style and the
     * plain finish branch after login.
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
        titlePanel.setTitle("登录");
        phone = getIntent().getStringExtra("phone");
        accountEdit.setText(phone);
        // The account field starts without focus or a visible cursor, and focus goes to the
        // password field further down, so typing starts there.
        accountEdit.clearFocus();
        presenter = new PasswordLoginPresenter(this);
        accountEdit.setCursorVisible(false);
        if (getIntent() != null) {
            // The key is "tpye", matching what LoginPhoneActivity.onPhoneRegistered puts; renaming
            // one side alone leaves type at 0.
            type = getIntent().getIntExtra("tpye", 0);
        }
        applyTitleStyle(type);
        passwordEdit.requestFocus();
        // The keyboard request runs 100 ms later on a Timer thread, after passwordEdit has
        // requested focus.
        new Timer().schedule(new TimerTask() {
                                 @Override
                                 public void run() {
                                     InputMethodManager inputManager =
                                             (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                     inputManager.showSoftInput(passwordEdit, 2);
                                     inputManager.toggleSoftInput(2, 1);
                                 }
                             },
                100);
    }

    /**
     * Types 1, 5 and 6 get the black status bar, white title and the second back arrow. Every
     * other value, including 0, gets the light title-bar colours and also tints llBg.
     */
    public void applyTitleStyle(int type) {
        if (type == 1 || type == 5 || type == 6) {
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

    /**
     * peekDecorView returns null before the window's decor exists, and in that case nothing is
     * hidden.
     */
    private void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindEvents() {

        // Clicking the account field reveals its cursor and at the same time hides the keyboard.
        accountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEdit.setCursorVisible(true);// 再次点击显示光标
                hideKeyboard();
            }
        });

        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Back returns to phone entry and passes type under "type", the key
                // LoginPhoneActivity reads, so the same type travels back.
                Intent intent = new Intent(LoginActivity.this, LoginPhoneActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // The account is read from the field, so an edited number replaces the prefilled
                // phone; the JPush registration ID for this device goes along with the
                // credentials.
                String account = accountEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String regId = JPushInterface.getRegistrationID(LoginActivity.this);
                presenter.login(account, password, regId);
            }
        });

        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                Intent intent = new Intent(LoginActivity.this, RestarPassWordActivity.class);
                // Only types 1 and 5 forward type 1 to password reset; type 6 shares the dark
                // title here but forwards nothing.
                if (type == 1 || type == 5) {
                    intent.putExtra("type", 1);
                }
                intent.putExtra("phone", phone);
                startActivity(intent);
                finish();
            }
        });

    }

    @Event({R.id.ll_privacy_policy,
            R.id.ll_user_agreement})
    public void doClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onLoggedIn(long siteId, String siteName, long storeId) {

        // Types 1, 5 and 6 pass true as the first YunXin flag; all other types pass false.
        if (type == 1 || type == 5 || type == 6) {
            YunXinUserInfoManager.create().getYunXinInfoLogin(true, false, new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo param) {

                }

                @Override
                public void onFailed(int code) {
                    // On failure it retries once after one second, switching to the main thread
                    // first. The retry passes no callback, so nothing here reacts if it fails
                    // again.
                    Observable.timer(1000, TimeUnit.MILLISECONDS, Schedulers.io())  //延时1秒
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                       @Override
                                       public void call(Long aLong) {
                                           YunXinUserInfoManager.create().getYunXinInfoLogin(true, false, null);
                                       }
                                   }, new Action1<Throwable>() {
                                       @Override
                                       public void call(Throwable error) {

                                       }
                                   }
                            );
                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        } else {
            YunXinUserInfoManager.create().getYunXinInfoLogin(false, false, new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo param) {

                }

                @Override
                public void onFailed(int code) {
                    // Same single delayed retry as above, with the first flag false.
                    Observable.timer(1000, TimeUnit.MILLISECONDS, Schedulers.io())  //延时1秒
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                       @Override
                                       public void call(Long aLong) {
                                           YunXinUserInfoManager.create().getYunXinInfoLogin(false, false, null);
                                       }
                                   }, new Action1<Throwable>() {
                                       @Override
                                       public void call(Throwable error) {

                                       }
                                   }
                            );
                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
        // External-open params take precedence over type. With at least three entries, entry 0
        // must be a decimal number for Long.parseLong, and entries 1 and 2 go through as strings.
        // For example ["42", a, b] opens the audience screen with 42 as the last argument.
        if (ExternalOpenParams.getParams() != null && ExternalOpenParams.getParams().size() > 2) {
            AudienceActivity.start(this, ExternalOpenParams.getParams().get(1), ExternalOpenParams.getParams().get(2),
                    Long.parseLong(ExternalOpenParams.getParams().get(0)));

            finish();
        }else if (type == 1 || type == 5) {
            // A non-zero storeId goes to the supplier home. 0 means no store yet, so the
            // store-creation screen opens with the site id and name.
            if (storeId != 0) {
                Intent intent = new Intent(this, SupplierMainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, NewStoreActivity.class);
                intent.putExtra("id", siteId);
                intent.putExtra("name", siteName);
                intent.putExtra("from", "BEGIN");
                startActivity(intent);
                finish();
            }
        } else if (type == 3) {
            // Type 3 posts RESETLOGIN with "1" on the RxBus and closes, leaving the next step to
            // its subscribers.
            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.RESETLOGIN, "1"));
            finish();
        } else if (type == 4 || type == 7) {
            // Types 4 and 7 post HAVE_LOGIN with an empty payload instead.
            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.HAVE_LOGIN, ""));
            finish();
        } else {
            // Type 6, 0 and any other value only close this screen.
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Only the first back key event is handled; auto-repeats while the key is held go to the
        // default handling. Returning true consumes the key, so phone entry replaces this screen
        // instead of the default back action running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            hideKeyboard();
            Intent intent = new Intent(LoginActivity.this, LoginPhoneActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
            finish();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

}
