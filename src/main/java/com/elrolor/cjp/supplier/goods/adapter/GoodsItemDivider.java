/*
 * Item decoration that leaves a 20-pixel gap after every child. In vertical orientation it fills
 * that gap with a background band whose last 2 pixels are drawn as a line. getItemOffsets reserves
 * the space and onDraw paints into it, and both rely on the same value of 20. The orientation is
 * checked when the decoration is built and whenever it is changed.
 */
package com.elrolor.cjp.supplier.goods.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolor.cjp.R;

public class GoodsItemDivider extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private Paint backgroundPaint;
    private Context context;

    private int orientation;

    public GoodsItemDivider(Context context, int orientation) {
        this.context = context;

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // Fills the whole gap, and is then partly covered by the line paint.
        backgroundPaint.setColor(ContextCompat.getColor(this.context,R.color.normal_bg));
        backgroundPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(ContextCompat.getColor(this.context,R.color.color_primary_e3));
        dividerPaint.setStyle(Paint.Style.FILL);

        setOrientation(orientation);
    }

    public void setOrientation(int orientation){
        // Only RecyclerView.HORIZONTAL or VERTICAL is accepted; any other value throws.
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL){
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Horizontal lists go to drawVerticalDivider and vertical lists to drawHorizontalDivider.
        if (orientation == LinearLayoutManager.HORIZONTAL){
            drawVerticalDivider(c,parent,state);
        }else{
            drawHorizontalDivider(c,parent,state);
        }
    }

    /**
     * Example: a child whose bottom is 300 with no bottom margin gets a background band from 300
     * to 320 and a line from 318 to 320, spanning the list's width inside its padding. dividerSize
     * must match the 20 in getItemOffsets, or the band would cover the next item or leave part of
     * the gap unpainted.
     */
    public void drawHorizontalDivider(Canvas c, RecyclerView parent, RecyclerView.State state){
        int dividerSize = 20;
        final int lineSize = 2;

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();

        for (int i=0; i<childSize; i++){
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;

            c.drawRect(left,top,right,bottom,backgroundPaint);
            c.drawRect(left,top+dividerSize-lineSize,right,bottom,dividerPaint);
        }
    }

    public void drawVerticalDivider(Canvas c, RecyclerView parent, RecyclerView.State state){

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Reserves 20 pixels to the right of every item in horizontal lists and below it in
        // vertical lists, the last item included.
        if (orientation == LinearLayoutManager.HORIZONTAL){
            outRect.set(0,0,20,0);
        }else {
            outRect.set(0,0,0,20);
        }
    }
}
