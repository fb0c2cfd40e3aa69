/*
 * GridLayoutManager that takes its height from its rows instead of the parent's size. onMeasure
 * measures the first item of each row through measureChild and sums those heights. When the sum is
 * below the height spec, it reports that sum, or the full spec size in EXACTLY mode. Otherwise it
 * uses GridLayoutManager's normal measuring. Each row is assumed to be as tall as its first item.
 */
package com.elrolor.cjp.common.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapHeightGridLayoutManager extends GridLayoutManager {


    /**
     * Scratch output for measureChild: [0] is width and [1] is height, both including margins.
     */
    private int[] childSizes = new int[2];

    private int spanCount;

    /**
     * The span count is kept here because onMeasure steps through positions one row at a time.
     */
    public WrapHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        this.spanCount=spanCount;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int measuredHeight = 0;
        // For 7 items and 3 spans, positions 0, 3 and 6 are measured, giving three row heights.
        int i=0;
        // measure the first item of every row and sum up the row heights
        while (i<getItemCount()){
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSizes);
            measuredHeight+=childSizes[1];
            i+=spanCount;
        }
        // For example, rows of 100, 100 and 80 against a heightSize of 500 give 280, so the list
        // reports 280 unless the mode is EXACTLY.
        if(measuredHeight<heightSize){
            switch (heightMode) {
                // EXACTLY falls through after raising the height to the spec size; UNSPECIFIED and
                // AT_MOST keep the summed height.
                case View.MeasureSpec.EXACTLY:
                    measuredHeight=heightSize;
                case View.MeasureSpec.UNSPECIFIED:
                default:
            }
            setMeasuredDimension(widthSize, measuredHeight);
        }else{
            // When the rows fill the available height, the normal grid measuring is used, so the
            // list can scroll.
            super.onMeasure(recycler,state,widthSpec,heightSpec);
        }

    }

    /**
     * Borrows the view for a position from the recycler, measures it against the given specs minus
     * padding and decoration, writes its size with margins into measuredDimension, and then
     * recycles it. Any exception is swallowed and leaves measuredDimension holding the previous
     * child's size.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        try {
            View view = recycler.getViewForPosition(position);
            super.measureChildWithMargins(view,0,0);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom() + getPaddingBottom() + getDecoratedBottom(view), p.height);

                view.measure(childWidthSpec, childHeightSpec);
                measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
                measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
                recycler.recycleView(view);
            }
        } catch (Exception e) {
        }
    }

}
