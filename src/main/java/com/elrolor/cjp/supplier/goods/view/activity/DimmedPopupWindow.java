/*
 * A PopupWindow that, before every show call, sets its content view, full-width and wrap-content
 * sizing, focus, touch, animation style and a transparent background. It then lowers the host
 * activity's window alpha to 0.5, and a dismiss listener installed in the same step brings it back
 * to 1.0. The view passed to setAnchorView becomes the popup's content, so it has to be set before
 * any show call.
 */
package com.elrolor.cjp.supplier.goods.view.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elrolor.cjp.R;

public class DimmedPopupWindow extends PopupWindow {
    /**
     * Only assigned in the constructor from an Activity, so the casts to Activity in applyLayout
     * hold.
     */
    private Context activityContext;

    private View anchorView;

    public DimmedPopupWindow(Activity context) {
        super(context);
        activityContext = context;
    }

    public DimmedPopupWindow setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    @Override
    public void showAsDropDown(View anchor) {
        applyLayout();
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        applyLayout();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        applyLayout();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        applyLayout();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Runs again on every show, so a content view replaced through setAnchorView is picked up; the
     * dimming is done on the activity window, not inside the popup.
     */
    private void applyLayout() {
        setContentView(anchorView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.popwin_anim);
        setBackgroundDrawable(new ColorDrawable(0));

        setWindowAlpha((Activity) activityContext, 0.5f);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) activityContext, 1.0f);
            }
        });
    }

    /**
     * Reads the window's current attributes, changes only alpha, and writes them back with
     * setAttributes so the change takes effect.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
