/*
 * Lays out the names of BaseNameSelectBean items as selectable label chips that wrap into rows,
 * plus an optional trailing "+" chip. setData clears the position-to-view map and rebuilds every
 * child. addItemView measures the last row plus the new chip and starts a new horizontal row when
 * the sum exceeds the screen width. Chip style comes from formatType, and the "+" chip from
 * hasAddItem, so setType and setHaveAddItem take effect at the next setData. Clicks go to
 * OnItemClickListener, and setSelected and clearSelected toggle chip state through labelViews.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.goods.bean.BaseNameSelectBean;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;

/**
 * 类描述：商品规格列表
 */

public class GoodFormatView extends LinearLayout {

    /**
     * Source-only marker for the type value; createItemView builds chips for 0 and 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FormatType {
    }


    private Context context;
    @FormatType
    private int formatType = 0;
    private List<? extends BaseNameSelectBean> data;
    /**
     * Chip views keyed by data index; the "+" chip is stored under the data size.
     */
    private Map<Integer, TextView> labelViews;
    private boolean hasAddItem;
    private OnItemClickListener itemClickListener;

    public GoodFormatView(Context context) {
        super(context);
        init(context);
    }

    public GoodFormatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodFormatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setType(@FormatType int type) {
        this.formatType = type;
    }


    public void setData(List<? extends BaseNameSelectBean> data) {
        labelViews.clear();
        this.data = data;
        refreshViews();
    }

    /**
     * 设置是否有末尾添加按钮
     */
    public void setHaveAddItem(boolean hasAddItem) {
        this.hasAddItem = hasAddItem;
    }

    /**
     * Positions run 0 to size - 1 for data, and the "+" chip takes position size, e.g. 3 items
     * give 0, 1, 2 and "+" at 3.
     */
    private void refreshViews() {
        removeAllViews();
        if (getDataSize() > 0) {
            for (int i = 0; i < data.size(); i++) {
                addItemView(data.get(i).getName_(), data.get(i).is_select_(), i);
            }
        }
        if (hasAddItem)
            addItemView("+", false, getDataSize());
    }

    /**
     * The first chip always opens the first row. Later chips compare the whole last row's measured
     * width, including its left padding and earlier chips, plus the new chip's width and right
     * margin against the screen width. For example, on a 400 px screen, a 300 px row plus a 120 px
     * chip gives 420 and wraps to a new row.
     */
    private void addItemView(String label, boolean isSelect, int labelPosition) {
        if (getChildCount() == 0) {
            LogUtils.logDebug("GoodFormatView", "第一次添加View");
            //创建行
            LinearLayout rowLayout = createRowLayout();
            TextView labelView = createItemView();
            labelViews.put(labelPosition, labelView);
            labelView.setText(label);
            if (isSelect) {
                labelView.setSelected(true);
            } else {
                labelView.setSelected(false);
            }
            bindItemListeners(labelView, labelPosition);
            rowLayout.addView(labelView);
            addView(rowLayout);
        } else {
            TextView labelView = createItemView();
            labelView.setText(label);
            if (isSelect) {
                labelView.setSelected(true);
            } else {
                labelView.setSelected(false);
            }
            labelViews.put(labelPosition, labelView);
            bindItemListeners(labelView, labelPosition);

            //是否要换行
            LinearLayout lastRowLayout = (LinearLayout) getChildAt(getChildCount() - 1);
            int dis = measureItemWidth(lastRowLayout) + measureItemWidth(labelView);
            if (dis > DensityUtil.getScreenWidth()) {
                LogUtils.logDebug("GoodFormatView", "添加View,换行");
                lastRowLayout = createRowLayout();
                lastRowLayout.addView(labelView);
                addView(lastRowLayout);
            } else {
                LogUtils.logDebug("GoodFormatView", "添加View,不换行");
                lastRowLayout.addView(labelView);
            }
        }
    }

