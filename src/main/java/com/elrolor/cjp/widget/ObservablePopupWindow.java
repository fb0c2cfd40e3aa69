/*
 * A PopupWindow that tells an optional listener when it is shown or dismissed. showAtLocation and
 * the four-argument showAsDropDown call onShow after the window appears, and dismiss calls
 * onDismiss after it closes. With no listener set, it behaves like a plain PopupWindow.
 */
package com.elrolor.cjp.widget;

import android.view.View;
import android.widget.PopupWindow;

public class ObservablePopupWindow extends PopupWindow {

    private OnShowDismissListener popupListener;

    public ObservablePopupWindow() {
        super();
    }

    public ObservablePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setPopupListener(OnShowDismissListener listener) {
        this.popupListener = listener;
    }

    @Override
    public void dismiss() {
        // super runs first, so onDismiss sees the window already closed; each dismiss call reaches
        // the listener, even if the window was not showing.
        super.dismiss();
        if (popupListener != null) {
            popupListener.onDismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Notifies only after super has shown the window.
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        if (popupListener != null) {
            popupListener.onShow();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // This and the one-argument form reach the four-argument one, which tells the listener.
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (popupListener != null) {
            popupListener.onShow();
        }
    }

    /**
     * Callbacks run on the thread that shows or dismisses the window, right after the matching
     * PopupWindow call.
     */
    public interface OnShowDismissListener {
        void onShow();
        void onDismiss();
    }

}
