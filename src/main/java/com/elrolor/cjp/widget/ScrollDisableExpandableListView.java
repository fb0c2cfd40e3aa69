/*
 * An ExpandableListView that swallows every ACTION_MOVE, so neither the list nor its rows see
 * drags. An up or cancel event is forwarded only when it lands on the same row where the press
 * began. setHeightToContent sizes the view to the summed measured heights of its rows plus
 * dividers, so every row fits without the list scrolling.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

/**
 * 防止ExpandableListView的item滑动
 */
public class ScrollDisableExpandableListView extends ExpandableListView {


    public ScrollDisableExpandableListView(Context context) {
        super(context);
    }

    public ScrollDisableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisableExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The row position under the finger at the last ACTION_DOWN, from pointToPosition. It is
     * INVALID_POSITION when the press started outside any row.
     */
    private int lastDownPosition;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isGoOn = true;
        switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastDownPosition = this.pointToPosition((int) ev.getX(), (int) ev.getY());
                isGoOn = super.dispatchTouchEvent(ev);
                break;
            // Move events are not dispatched, and the method returns the initial true.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int itemNum = this.pointToPosition((int) ev.getX(), (int) ev.getY());
                // If the press went down on row 2 and ends over row 4, the up or cancel is not
                // dispatched at all. The pressed state is cleared and true is returned.
                if(itemNum != lastDownPosition){
                    setPressed(false);
                    invalidate();
                    return isGoOn;
                }
                isGoOn = super.dispatchTouchEvent(ev);
                break;
            default:
                isGoOn = super.dispatchTouchEvent(ev);
                break;
        }
        return isGoOn;
    }
    /**
    * 获取当前ListView的实际高度（解决ScrollView嵌套ListView显示不全问题）
     */
    public  void setHeightToContent(){
        ListAdapter adapter = this.getAdapter();
        if (adapter ==  null) {
            return;
        }
        // Each row is built fresh from the adapter and measured with specs of 0, which means
        // UNSPECIFIED, so it reports its natural height.
        int totalHeight = 0;
        for (int i = 0, len =  adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, this);
            listItem.measure(0, 0);
            totalHeight +=  listItem.getMeasuredHeight();
        }
        // The view must already have layout params, from its parent or set directly, because the
        // height is written into that object.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // Dividers sit only between rows, so n rows add n-1 divider heights. For example, 3 rows
        // of 40px with a 1px divider give 122px, and an empty adapter gives 0.
        params.height = totalHeight + (this.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        //当params.height没有指定确值时，以下设置listview的高度无效
        this.setLayoutParams(params);
    }
}
