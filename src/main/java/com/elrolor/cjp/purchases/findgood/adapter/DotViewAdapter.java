/*
 * Shows a row of dot images from the inherited datas list, one DotBean per item; each bind picks
 * the selected or unselected drawable from the bean's isSelect flag, so moving the highlighted dot
 * means updating the beans and notifying the adapter.
 */
package com.elrolor.cjp.purchases.findgood.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.DotViewHolder;
import com.elrolor.cjp.purchases.findgood.entity.DotBean;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;

public class DotViewAdapter extends BaseRecycleViewAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dot, parent, false);
        return new DotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DotViewHolder dotHolder = (DotViewHolder) holder;
        // The cast assumes every entry in datas is a DotBean; any other type throws
        // ClassCastException here.
        DotBean dotBean = (DotBean) datas.get(position);
        if (dotBean.isSelect) {
            dotHolder.dot.setImageResource(R.drawable.my_icon_slither_s);
        } else {
            dotHolder.dot.setImageResource(R.drawable.my_icon_slither_n);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero dots.
        return datas != null ? datas.size() : 0;
    }
}
