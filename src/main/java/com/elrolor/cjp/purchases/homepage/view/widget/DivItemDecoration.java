/*
 * Adds a fixed gap below each RecyclerView item, optionally skipping the item at adapter position
 * 0.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.xutils.common.util.DensityUtil;

public class DivItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    private boolean skipFirst;

    public DivItemDecoration(int spacing, boolean skipFirst) {
        this.spacing = spacing;
        this.skipFirst = skipFirst;
    }

    /**
     * With accordDensity true, spacing is treated as dp and converted by DensityUtil; otherwise it
     * is used as pixels.
     */
    public DivItemDecoration(int spacing, boolean skipFirst, boolean accordDensity) {
        if (accordDensity) {
            this.spacing = DensityUtil.dip2px(spacing);
        } else {
            this.spacing = spacing;
        }

        this.skipFirst = skipFirst;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int pos = parent.getChildAdapterPosition(view);

        // With skipFirst, only position 0 gets no gap.
        if (!skipFirst || pos != 0) {
            outRect.bottom = spacing;
        }

    }
}
