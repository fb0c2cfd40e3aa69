/*
 * A ScrollView that shares vertical gestures with its parent. On ACTION_DOWN it notes whether it
 * is at the top or bottom and blocks the parent from intercepting. The first move past the touch
 * slop decides who gets the gesture: pulling further past the edge it is already at releases the
 * parent and stops this view's own handling; any other move keeps the gesture here.
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 处理上下滑动的冲突：如果已滚动到顶部或者底部，则交给父容器处理，否则自己处理
 */

public class GoodsDetailScrollView extends ScrollView {

    private float lastTouchY;
    /**
     * Replaced in the constructor by the system's scaled touch slop.
     */
    private int touchSlop = 4;
    /**
     * RESET until the first move past the slop, then SCROLLING or OUT for the rest of the gesture.
     */
    private int touchState;
    /**
     * Sampled only on ACTION_DOWN, so reaching an edge partway through a gesture does not hand it
     * over until the next touch.
     */
    boolean atBottom, atTop;

    public GoodsDetailScrollView(Context context) {
        this(context, null);
    }

    public GoodsDetailScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsDetailScrollView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A clickable child takes the ACTION_DOWN, so later moves still pass through
        // onInterceptTouchEvent, where the hand-off is decided.
        getChildAt(0).setClickable(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getRawY();
            atBottom = isAtBottom();
            atTop = isAtTop();
            touchState = TOUCH_STATE_RESET;
            getParent().requestDisallowInterceptTouchEvent(true);   //不允许父容器拦截

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchState == TOUCH_STATE_RESET) {

                // Positive when the finger has moved up, which would scroll the content toward the
                // bottom.
                float deltaY = lastTouchY - ev.getRawY();

                if (Math.abs(deltaY) > touchSlop) {

                    if (deltaY > 0 && atBottom) {
                        touchState = TOUCH_STATE_OUT;
                        getParent().requestDisallowInterceptTouchEvent(false);   //给父容器interept的权利
                        return true;
                    } else if (deltaY < 0 && atTop) {
                        touchState = TOUCH_STATE_OUT;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    } else {
                        touchState = TOUCH_STATE_SCROLLING;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once handed to the parent, this view ignores the rest of the gesture.
        if (touchState == TOUCH_STATE_OUT) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtBottom() {
        // Counts as the bottom when within 2 px of the full scroll range.
        return getScrollY() + getMeasuredHeight() >= computeVerticalScrollRange() - 2;
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    private final static int TOUCH_STATE_RESET = 0x0;

    private final static int TOUCH_STATE_SCROLLING = 0x1;

    private final static int TOUCH_STATE_OUT = 0x2;
}
