/*
 * Lists a shop's goods types in a RecyclerView, showing each type's name, its goods count in
 * parentheses and a tick on the row whose id equals selectedId. The selected id arrives as a
 * string through the constructor and is kept as a long. Tapping a row stores that row's id as the
 * new selection and hands it back to the listener as a string.
 */
package com.elrolor.cjp.purchases.findgood.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.ShopAllGoodsTypeViewHolder;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsTypeBean;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.utils.StringUtils;

public class ShopAllGoodsTypeAdapter extends BaseRecycleViewAdapter {

    private Context context;

    private OnSelectListener listener;

    /**
     * Id of the ticked type. An empty constructor id becomes -1, the same value a row uses when
     * the listener is to receive null.
     */
    private long selectedId;

    public ShopAllGoodsTypeAdapter(Context context, String id, OnSelectListener listener) {
        this.context = context;
        this.listener = listener;
        if (StringUtils.isEmpty(id)) {
            this.selectedId = -1;
        } else {
            // Long.parseLong throws NumberFormatException on a non-numeric id; for example "12"
            // becomes 12.
            this.selectedId = Long.parseLong(id);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_all_goods_type, parent, false);

        return new ShopAllGoodsTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopAllGoodsTypeViewHolder viewHolder = (ShopAllGoodsTypeViewHolder) holder;

        final ShopAllGoodsTypeBean bean = (ShopAllGoodsTypeBean) datas.get(position);

        viewHolder.nameText.setText(bean.name_);
        // A goods count of 5 is shown as "(5)".
        viewHolder.countText.setText("(" + bean.goods_count_ + ")");

        if (bean.id_ == selectedId) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        viewHolder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {

                    String id = null;

                    // A row id of -1 is reported as null; any other id, for example 7, is reported
                    // as "7".
                    if (bean.id_ != -1) {
                        id = bean.id_ + "";
                    }

                    // Only the field changes here, so each row's tick reflects the new id the next
                    // time that row is bound.
                    selectedId = bean.id_;

                    listener.onShopAllGoodsTypeSelect(id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null or empty data both give a count of 0.
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    public interface OnSelectListener {

        /**
         * @param id  选中的id
         */
        public void onShopAllGoodsTypeSelect(String id);
    }
}
