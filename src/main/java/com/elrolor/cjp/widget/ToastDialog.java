/*
 * An AlertDialog that shows one message from the view_toast layout and closes itself two seconds
 * after each show. The text is copied into the view during show(), so setMessage must come before
 * show() to take effect.
 */
package com.elrolor.cjp.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.elrolor.cjp.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ToastDialog extends AlertDialog {
    private String message;
    private TextView messageView;

    public ToastDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_toast);
    }

    public ToastDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Looked up after super.show(), since that first show runs onCreate, which sets the
        // content view.
        messageView = (TextView) findViewById(R.id.tv_toast_msg);
        messageView.setText(message);
        // Dismiss automatically after two seconds, also on error
        Observable.timer(2000L, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The subscription is not kept. Each show starts its own timer, so a
                        // dialog shown again within two seconds is closed by the earlier timer.
                        ToastDialog.this.dismiss();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastDialog.this.dismiss();
                    }
                });

    }
}
