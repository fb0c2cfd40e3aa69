/*
 * A ListView-based picker wheel that shows wheelSize rows and treats the middle row as the
 * selected one. setData hands the labels to the inner WheelAdapter. The adapter pads the list with
 * blank rows above and below, or, in cycle mode, reports Integer.MAX_VALUE rows and wraps
 * positions with a modulo. During scrolling, the scroll listener calls updateSelection, which
 * works out the middle row's adapter position, notifies the selection listener and restyles the
 * visible rows; when scrolling stops it eases the list until a row edge lines up with the top.
 * refreshLayout writes getLayoutParams().height, so setData and setWheelSize need layout params to
 * be already set on the view.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.cjp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple Wheel
 *
 */
public class CycleWheelView extends ListView {

    public static final String TAG = CycleWheelView.class.getSimpleName();

    public static final int DEFAULT_LABEL_COLOR = Color.parseColor("#747474"); //默认分割线颜色
    public static final int MASK_COLOR = Color.parseColor("#3e4043");                         //默认背景颜色


    public static final int HIGHLIGHT_COLOR = Color.parseColor("#faa91c");             //默认选中行的背景颜色


    /**
     * Single adapter instance; refreshLayout and setCycleEnable reuse it rather than replacing it.
     */
    public WheelAdapter adapter;

    /**
     * The list as passed to setData; the adapter keeps its own copy, while getSelectLabel and
     * toCyclePosition read this one.
     */
    public List<String> labels;

    /**
     * Read by index in parallel with labels by getSelectLabelId, so it should hold one id per
     * label.
     */
    public List<Long> labelIds;

    /**
     * Both ids are fixed in init and shared by the adapter's rows and by measureItemHeight.
     */
    public int labelViewId;
    public int itemLayoutRes;
    /**
     * Row height in pixels, set by refreshLayout; until then it is 0.
     */
    public int itemHeight;
    /**
     * Created on the constructing thread; setSelection posts to it so the jump runs after pending
     * layout work.
     */
    public Handler handler;
    /**
     * Adapter position of the middle row as last computed by updateSelection; it starts at 0,
     * which getSelection treats as "not yet computed".
     */
    public int currentPosition;
    public OnWheelItemSelectedListener wheelItemSelectedListener;


    public int labelSelectColor = Color.WHITE;
    public int labelColor = Color.GRAY;

    /**
     * A non-selected row's alpha is alphaFactor raised to its distance from the selected row, e.g.
     * 0.7 one row away and 0.49 two rows away.
     */
    public float alphaFactor = 0.7f;
    public int lineColor = DEFAULT_LABEL_COLOR;
    public int lineWidth = 2;

    public int selectedBgColor = HIGHLIGHT_COLOR;
    public int bgColor = MASK_COLOR;

    /**
     * Kept odd and at least 3 by setWheelSize, so wheelSize / 2 rows sit above and below the
     * middle row.
     */
    public int wheelSize = 3;								           //默认显示行数

    /**
     * -1 means keep the text size from the item layout; the same holds for labelSize.
     */
    public float labelSelectSize = -1;
    public float labelSize = -1;

    public boolean cycleEnabled;


    public CycleWheelView(Context context) {
        super(context);
        init();
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CycleWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        handler = new Handler();

        itemLayoutRes = R.layout.item_cyclewheel;
        labelViewId = R.id.tv_label_item_wheel;

        adapter = new WheelAdapter();

        setVerticalScrollBarEnabled(false);
        setScrollingCacheEnabled(false);

        setCacheColorHint(0);
        setFadingEdgeLength(0);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setDividerHeight(0);

        setAdapter(adapter);


        this.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // After scrolling ends, the first child's y is 0 or negative. If less than half of
                // it is hidden, scroll back by y to show it fully; otherwise scroll forward by y +
                // itemHeight to hide it. Each smoothScrollBy moves only part of the way and ends
                // in another idle state, so this check repeats until y reaches 0. Example with
                // itemHeight 100: y = -30 scrolls -5, then y = -25 scrolls -4, and so on.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // reset bounces position
                    View v = getChildAt(0);

                    if (v != null) {
                        float y = v.getY();
                        if (y != 0) {
                            if (Math.abs(y) < itemHeight / 2) {
                                smoothScrollBy(computeScrollOffset(y), 50);
                            } else {
                                smoothScrollBy(computeScrollOffset(y + itemHeight), 50);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateSelection();
            }
        });
    }

