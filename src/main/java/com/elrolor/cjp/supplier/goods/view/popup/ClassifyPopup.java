/*
 * Shows a full-screen sliding popup that lists goods categories, each as its name with its goods
 * count, with a check mark on one selected row. A caller creates it with a context, calls build
 * with an anchor view, sets the click listener, list and selected index, and then calls show. Row
 * taps go to the caller's listener, which decides what selection to store and push back.
 */
package com.elrolor.cjp.supplier.goods.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;

import java.util.List;

/**
 * 类别列表悬浮窗功能实现
 */

public class ClassifyPopup {
    private Context context;
    private PopupWindow popupWindow;
    private View anchorView;
    private View contentView;
    private View shadeView;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    private ClassifyAdapter adapter;
    private List<GoodsClassifyBean> classifies;
    /**
     * Row that shows the check mark; starts at 0.
     */
    private int selectedIndex;

    public ClassifyPopup(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Keeps the caller's list as given and redraws; build must have run, as the adapter is created
     * there.
     */
    public void setClassifies(List<GoodsClassifyBean> classifies) {
        this.classifies = classifies;
        adapter.notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call inflates new views and makes a new window and adapter, replacing any from an
     * earlier build.
     */
    public ClassifyPopup build(View anchor) {
        contentView = View.inflate(context, R.layout.view_supplier_goods_classify, null);
        listView = contentView.findViewById(R.id.lv_goods_classify);
        shadeView = contentView.findViewById(R.id.view_shade);
        adapter = new ClassifyAdapter();
        listView.setAdapter(adapter);
        initPopup(anchor);
        // Taps on the shade area outside the list close the popup.
        shadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return this;
    }

    private void initPopup(View anchor) {
        popupWindow = new PopupWindow(context);
        anchorView = anchor;
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_right_to_left_anim);
        ColorDrawable dw = new ColorDrawable(0);
        // A transparent background drawable is set on the window behind the content.
        popupWindow.setBackgroundDrawable(dw);
    }

    public void show() {
        popupWindow.showAsDropDown(anchorView, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    class ClassifyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return classifies == null ? 0 : classifies.size();
        }

        @Override
        public Object getItem(int position) {
            return getClassify(position);
        }

        /**
         * Has no bounds check; callers rely on position being below getCount.
         */
        public GoodsClassifyBean getClassify(int position) {
            return classifies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GoodsClassifyBean bean = classifies.get(position);
            // A new row is inflated on every call, so convertView is never reused.
            convertView = View.inflate(context, R.layout.item_single_check_goods_classify, null);
            TextView nameText = convertView.findViewById(R.id.tv_classify_name);
            ImageView checkedView = convertView.findViewById(R.id.iv_is_select);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The listener gets a null parent and the row view's id as the id, not the
                        // position that getItemId returns.
                        itemClickListener.onItemClick(null, v, position, v.getId());
                    }
                }
            });

            // For example, a category named Fruit with 12 goods shows as "Fruit (12)".
            nameText.setText(bean.getName_() + " (" + bean.getGoods_count_() + ")");
            if (selectedIndex == position) {
                checkedView.setVisibility(View.VISIBLE);
            } else {
                checkedView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
