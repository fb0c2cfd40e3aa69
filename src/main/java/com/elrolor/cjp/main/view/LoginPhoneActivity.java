/*
 * Phone-entry screen guarded by the static ElroLorApplication.sessionCounter, so a second copy
 * started while one is active closes itself at once. initViews reads type and the "auto" flag. An
 * automatic start with type 1 or 5 either keeps the user here with the keyboard up or sends a
 * logged-in user straight to the supplier home or store creation. Both back paths save the flag
 * value and, for types 1 and 5, reopen BeginActivity before closing.
 */
package com.elrolor.cjp.main.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.main.callback.LoadCallback;
import com.elrolor.cjp.main.login.CheckPhonePresenter;
import com.elrolor.cjp.network.TokenValidator;
import com.elrolor.cjp.purchases.mine.view.ChangedentityAcitvity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.mine.view.NewStoreActivity;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Phone-entry step of the login flow. It asks the presenter to check the number, then moves on to
 * LoginActivity (onPhoneRegistered) or RegisterActivity (onRegisterCodeSent).
 */
@ContentView(R.layout.activity_register)
public class LoginPhoneActivity extends YellowBaseActivity implements LoadCallback{

    @ViewInject(R.id.ll_bg)
    private LinearLayout llBg;
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.tv_next)
    private TextView nextButton;
    @ViewInject(R.id.et_phone)
    private EditText phoneEdit;

    private CheckPhonePresenter presenter;
    private String phoneNumber;
    /**
     * From the "auto" extra; false when the extra is absent.
     */
    private boolean autoLogin;
    private int type = 0;

    /**
     * Holds the store id from UserPrefs, read in initViews. A value of 0 sends an already
     * logged-in user to store creation instead of the supplier home.
     */
    private long cachedUserId = 0;

    /**
     * Saved under "flag" on both back paths; nothing shown here changes it from 0.
     */
    private int flag = 0;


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
        // A non-zero counter means another copy is already active, so this copy bumps the counter
        // and closes. Example: the first copy sets it to 1, and a second copy arrives, makes it 2
        // and finishes. Its onDestroy then puts the counter back to 1, still held by the first
        // copy.
        if (ElroLorApplication.sessionCounter != 0) {
            ElroLorApplication.sessionCounter++;
            finish();
            return;
        }
        cachedUserId = UserPrefs.getInstance().getStoreId();

        Intent intent = getIntent();
        if(intent!=null){
            type = intent.getIntExtra("type",0);
            autoLogin = intent.getBooleanExtra("auto",false);
        }
        // type has to be read before this call, because applyTitleStyle tests it and may navigate
        // away immediately.
        applyTitleStyle(autoLogin);
        titlePanel.setTitle("输入手机号");
        presenter = new CheckPhonePresenter(this);
        // Set after any early navigation, so a copy that already called finish still leaves 1 here
        // for its onDestroy to reset to 0.
        ElroLorApplication.sessionCounter = 1;

    }

    private void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void applyTitleStyle(boolean autoLogin) {
        // Only an automatic start with type 1 or 5 gets the dark title and runs
        // navigateAfterCheck; any other start only gets the light style.
        if (autoLogin && (type == 5 || type == 1)) {
            UserPrefs.getInstance();
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
            titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left_2);
            titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.white));
            titlePanel.setBackGround(R.color.color_primary_33);
            navigateAfterCheck();

        } else {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorStatusBarP), 0);
            llBg.setBackgroundResource(R.color.colorTitleBarP);
            titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left);
            titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.black));
            titlePanel.setBackGround(R.color.colorTitleBarP);
        }
    }

    public void navigateAfterCheck() {
        //未登录
        if (TokenValidator.checkPermission(null, 2)) {
            phoneEdit.requestFocus();
            new Timer().schedule(new TimerTask() {
                                     @Override
                                     public void run() {
                                         InputMethodManager inputManager =
                                                 (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                         inputManager.showSoftInput(phoneEdit, 2);
                                         inputManager.toggleSoftInput(2, 1);
                                     }
                                 },
                    100);
        } else {
            if (cachedUserId != 0) {         //选店后跳转
                Intent intent = new Intent(this, SupplierMainActivity.class);
                intent.putExtra("Flags", 1);
                startActivity(intent);
                finish();
            } else {                        //选店前跳转
                // station_id defaults to 0 when it was never saved; the site name passed along is
                // a fixed string, not read from storage.
                long sId = UserPrefs.getInstance().getLong(this, "station_id", 0);
                LogUtils.logDebug("STATION_ID",  sId + "");
                Intent intent = new Intent(this, NewStoreActivity.class);
                intent.putExtra("id", sId);
                intent.putExtra("name", "古镇站");
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void bindEvents() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // The number is trimmed before the presenter checks it. The callbacks re-read and
                // trim the field rather than using phoneNumber.
                phoneNumber = phoneEdit.getText().toString().trim();
                presenter.checkPhone(phoneNumber);
            }
        });

        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 1 and 5 reopen BeginActivity before closing; other types just close.
                // onBackPressed repeats the same steps.
                if (type == 1 || type == 5 ) {
                    Intent intent = new Intent(LoginPhoneActivity.this, BeginActivity.class);
                    startActivity(intent);
                }
                UserPrefs.getInstance().saveLong(LoginPhoneActivity.this, "flag", flag);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Closes any ChangedentityAcitvity instance held by ActivityStack.
        ActivityStack.getInstance().finishActivity(ChangedentityAcitvity.class);
    }

    @Override
    public void onPhoneRegistered() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("phone", phoneEdit.getText().toString().trim());
        // The key is "tpye", which LoginActivity reads; RegisterActivity, by contrast, is given
        // "type".
        intent.putExtra("tpye",type);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        // Reverses initViews: 1 drops to 0, 0 stays 0, and any other value, such as the 2 left by
        // a duplicate, goes back to 1 so the active copy keeps the guard.
        if (ElroLorApplication.sessionCounter == 1) {
            ElroLorApplication.sessionCounter = 0;
        } else if (ElroLorApplication.sessionCounter == 0) {
            ElroLorApplication.sessionCounter = 0;
        } else {
            ElroLorApplication.sessionCounter = 1;
        }
    }


    @Override
    public void onRegisterCodeSent() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("phone", phoneEdit.getText().toString().trim());
        intent.putExtra("type",type);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (type == 1 || type == 5 ) {
            Intent intent = new Intent(this, BeginActivity.class);
            startActivity(intent);
        }
        UserPrefs.getInstance().saveLong(LoginPhoneActivity.this, "flag", flag);
        finish();
    }

}
