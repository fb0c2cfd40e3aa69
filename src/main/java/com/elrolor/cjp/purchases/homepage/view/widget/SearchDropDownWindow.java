/*
 * A small popup with a goods tab and a shop tab; each tap closes the popup and reports a matching
 * ActionItem and index to the registered listener. The constructor inflates the layout, sets a
 * fixed dp size, focus and outside-touch dismissal, and seeds items with two default entries, so
 * index 0 pairs with the goods tab and index 1 with the shop tab.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.entity.ActionItem;
import com.elrolor.cjp.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * 描述:搜索下拉面板
 */

public class SearchDropDownWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Rect anchorRect = new Rect();
    private final int[] location = new int[2];
    private TextView goodsTab, shopTab;
    private OnActionItemClickListener itemClickListener;
    /**
     * onClick reads indices 0 and 1, so the two default entries must stay first; addItem only
     * appends, and it ignores null.
     */
    private ArrayList<ActionItem> items = new ArrayList<ActionItem>(); // 存储所有的动作项


    public SearchDropDownWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_search_draw_down, null);
        goodsTab = (TextView) contentView.findViewById(R.id.tv_goods);
        shopTab = (TextView) contentView.findViewById(R.id.tv_shop);
        goodsTab.setOnClickListener(this);
        shopTab.setOnClickListener(this);

        setContentView(contentView);
        setWidth(DisplayUtils.dip2px(context, 83));
        setHeight(DisplayUtils.dip2px(context, 61));

        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // Colour 0 is fully transparent, so only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.pop_up_to_down_anim);

        setOnDismissListener(this);
        addDefaultItems();
    }


    /**
     * 设置监听事件
     */
    public void setmItemClickListener(OnActionItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    /**
     * 添加默认的条目
     */
    private void addDefaultItems() {
        addItem(new ActionItem("商品"));
        addItem(new ActionItem("店铺"));
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed before the listener is called, and also when no listener is set.
        dismiss();
        switch (view.getId()) {
            case R.id.tv_shop:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(items.get(1), 1);
                }
                break;
            case R.id.tv_goods:
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(items.get(0), 0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 给Action添加一个新条目
     */
    public void addItem(ActionItem actionItem) {
        if (actionItem != null) {
            items.add(actionItem);
        }
    }

    /**
     * Nothing is done when the popup closes.
     */
    @Override
    public void onDismiss() {

    }

    /**
     * 当条目被点击时响应的事件
     */
    public interface OnActionItemClickListener {
        public void onItemClick(ActionItem item, int position);
    }
}
