/*
 * Backs the left-hand list of areas, one row per AreaBean, with a single highlighted row. setAreas
 * swaps in the list and redraws. A tap on a row's text sets that row as selected, redraws the list
 * so the highlight moves, then reports the row view and its position to the
 * OnAreaItemClickListener.
 */
package com.elrolor.cjp.purchases.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.market.callback.OnAreaItemClickListener;
import com.elrolor.cjp.purchases.market.bean.AreaBean;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

public class LeftAreaAdapter extends BaseAdapter {

    private Context context;
    private List<AreaBean> areas;
    //默认选中第0个
    private int selectedPosition = 0;
    private OnAreaItemClickListener listener;

    public LeftAreaAdapter(Context context) {
        this.context = context;
    }

    public void setAreas(List<AreaBean> areas) {
        this.areas = areas;
        notifyDataSetChanged();
    }

    /**
     * 设置默认选中项
     */
    public void setSelectedPosition(int selectedPosition) {
        // Does not call notifyDataSetChanged, so the new highlight only appears on the next
        // redraw; call it before setAreas or before the list first draws.
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnAreaItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return areas != null ? areas.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return areas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final View itemView = View.inflate(context, R.layout.item_listview_market_left, null);
        TextView tv = (TextView) itemView.findViewById(R.id.tv_market_group_name);

        AreaBean areaBean = areas.get(position);
        // A null bean or an empty name gives a blank label, not a crash.
        if (areaBean != null && StringUtils.isNotEmpty(areaBean.getName_())) {
            tv.setText(areaBean.getName_());
        } else {
            tv.setText("");
        }
        // Each row is inflated fresh, so rows other than the selected one keep the layout's
        // default background.
        if (position == selectedPosition) {
            tv.setBackgroundResource(R.color.white);
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored and the list redrawn before the listener runs, so the
                // listener sees the updated highlight.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(itemView, position);

                }
            }
        });
        return itemView;
    }
}
