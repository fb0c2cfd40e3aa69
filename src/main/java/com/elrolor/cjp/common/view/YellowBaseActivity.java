/*
 * Replaces BaseActivity's status bar styling with style flag false and the colorStatusBarP colour,
 * applied in onCreate before initViews.
 */
package com.elrolor.cjp.common.view;

import com.elrolor.cjp.R;
import com.elrolor.cjp.utils.StatusBarUtil;

/**
 * Activity父类
 *
 */
public abstract class YellowBaseActivity extends BaseActivity {

    @Override
    public void setStatus() {
        StatusBarUtil.setStatusBarStyle(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorStatusBarP), 0);
    }
}