    /**
     * Step size for the snap. Offsets of 2 px or less are returned exactly, offsets under 12 px
     * give a 2 px step, and larger ones give a sixth, e.g. 60 px gives 10 px. The sign is kept so
     * the step points back toward the row edge.
     */
    private int computeScrollOffset(float delataY) {
        if (Math.abs(delataY) <= 2) {
            return (int) delataY;
        } else if (Math.abs(delataY) < 12) {
            return delataY > 0 ? 2 : -2;
        } else {
            return (int) (delataY / 6);
        }
    }

    /**
     * Derives the middle row from the first visible position plus wheelSize / 2, adding one more
     * once the top row is over half hidden. Example: wheelSize 5, first visible 10, itemHeight
     * 100: y = -20 gives 12, y = -70 gives 13. The listener and the restyling run only when this
     * differs from currentPosition.
     */
    private void updateSelection() {

        int mid = wheelSize / 2;
        //滚动后当前第一个可显示的position
        int curFirstVisiblePos = getFirstVisiblePosition();

        int curPos = 0;
        if (getChildAt(0) != null) {
            if (Math.abs(getChildAt(0).getY()) <= itemHeight / 2) {
                //还未过半个,认为还是上面一个的选择状态
                curPos = curFirstVisiblePos + mid;
            } else {
                //过半,认为是下面一个的选择状态
                curPos = curFirstVisiblePos + mid + 1;
            }
            //上次的选择状态的pos保存一下
            if (curPos != currentPosition) {
                currentPosition = curPos;
                if (wheelItemSelectedListener != null)
                    wheelItemSelectedListener.onWheelItemSelected(getSelection(), getSelectLabel());
                //遍历当前界面的view
                updateItemStyles(curFirstVisiblePos, curPos, mid);    //更新所有可见Item的状态
            }
        }
    }

    private void updateItemStyles(int curFirstVisiblePos, int curPos, int mid) {

        // Covers from one row above the topmost visible row down to the last row of the wheel.
        // getChildAt takes an index relative to the first visible position and returns null
        // outside the laid-out children, which the null check skips.
        for (int pos = curPos - mid - 1; pos < curPos + mid + 1; pos++) {

            View item = getChildAt(pos - curFirstVisiblePos);
            if (item != null) {

                TextView label = (TextView) item.findViewById(labelViewId);

                if (curPos == pos) {
                    label.setTextColor(labelSelectColor);
                    if (labelSelectSize != -1)
                        label.setTextSize(labelSelectSize);
                    item.setAlpha(1.0f);
                } else {
                    label.setTextColor(labelColor);
                    if (labelSize != -1)
                        label.setTextSize(labelSize);
                    int disToSel = Math.abs(pos - curPos);
                    // E.g. with alphaFactor 0.7, a row two away from the selection gets 0.7² =
                    // 0.49.
                    item.setAlpha((float) Math.pow(alphaFactor, disToSel));
                }
            }
        }
    }

    public void setLabelSelectSize(float sizeDp) {
        this.labelSelectSize = sizeDp;
    }

    public void setLabelSize(float sizeDp) {
        this.labelSize = sizeDp;
    }

    /**
     * Re-measures and re-sizes through refreshLayout, so a changed item layout or wheelSize takes
     * effect here too.
     */
    public void setData(List<String> newDatas, List<Long> labelIds) {

        labels = newDatas;
        this.labelIds = labelIds;
        adapter.setItems(labels);
        adapter.notifyDataSetChanged();
        refreshLayout();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener wheelItemSelectedListener) {
        this.wheelItemSelectedListener = wheelItemSelectedListener;
    }

    public List<String> getLabels() {
        return labels;
    }


    public int getLabelCount() {
        return labels == null ? 0 : labels.size();
    }

    /**
     * getSelection is read before the mode switch takes effect, and setSelection re-applies that
     * index, so the same label stays selected while the list moves into or out of the large cycle
     * range.
     */
    public void setCycleEnable(boolean cycleEnabled) {
        if (this.cycleEnabled != cycleEnabled) {
            this.cycleEnabled = cycleEnabled;
            adapter.notifyDataSetChanged();
            setSelection(getSelection());
        }
    }

