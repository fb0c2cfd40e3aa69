/*
 * RecyclerView decoration that adds a fixed pixel gap to one or two sides of each item. The sides
 * are chosen by the layout manager kind, an orientation code and a vertical flag. Instances are
 * set up through the nested Builder, which converts a dp spacing to pixels before storing it.
 * Grids, and any manager that is not a LinearLayoutManager, get gaps on two sides, while plain
 * linear lists get one.
 */
package com.elrolor.cjp.common.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

import org.xutils.common.util.DensityUtil;

public class SuperItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels for each decorated side. It defaults to 10 px until Builder.spacing replaces
     * it.
     */
    private int spacing = 10;
    /**
     * Orientation code: 2 picks one set of sides and any other value picks the other set.
     */
    private int orientation = 2;
    private boolean vertical = false;
    /**
     * Positions mapped to true get no offsets. A null map, or a missing or false entry, leaves the
     * item decorated.
     */
    private Map<Integer, Boolean> excludedPositions;

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    private void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    private void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        // The null check comes before unboxing, because get returns null for an absent key and
        // unboxing that null would throw.
        if (excludedPositions != null && excludedPositions.get(position) != null && excludedPositions.get(position)) {
            return;
        }
        // Without a layout manager, no offsets are set.
        if (parent.getLayoutManager() == null) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so it is tested explicitly to send grids
        // to the two-sided branch.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager) || parent.getLayoutManager() instanceof GridLayoutManager) {
            // For example, orientation 2 with vertical true sets right and top gaps, and with
            // vertical false sets bottom and right gaps.
            if (orientation == 2) {
                if (vertical) {
                    outRect.right = spacing;
                    outRect.top = spacing;
                } else {
                    outRect.bottom = spacing;
                    outRect.right = spacing;
                }
            } else {
                if (vertical) {
                    outRect.bottom = spacing;
                    outRect.left = spacing;
                } else {
                    outRect.bottom = spacing;
                    outRect.right = spacing;
                }
            }
        } else {
            // Linear lists get one side only. For example, orientation 2 with vertical false puts
            // the gap below each item.
            if (orientation == 2) {
                if (vertical) {
                    outRect.top = spacing;
                } else {
                    outRect.bottom = spacing;
                }
            } else {
                if (vertical) {
                    outRect.left = spacing;
                } else {
                    outRect.right = spacing;
                }
            }
        }
    }

    public static class Builder {
        private SuperItemDecoration decoration;

        public Builder() {
            decoration = new SuperItemDecoration();
        }

        public Builder orientation(int orientation) {
            decoration.setOrientation(orientation);

            return this;
        }

        /**
         * Takes dp and stores pixels via DensityUtil.dip2px. For example, 5 dp on a density-3
         * screen becomes roughly 15 px.
         */
        public Builder spacing(float spacing) {
            decoration.setSpacing(DensityUtil.dip2px(spacing));

            return this;
        }

        public Builder vertical(boolean vertical) {
            decoration.setVertical(vertical);
            return this;
        }

        /**
         * Returns the same instance the builder mutates, so builder calls made after build still
         * change it.
         */
        public SuperItemDecoration build() {
            return decoration;
        }
    }
}
