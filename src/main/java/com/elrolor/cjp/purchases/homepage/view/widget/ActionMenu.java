/*
 * Builds a popup whose content is a white vertical column of text rows, one per ActionItem, all
 * added in the constructor. Each row's click handler keeps the index its item got when added,
 * closes the popup, then passes that index and the matching entry in items to the listener. The
 * listener is read at click time, so it may be set at any point after construction or never.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.cjp.purchases.homepage.entity.ActionItem;
import com.elrolor.cjp.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * Drop-down menu of a goods card: item 0 "不想看Ta" (ignore the shop), item 1 "取消关注". A tap
 * closes the menu and reports the item and its index to the ActionItemClickListener.
 */
public class ActionMenu extends PopupWindow {

    /**
     * Kept in step with itemArea: addItem appends to both, so entry i here is child row i in the
     * menu.
     */
    private ArrayList<ActionItem> items = new ArrayList<ActionItem>();
    private LinearLayout itemArea;
    private ActionItemClickListener mItemClickListener;

    public ActionMenu(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemArea = new LinearLayout(context);
        itemArea.setOrientation(LinearLayout.VERTICAL);
        itemArea.setBackgroundColor(Color.WHITE);
        setContentView(itemArea);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background lets outside touches dismiss the menu, while itemArea still
        // draws white.
        setBackgroundDrawable(new ColorDrawable(0));

        addItem(context, new ActionItem("不想看Ta"));
        addItem(context, new ActionItem("取消关注"));
    }

    private void addItem(Context context, ActionItem item) {
        // Taken before the add, so the first item gets 0 and the second 1.
        final int position = items.size();
        items.add(item);
        TextView itemView = new TextView(context);
        int padding = DisplayUtils.dip2px(context, 10);
        // Horizontal padding is twice the vertical, giving wide, short rows.
        itemView.setPadding(padding * 2, padding, padding * 2, padding);
        itemView.setGravity(Gravity.CENTER);
        itemView.setText(item.mTitle);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so the menu closes even when no listener is set.
                dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(items.get(position), position);
                }
            }
        });
        itemArea.addView(itemView);
    }

    public void setmItemClickListener(ActionItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Opens the menu below the anchor (the card's arrow icon).
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface ActionItemClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