    /**
     * position is a label index. With wheelSize / 2 blank or wrapped rows at the top, putting
     * adapter row position (plus the cycle offset) first leaves label position in the middle row.
     */
    @Override
    public void setSelection(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CycleWheelView.super.setSelection(toCyclePosition(position));
            }
        });
    }

    /**
     * Posts a call to setSelection, which posts again, so the jump happens two message-loop passes
     * later.
     */
    public void setSelectionDelayed(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setSelection(position);
            }
        });
    }


    /**
     * In cycle mode, shifts to a multiple of the label count near the middle of the int range, so
     * the label index is unchanged and the user can scroll far in both directions. Example with 3
     * labels: Integer.MAX_VALUE / 2 = 1073741823, divided by 3 gives 357913941, and multiplying by
     * 3 gives 1073741823 again.
     */
    private int toCyclePosition(int position) {
        if (labels == null || labels.size() == 0) {
            return 0;
        } else {
            if (cycleEnabled) {
                //位于高位以使可以向低位滚动(向上滚动)
                int leadPosition = Integer.MAX_VALUE / 2 / labels.size() * labels.size();
                position += leadPosition;
            }
        }
        return position;
    }

    /**
     * Maps the middle adapter row back to a label index: (currentPosition - wheelSize / 2) %
     * count, e.g. wheelSize 3, 4 labels, currentPosition 10 gives 9 % 4 = 1. If currentPosition is
     * still 0, it is set to wheelSize / 2 so the result is 0. This writes currentPosition as a
     * side effect.
     */
    public int getSelection() {
        //currentPosition被初始化为0,可能导致getSelection不正确
        if (currentPosition == 0) {
            currentPosition = wheelSize / 2;
        }
        return labels == null || labels.size() == 0 ? 0 : (currentPosition - wheelSize / 2) % labels.size();
    }


    /**
     * A negative index is clamped to 0, and any exception, such as null labels or an index out of
     * range, falls back to "".
     */
    public String getSelectLabel() {

        int select = getSelection();
        select = select < 0 ? 0 : select;
        String label = "";
        try {

            label = labels.get(select);

        } catch (Exception e) {

        }
        return label;
    }


    /**
     * Same lookup as getSelectLabel against labelIds, falling back to 0.
     */
    public long getSelectLabelId() {

        int select = getSelection();
        select = select < 0 ? 0 : select;
        long labelId = 0;
        try {

            labelId = labelIds.get(select);

        } catch (Exception e) {

        }
        return labelId;


    }


    /**
     * Restyles the visible rows at once around the stored currentPosition, without waiting for a
     * scroll; the two setters below do the same.
     */
    public void setLabelColor(int normalColor) {
        this.labelColor = normalColor;
        int sel = getFirstVisiblePosition();
        int mid = wheelSize / 2;
        updateItemStyles(sel, currentPosition, mid);
    }

    public void setLabelSelectColor(int selectColor) {
        this.labelSelectColor = selectColor;
        int sel = getFirstVisiblePosition();
        int mid = wheelSize / 2;
        updateItemStyles(sel, currentPosition, mid);
    }

    public void setAlphaGradual(float factor) {
        this.alphaFactor = factor;
        int sel = getFirstVisiblePosition();
        int mid = wheelSize / 2;
        updateItemStyles(sel, currentPosition, mid);
    }

    /**
     * Accepts 3, 5, 7 and so on; 1, 2 or 4, for example, throw before any state changes.
     */
    public void setWheelSize(int size) throws WheelSizeException {
        if (size < 3 || size % 2 != 1) {
            throw new WheelSizeException("Wheel Size Error , Must Be 3,5,7,9...");
        }

        this.wheelSize = size;
        refreshLayout();
    }

    public void setBackgroundColors(int bgColor, int selectedBgColor) {
        this.bgColor = bgColor;
        this.selectedBgColor = selectedBgColor;
        refreshLayout();
    }

    /**
     * The background drawable reads these fields when it draws, so the new values apply from its
     * next draw.
     */
    public void setLineStyle(int lineColor, int dividerWidth) {
        this.lineColor = lineColor;
        this.lineWidth = dividerWidth;
    }

    /**
     * Sets the view height to itemHeight * wheelSize, e.g. 100 * 5 = 500 px. It then installs a
     * background that masks the top and bottom rows and fills the middle band: with wheelSize 5,
     * the mask covers 0–200 and 300–500, the band covers 200–300, and lines are drawn at 200 and
     * 300.
     */
    @SuppressWarnings("deprecation")
    private void refreshLayout() {
        itemHeight = measureItemHeight();
        getLayoutParams().height = itemHeight * wheelSize;
        adapter.setItems(labels);
        adapter.notifyDataSetChanged();

        this.setBackgroundDrawable(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                if (canvas != null) {
                    // draw top bg
                    int width = CycleWheelView.this.getWidth();

                    Paint p = new Paint();
                    p.setColor(lineColor);
                    p.setStrokeWidth(lineWidth);

                    Paint pbg = new Paint();
                    pbg.setColor(selectedBgColor);

                    Paint pbgBg = new Paint();
                    pbgBg.setColor(bgColor);

                    canvas.drawRect(0, 0, width, itemHeight * (wheelSize / 2), pbgBg);


                    // draw bottom bg
                    canvas.drawRect(0, itemHeight * (wheelSize / 2 + 1), width, itemHeight * wheelSize, pbgBg);

                    // draw selected bg
                    canvas.drawRect(0, itemHeight * (wheelSize / 2), width,
                            itemHeight * (wheelSize / 2 + 1), pbg);

                    // draw line
                    canvas.drawLine(0, itemHeight * (wheelSize / 2), width,
                            itemHeight * (wheelSize / 2), p);

                    canvas.drawLine(0, itemHeight * (wheelSize / 2 + 1), width,
                            itemHeight * (wheelSize / 2 + 1), p);


                }
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter cf) {

            }

            @Override
            public int getOpacity() {
                return 0;
            }
        });
    }

    /**
     * Inflates a detached copy of the item layout and measures it with no constraints, so the
     * height depends on the layout alone and not on any label text.
     */
    private int measureItemHeight() {

        View itemView = LayoutInflater.from(getContext()).inflate(itemLayoutRes, null);
        itemView.setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return itemView.getMeasuredHeight();

    }

    public class WheelSizeException extends Exception {
        private static final long serialVersionUID = 1L;

        public WheelSizeException(String message) {
            super(message);
        }

    }


    public interface OnWheelItemSelectedListener {
        void onWheelItemSelected(int index, String label);
    }

    public class WheelAdapter extends BaseAdapter {

        /**
         * Own copy filled by setItems, so changes to the caller's list do not reach the rows until
         * setItems runs again.
         */
        private List<String> items = new ArrayList<String>();

        public void setItems(List<String> newDatas) {
            items.clear();
            if (newDatas != null)
                items.addAll(newDatas);

            notifyDataSetChanged();
        }

        //如果不使用Cycle,则在上下扩展空的Item
        @Override
        public int getCount() {
            // Without cycling, the list gets wheelSize / 2 blank rows on each side, e.g. 4 labels
            // with wheelSize 5 gives 2 + 4 + 2 = 8 rows.
            return cycleEnabled ? Integer.MAX_VALUE : (items == null ? 0 : items.size()) + wheelSize - 1;
        }

        @Override
        public Object getItem(int position) {
            return "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // No row is enabled, so taps do not select rows; only scrolling changes the selection.
            return false;//不可选中
        }

        @Override
        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater li = LayoutInflater.from(getContext());
                convertView = li.inflate(itemLayoutRes, null);
            }

            TextView label = (TextView) convertView.findViewById(labelViewId);
            // Leading padding rows, and in non-cycle mode the trailing ones, get empty text. In
            // cycle mode, toCyclePosition keeps the list far from the leading blanks.
            if (position < wheelSize / 2 || !cycleEnabled && position >= items.size() + wheelSize / 2) {
                label.setText("");
                convertView.setVisibility(View.VISIBLE);
            } else {

                if (items.size() == 1) {
                    if (!TextUtils.isEmpty(items.get(0))) {
                        label.setText(items.get(0));
                        convertView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (items != null && items.size() > 0) {
                        // Row-to-label mapping, e.g. wheelSize 5 and 4 labels: row 7 gives (7 - 2)
                        // % 4 = 1.
                        int index = (position - wheelSize / 2) % items.size();
                        label.setText(!TextUtils.isEmpty(items.get(index)) ? items.get((position - wheelSize / 2) % items.size()) : null);
                        convertView.setVisibility(View.VISIBLE);
                    } else {
                        label.setText(" ");
                    }

                }
            }

            return convertView;
        }

    }

}
