/*
 * Feeds an ExpandableListView with market groups, each holding a list of shops, both taken from
 * the BookFilterBean list given to setGroups. Group rows show the market name, a count of items
 * still to take and an arrow that expands or collapses the group through the list view passed to
 * the constructor. Child rows show one shop with its own count. Every row is inflated fresh on
 * each bind, so nothing carries over between rows.
 */
package com.elrolor.cjp.purchases.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.mine.bean.BookFilterBean;

import java.util.List;

public class BookFilterAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<BookFilterBean> groups;
    /**
     * The list view is kept only so that each group's arrow can expand and collapse its own group.
     */
    private ExpandableListView listView;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildBean(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupBean(groupPosition);
    }

    public BookFilterAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * Replaces the whole data set and redraws it; passing null makes getGroupCount report zero
     * groups.
     */
    public void setGroups(List<BookFilterBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose shop list is null counts as having no children.
        return groups.get(groupPosition).getShopList() == null ? 0 : groups.get(groupPosition).getShopList().size();
    }

    public BookFilterBean getGroupBean(int groupPosition) {
        return groups.get(groupPosition);
    }

    public BookFilterBean.ShopListBean getChildBean(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getShopList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0 and hasStableIds returns false, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final BookFilterBean group = groups.get(groupPosition);
        // convertView is ignored and a new row is inflated each time, so every binding starts from
        // the layout's default state.
        View groupView = LayoutInflater.from(context).inflate(R.layout.item_expanlist_bookfilter_group, null);
        TextView marketText = (TextView) groupView.findViewById(R.id.tv_market_name);
        TextView countText = (TextView) groupView.findViewById(R.id.tv_notake_count);
        ImageView indicatorView = (ImageView) groupView.findViewById(R.id.iv_indicator);
        marketText.setText(group.getMarket_name_());
        // A zero count shows the taken label instead of a number.
        if (group.getWait_tack_() == 0) {
            countText.setText("已拿");
        } else {
            // The count leads the text, so the span covers everything except the three trailing
            // characters: for 5 the text is "5件未拿" with length 4, giving a span of 0 to 1, and for
            // 12 the span is 0 to 2.
            SpannableString spannableString = new SpannableString(group.getWait_tack_() + "件未拿");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F6A623"));
            spannableString.setSpan(colorSpan,
                    0, spannableString.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            countText.setText(spannableString);
        }
        indicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isExpanded is the state captured when this row was last bound; the list rebinds
                // the group after it expands or collapses, which refreshes that value.
                if (isExpanded) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                }
            }
        });
        // The arrow image follows the same captured state and points up while the group is
        // expanded.
        if (isExpanded) {
            indicatorView.setImageResource(R.drawable.common_icon_filtrate_arrow_up);
        } else {
            indicatorView.setImageResource(R.drawable.common_icon_filtrate_arrow_down);
        }

        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final BookFilterBean.ShopListBean child = groups.get(groupPosition).getShopList().get(childPosition);
        View childView = LayoutInflater.from(context).inflate(R.layout.item_expanlist_bookfilter_child, null);
        TextView shopNameText = (TextView) childView.findViewById(R.id.tv_shop_name);
        TextView countText = (TextView) childView.findViewById(R.id.tv_notake_count);
        if (child.getWait_tack_() == 0) {
            countText.setText("已拿");
        } else {
            SpannableString spannableString = new SpannableString(child.getWait_tack_() + "件未拿");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F6A623"));
            spannableString.setSpan(colorSpan, 0, spannableString.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            countText.setText(spannableString);
        }
        // The row title fills the book_filter_shop_name format string with the shop's name and
        // then its count.
        shopNameText.setText(String.format(context.getString(R.string.book_filter_shop_name), child.getShop_name_(), child.getCount_()));
        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as selectable, so the list delivers child clicks.
        return true;
    }
}
