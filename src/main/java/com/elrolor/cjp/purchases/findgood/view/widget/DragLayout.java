/*
 * A two-page vertical pager in which the first child is the upper page and the second child is
 * laid out one top-child height below it. ViewDragHelper moves whichever child is grabbed, and
 * moveChildren then shifts the other child so the gap between them stays slideDistance. On
 * release, velocity or distance decides whether the dragged child settles on the next or previous
 * page, and the listener is told. Interception needs both a vertical scroll from the gesture
 * detector and the helper's consent, and lastTop is saved on each ACTION_DOWN for the release
 * test.
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 拖拽控制布局，只布局前两个子View
 */
@SuppressLint("NewApi")
public class DragLayout extends ViewGroup {

    private View topView;

    private View bottomView;

    /**
     * Measured height of the top child, set in onLayout; the bottom child's top is always kept
     * this far below the top child's top.
     */
    private int slideDistance;

    /**
     * Top of topView at the last ACTION_DOWN: 0 means the gesture began on the first page,
     * -slideDistance means it began on the second.
     */
    private int lastTop;

    private DragListener dragListener;

    private final ViewDragHelper dragHelper = ViewDragHelper.create(this, 10f, new DragCallback());

    private GestureDetectorCompat gestureDetector;

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP);
        gestureDetector = new GestureDetectorCompat(context, new ScrollGestureListener());
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        topView = getChildAt(0);
        bottomView = getChildAt(1);
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation started by smoothSlideViewTo one step per frame until the
        // helper reports it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Realigns the child that was not dragged. Example: slideDistance 1000, topView dragged to
     * -300, bottomView still at 800 gives offset 1000 - 300 - 800 = -100, moving bottomView to
     * 700.
     */
    private void moveChildren(int directionFlag, int top) {
        if (directionFlag == FLAG_UP_DOWN) {
            int offest = slideDistance + topView.getTop() - bottomView.getTop();
            bottomView.offsetTopAndBottom(offest);
        } else if (directionFlag == FLAG_DOWN_UP) {
            int offest = bottomView.getTop() - slideDistance - topView.getTop();
            topView.offsetTopAndBottom(offest);
        }
        invalidate();
    }

    /**
     * Picks the settle target; finalTop 0 returns the child to where it started. Example: topView
     * released at -150 with a slow fling and lastTop 0 passes -150 < -100, so it settles at
     * -slideDistance and onDragNext fires before the animation starts.
     */
    private void releaseChild(View releasedChild, float yvel) {
        int finalTop = 0;
        if (releasedChild == topView) {
            if (yvel < -100 || (lastTop == 0 && topView.getTop() < -100)) {
                finalTop = -slideDistance;
                if (dragListener != null) dragListener.onDragNext();
            }
        } else {
            if (yvel > 100 || (lastTop == -slideDistance && releasedChild.getTop() > 100)) {
                finalTop = slideDistance;
                if (dragListener != null) dragListener.onDragPre();
            }
        }
        if (dragHelper.smoothSlideViewTo(releasedChild, 0, finalTop)) {
            ViewCompat.postInvalidateOnAnimation(DragLayout.this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While topView sits part way between the two pages, no new gesture is intercepted, so a
        // settle in progress is left alone.
        if (topView.getBottom() > 0 && topView.getTop() < 0) {  //省去中间状态的交互，主要是使用惯性滚动时候的抖动
            return false;
        }
        boolean scroll = gestureDetector.onTouchEvent(event);
        boolean drag = false;
        try {
            // An exception thrown here is swallowed and leaves drag false, so the event is not
            // intercepted.
            drag = dragHelper.shouldInterceptTouchEvent(event);
        } catch (Exception exception) {
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The helper gets the DOWN event so it has the starting pointer if a later MOVE is
            // intercepted.
            dragHelper.processTouchEvent(event);
            lastTop = topView.getTop();
        }
        return drag && scroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning true keeps the rest of the gesture coming to this view so the helper can
        // follow it.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int measuredHeight;
        // With topView at 0 both children are laid out full size at the origin, and then
        // bottomView is pushed down by the top child's height. Otherwise the current drag offsets
        // are kept and only the width is reapplied.
        if (topView.getTop() == 0) {
            measuredHeight = topView.getMeasuredHeight();
            topView.layout(0, 0, r - l, b - t);
            bottomView.layout(0, 0, r - l, b - t);
            this.slideDistance = measuredHeight;
            bottomView.offsetTopAndBottom(slideDistance);
        } else {
            topView.layout(0, topView.getTop(), r - l, topView.getBottom());
            bottomView.layout(0, bottomView.getTop(), r - l, bottomView.getBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this view's own specs, and this view takes the spec sizes as
        // its own.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec, 0),
                resolveSize(height, heightMeasureSpec, 0));
    }

    /**
     * Same rule as View.resolveSizeAndState. Example: AT_MOST 500 with size 600 gives 500 with
     * MEASURED_STATE_TOO_SMALL set, and EXACTLY always gives the spec size.
     */
    public static int resolveSize(int size, int measureSpec, int childState) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = (specSize < size) ?
                        (specSize | MEASURED_STATE_TOO_SMALL) : size;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result | (childState & MEASURED_STATE_MASK);
    }

    public void setNextPageListener(DragListener listener) {
        this.dragListener = listener;
    }

    public interface DragListener {

        void onDragNext();

        void onDragPre();
    }

    private final static int FLAG_UP_DOWN = 1;

    private final static int FLAG_DOWN_UP = 2;

    private class DragCallback extends ViewDragHelper.Callback {

        private int dragRemainder;

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx,
                                          int dy) {
            // The child that moved decides which of the two follows it.
            int movePositionFlag = changedView == bottomView ? FLAG_DOWN_UP : FLAG_UP_DOWN;
            moveChildren(movePositionFlag, top);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A range above zero lets the helper treat vertical moves as drags of the captured
            // child.
            return 1;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            releaseChild(releasedChild, yvel);
        }

        /**
         * First stops topView from moving below 0 and bottomView from moving above 0. Then the
         * child moves only a third of the finger travel, with the leftover carried to the next
         * call. Example: child at -10, requested -20, remainder 0 gives delta -10, remainder -1
         * and a result of -13.
         */
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (child == topView) {
                if (top > 0) top = 0;
            } else if (child == bottomView) {
                if (top < 0) top = 0;
            }
            int delta = top - child.getTop() + dragRemainder;
            dragRemainder = delta % 3;
            return child.getTop() + delta / 3;
        }
    }


    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A move counts as a scroll only when it is more vertical than horizontal, and that
            // result gates interception in onInterceptTouchEvent.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }

}
