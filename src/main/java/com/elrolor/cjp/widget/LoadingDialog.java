/*
 * Builds a small centred dialog with a spinner and an optional message, and keeps the one on
 * screen in a static field so any code can close it without holding a reference. Instances only
 * carry the context and message from create to show. The many setter and dismiss names all route
 * to setMessage and the static dismiss. show always closes the previous dialog first, even when it
 * then declines to show a new one.
 */
package com.elrolor.cjp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading indicator with a message. Only one is shown at a time: show() replaces the one showing,
 * and the static dismiss calls close it.
 */
public class LoadingDialog {
    /**
     * Shared by all instances; it holds the only dialog this class treats as open, and is null
     * after dismiss.
     */
    private static Dialog current;

    private final Context context;
    private String message;

    private LoadingDialog(Context context) {
        this.context = context;
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public static LoadingDialog createDialog(Context context) {
        return create(context);
    }

    public static LoadingDialog with(Context context) {
        return create(context);
    }

    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public LoadingDialog setText(String message) {
        return setMessage(message);
    }

    public LoadingDialog setLoadingText(String message) {
        return setMessage(message);
    }

    public LoadingDialog setTip(String message) {
        return setMessage(message);
    }

    public LoadingDialog withMessage(String message) {
        return setMessage(message);
    }

    public void show() {
        dismiss();
        // A null context or a finishing activity cannot host a window, so nothing is shown and
        // current stays null.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
        layout.addView(new ProgressBar(context));
        // A null or empty message shows the spinner alone.
        if (message != null && message.length() > 0) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            layout.addView(text);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // The transparent window background leaves only the layout's own translucent box visible.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable: back and outside taps do not close it, so callers must call dismiss when
        // their work ends or fails.
        dialog.setCancelable(false);
        dialog.show();
        current = dialog;
    }

    public static void dismiss() {
        if (current != null) {
            try {
                if (current.isShowing()) current.dismiss();
            } catch (Exception e) {
                // the window of a finished activity is already gone
            }
            // current is cleared even when dismiss threw, so the next show starts fresh.
            current = null;
        }
    }

    public static void dismissDialog() {
        dismiss();
    }

    public static void dismissLoading() {
        dismiss();
    }

    public static void closeDialog() {
        dismiss();
    }
}
