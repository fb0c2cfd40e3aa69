/*
 * A ListView that drops every ACTION_MOVE, so the list never scrolls by dragging. It forwards up
 * and cancel events only when the finger is over the row it went down on. setHeightToContent sets
 * the height to the rows' natural heights plus dividers.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ScrollDisableListView extends ListView {
    public ScrollDisableListView(Context context) {
        super(context);
    }

    public ScrollDisableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The position returned by pointToPosition at the last ACTION_DOWN. It is INVALID_POSITION if
     * the press began outside any row.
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
            // Moves are consumed here without being passed to super, and the method returns true.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int itemNum = this.pointToPosition((int) ev.getX(), (int) ev.getY());
                // A release or cancel over a different row, such as down on row 0 and up on row 1,
                // is not dispatched. Only the pressed state is cleared and the view redrawn.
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
        // Each row is created anew from the adapter and measured with UNSPECIFIED specs, since 0
        // encodes that mode, giving its unconstrained height.
        int totalHeight = 0;
        for (int i = 0, len =  adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, this);
            listItem.measure(0, 0);
            totalHeight +=  listItem.getMeasuredHeight();
        }
        // This needs existing layout params, because their height field is overwritten.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // n rows have n-1 dividers between them. For example, 2 rows of 50px with a 2px divider
        // give 102px, and Math.max keeps 0 rows at 0.
        params.height = totalHeight + (this.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        //当params.height没有指定确值时，以下设置listview的高度无效
        this.setLayoutParams(params);
    }
}
