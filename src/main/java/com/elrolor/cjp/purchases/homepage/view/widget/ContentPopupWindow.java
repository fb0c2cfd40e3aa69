/*
 * Wraps one PopupWindow together with the activity it dims. showAtLocation lowers the activity
 * window's alpha to 0.5 before showing, and the dismiss listener set in the constructor restores 1
 * however the popup closes: dismiss(), an outside touch or the back key. Content comes through
 * withContentView, which returns the wrapper so a call to it can be chained onto construction.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Full-width popup for a content view (share panels, take-book choosers, ads). While it shows, the
 * activity behind it is dimmed; dismissing it lights the activity again.
 */
public class ContentPopupWindow {

    private Activity activity;
    private PopupWindow popupWindow;

    public ContentPopupWindow(Activity activity) {
        this.activity = activity;
        // Full screen width; the height follows the content view.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background lets outside touches and the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal path, so the dim never outlasts the popup.
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the content and returns this window, so creation and content go in one statement.
     */
    public ContentPopupWindow withContentView(View contentView) {
        popupWindow.setContentView(contentView);
        return this;
    }

    public void setAnimStyle(int animStyle) {
        popupWindow.setAnimationStyle(animStyle);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Dims before showing; the window is restored only by the dismiss listener.
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void setBackgroundAlpha(float alpha) {
        // With no activity or no window, alpha is left as it is and showing or dismissing still
        // works.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // alpha applies to the whole activity window: 0.5 is half transparent, 1 fully opaque.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
