/*
 * Lists an order's shipments in a ScrollDisableListView, one row per OrderLogisticsBean showing
 * the carrier name and waybill number, with a divider under every row except the last. Tapping a
 * row passes that shipment's id to the IdClickListener, and every refresh, including the one from
 * setLogisticsList, also calls the list view's setHeightToContent.
 */
package com.elrolor.cjp.purchases.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.mine.callback.IdClickListener;
import com.elrolor.cjp.purchases.order.bean.OrderLogisticsBean;
import com.elrolor.cjp.widget.ScrollDisableListView;

import java.util.List;

/**
 * @Description: 物流列表适配器
 */
public class OrderLogisticsAdapter extends BaseAdapter{

    private Context context;
    private ScrollDisableListView listView;
    private List<OrderLogisticsBean> logisticsList;
    private IdClickListener clickListener;

    public void setClickListener(IdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public OrderLogisticsAdapter(Context context, ScrollDisableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void setLogisticsList(List<OrderLogisticsBean> logisticsList) {
        this.logisticsList = logisticsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null==logisticsList?0:logisticsList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Declared final so the click listener below can read this row's bean.
        final OrderLogisticsBean logistics = logisticsList.get(i);
        // A fresh view is inflated on every call and the passed-in view is not reused, so no
        // holder is needed and no state carries over between rows.
        view = View.inflate(context, R.layout.item_order_logistics, null);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        View lineView = view.findViewById(R.id.view_line);
        // Carrier name X with code 123 displays as X, 运单编号:123.
        content.setText(logistics.getShipping_name_()+ ", 运单编号:" + logistics.getShipping_code_());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!=clickListener){
                    // The listener is read at tap time, so one set after binding still receives
                    // clicks; while it is null, taps do nothing.
                    clickListener.onClick(logistics.getId_());
                }
            }
        });

        // With three shipments only i == 2 hides its divider; every other row shows it.
        if(i == getCount()-1){
            lineView.setVisibility(View.GONE);
        }else{
            lineView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(null!=listView){
            listView.setHeightToContent();
        }
    }
}
