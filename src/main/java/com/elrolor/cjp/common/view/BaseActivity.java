/*
 * Common base for screens: onCreate runs xUtils view injection, pushes the activity onto
 * ActivityStack, applies the overridable setStatus styling and then calls the subclass hooks
 * initViews, bindEvents and initData in that order, so every hook can rely on injected views.
 * Subscriptions registered through addSubscription are unsubscribed in onDestroy, which also
 * removes the activity from the stack. It further adds slide transitions to startActivity and
 * finish, analytics session calls in onResume and onPause, and a loading dialog.
 */
package com.elrolor.cjp.common.view;

import android.content.Intent;
import android.os.Bundle;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.main.view.BeginActivity;
import com.elrolor.cjp.main.view.GuideActivity;
import com.elrolor.cjp.main.view.SplashActivity;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity父类
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Created lazily by addSubscription and stays null if nothing is ever added.
     */
    protected CompositeSubscription mSubscriptions;

    public abstract void initViews();

    public abstract void bindEvents();

    public abstract void initData();

    public abstract String getName();

    public abstract boolean isBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A splash instance whose intent has FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once and
        // returns before injection, stacking or any init hook runs.
        if (this instanceof SplashActivity && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        x.view().inject(this);
        ActivityStack.getInstance().push(this);
        setStatus();
        initViews();
        bindEvents();
        initData();
    }

    public void setStatus() {
        StatusBarUtil.setStatusBarStyle(this, true);
    }


    private boolean ignore() {
        if (this instanceof BeginActivity ||
                this instanceof GuideActivity ||
                this instanceof SplashActivity) {
            return true;
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition takes effect only right after startActivity or finish, hence
        // its place after the super call; only this one-argument startActivity gets the slide.
        inAnmin();

    }

    protected void inAnmin() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        unSub();
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish so the exit slide applies to this closing activity.
        exitAnmin();
    }

    protected void exitAnmin() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void addSubscription(Subscription s) {
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
        mSubscriptions.add(s);
    }

    /**
     * Once a CompositeSubscription is unsubscribed, RxJava unsubscribes anything later added to it
     * immediately, so addSubscription after onDestroy keeps nothing running.
     */
    protected synchronized void unSub() {
        if (mSubscriptions != null) {
            if (!mSubscriptions.isUnsubscribed()) {
                mSubscriptions.unsubscribe();
            }
        }
    }

    public void showLoading(String msg) {
        LoadingDialog.with(this).withMessage(msg).show();
    }

    public void dismissLoading() {
        LoadingDialog.closeDialog();
    }

}