    /**
     * A tap counts as the add button only when the text is "+", the position equals the current
     * data size and hasAddItem is set, so a data item named "+" still reports onItemClick. A long
     * click always returns true, which consumes the event even when no callback runs.
     */
    private void bindItemListeners(final TextView itemView, final int position) {
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    if (StringUtils.isContentEqual(itemView.getText(), "+") && position == getDataSize() && hasAddItem) {
                        itemClickListener.onLastAddClick();
                    } else {
                        itemClickListener.onItemClick(itemView, position);
                    }
                }
            }
        });
        itemView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null
                        && !(StringUtils.isContentEqual(itemView.getText(), "+") && position == getDataSize() && hasAddItem))
                    itemClickListener.onItemLongClick(itemView, position);
                return true;
            }
        });
    }


    private int getDataSize() {
        return data == null ? 0 : data.size();
    }


    /**
     * Unspecified measure specs give the natural width, with minimum width applied. Only the right
     * margin is added, matching the chip params, which set only rightMargin.
     */
    private int measureItemWidth(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (params != null) {
            width += params.rightMargin;
        }
        return width;
    }


    /**
     * With no data yet and hasAddItem false, this first refresh leaves the view empty.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        this.context = context;
        labelViews = new HashMap<>();
        refreshViews();
    }


    /**
     * Type 0 chips are 24dp tall with a minimum width of a quarter of the screen minus 57.5dp, so
     * about four fit per row. For example, on a 1080 px, density-3 screen: (1080 - 172.5) / 4 ≈
     * 226 px, and four chips with 34.5 px margins plus row padding come to about 1076 px. Type 1
     * chips are 39dp tall and at least 110dp wide. The padding of 24 is in raw pixels.
     */
    private TextView createItemView() {
        TextView label = null;
        if (formatType == 0) {
            label = new TextView(context);
            LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    DensityUtil.dip2px(24));
            label.setGravity(Gravity.CENTER);
            label.setTextColor(ContextCompat.getColorStateList(context, R.drawable.color_state_good_format));
            itemParams.rightMargin = DensityUtil.dip2px(11.5f);
            label.setMinWidth((int) ((DensityUtil.getScreenWidth() - DensityUtil.dip2px(57.5f)) / 4f));
            label.setLayoutParams(itemParams);
            label.setSingleLine(true);
            label.setPadding(24, 0, 24, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                label.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_goods_format_bg));
            } else {
                label.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_goods_format_bg));
            }
        } else if (formatType == 1) {
            label = new TextView(context);
            LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    DensityUtil.dip2px(39));
            label.setGravity(Gravity.CENTER);
            label.setTextColor(ContextCompat.getColorStateList(context, R.drawable.color_state_good_format_group));
            itemParams.rightMargin = DensityUtil.dip2px(11.5f);
            label.setMinWidth(DensityUtil.dip2px(110f));
            label.setLayoutParams(itemParams);
            label.setSingleLine(true);
            label.setPadding(24, 0, 24, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                label.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_goods_format_bg_group));
            } else {
                label.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_goods_format_bg_group));
            }
        }


        return label;
    }

    /**
     * The left padding equals a chip's right margin, so rows have even side spacing; topMargin
     * separates stacked rows.
     */
    private LinearLayout createRowLayout() {
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(HORIZONTAL);

        rowLayout.setPadding(DensityUtil.dip2px(11.5f), 0, 0, 0);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtil.dip2px(11.5f);
        rowLayout.setLayoutParams(params);
        return rowLayout;
    }


    /**
     * Changes only the chip's visual state; the bean's is_select_ value and the map are left as
     * they are.
     */
    public void setSelected(int position) {
        TextView tv = labelViews.get(position);
        if (tv != null)
            tv.setSelected(true);
    }

    public void clearSelected(int position) {
        TextView tv = labelViews.get(position);
        if (tv != null)
            tv.setSelected(false);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);

        void onItemLongClick(View itemView, int position);

        void onLastAddClick();
    }
}
