/*
 * Draws a 1 px grey divider under each row and lets a provider enlarge the gap below chosen rows.
 * For positions where the provider returns a positive offset, the gap is that many pixels tall and
 * a second 1 px line is drawn on its last pixel row, framing a band. getItemOffsets and onDraw
 * both ask the same provider for the same adapter position, so the reserved space and the drawn
 * lines stay aligned.
 */
package com.elrolor.cjp.purchases.homepage.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HomePageItemDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint, bottomPaint;

    private ItemOffsetProvider offsetProvider;

    public HomePageItemDecoration() {

    }

    /**
     * Each row gets a 1 px gap unless the provider asks for more.
     */
    public HomePageItemDecoration(ItemOffsetProvider provider) {

        this.offsetProvider = provider;

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(Color.parseColor("#FFE3E3E3"));
        dividerPaint.setStyle(Paint.Style.FILL);

        bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);
        bottomPaint.setColor(Color.parseColor("#FFE3E3E3"));
        bottomPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // This can be RecyclerView.NO_POSITION (-1) for a row being removed, and it is passed to
        // the provider unchanged.
        int position = parent.getChildAdapterPosition(view);

        if (offsetProvider != null) {
            // An offset of 0 becomes the default 1 px; any other value, negative included, is used
            // as is. For example, 20 reserves 20 px.
            outRect.bottom = offsetProvider.getOffset(position) != 0 ? offsetProvider.getOffset(position) : 1;
        } else {
            outRect.bottom = 1;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        // Lines span the content width inside the RecyclerView's horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {

            if (offsetProvider != null) {

                int offset = offsetProvider.getOffset(parent.getChildAdapterPosition(parent.getChildAt(i)));
                if (offset > 0) {
                    // 有底部增高部分
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // For example, with a child bottom of 500, no margin and an offset of 20, the
                    // lines fill rows 500 to 501 and 519 to 520, the first and last pixel rows of
                    // the reserved gap.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + 1;

                    int bottomTop = bottom + offset - 2;
                    int bottomBottom = bottom + offset - 1;

                    canvas.drawRect(left, top, right, bottom, dividerPaint);
                    canvas.drawRect(left, bottomTop, right, bottomBottom, dividerPaint);
                } else {
                    // 没有底部增高部分
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + 1;

                    canvas.drawRect(left, top, right, bottom, dividerPaint);
                }
            } else {
                // 没有底部增高部分
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + 1;

                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }

    }

    /**
     * Returns the bottom gap in pixels for an adapter position; 0 or less gives the single default
     * line.
     */
    public interface ItemOffsetProvider {
        public int getOffset(int position);
    }
}
