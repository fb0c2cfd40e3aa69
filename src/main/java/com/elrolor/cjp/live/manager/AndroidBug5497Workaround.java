/*
 * assistActivity creates an instance that stays alive only through the global layout listener it
 * registers on the activity's content child. On each layout pass it measures the visible window
 * frame. When that height changes, it sets the child's height to match and requests a new layout.
 * Call it after the content view is set, because it needs the content child to exist.
 */
package com.elrolor.cjp.live.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（或透明状态栏）界面弹出软键盘时 adjustResize 不生效的问题（Android issue 5497）：
 * 按可见区域的高度调整内容视图的高度，让输入框留在键盘上方。
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // Without a content child nothing is registered, and the helper has no effect.
        if (mChildOfContent == null) {
            return;
        }
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always applies a height.
        // Later passes do nothing unless the visible height has changed, which also keeps the
        // requestLayout below from looping.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A shrink of more than a quarter of the root height counts as the keyboard. For
            // example, with a root of 1920 and a visible height of 1000, the difference of 920 is
            // above 480, so the height becomes 1000; a visible height of 1860 gives a difference
            // of 60, so the height goes back to 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame leaves out whatever covers the window, such as the status bar and the
        // keyboard.
        return r.bottom - r.top;
    }
}
