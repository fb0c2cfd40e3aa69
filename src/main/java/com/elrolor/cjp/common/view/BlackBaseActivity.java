/*
 * Replaces BaseActivity's status bar styling with style flag false and a black bar colour, applied
 * in onCreate before initViews.
 */
package com.elrolor.cjp.common.view;

import com.elrolor.cjp.R;
import com.elrolor.cjp.utils.StatusBarUtil;

/**
 * Activity父类
 *
 */
public abstract class BlackBaseActivity extends BaseActivity {

    @Override
    public void setStatus() {
        StatusBarUtil.setStatusBarStyle(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
    }
}
