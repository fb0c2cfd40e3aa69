/*
 * Shows a fixed grid of six report figures, pairing each entry of labels with the value at the
 * same index in values. bindReport turns six numbers from a ReportBean into strings in label order
 * and asks the view to redraw. getView fills cells that are reused through a holder stored as the
 * view tag. Before the first bindReport call, cells show their labels with no values.
 */
package com.elrolor.cjp.supplier.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.shop.entity.ReportBean;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseAdapter {

    /**
     * The order here must match the order of the adds in bindReport, because both arrays are read
     * at the same position.
     */
    private String[] labels = {"线上支付","线下支付","已发货订单","新增客户","看货人数","看货次数"};
    private List<String> values;
    private Context context;

    public ReportAdapter(Context context) {
        this.context = context;
    }

    public void bindReport(ReportBean report){
        // A new list is built on each call, so a repeated bind replaces the old figures instead of
        // appending six more.
        values = new ArrayList<>();
        values.add(report.getOnline_()+"");
        values.add(report.getDownline_()+"");
        values.add(report.getSend_()+"");
        values.add(report.getNewClient_()+"");
        values.add(report.getLook_()+"");
        values.add(report.getViewCount_()+"");
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from labels, not values, so six cells appear even before any report is
        // bound.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReportViewHolder holder;
        if(convertView == null){
            holder= new ReportViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.supplier_gird_items,null);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_cout);
            holder.labelView = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        }else {
            holder = (ReportViewHolder) convertView.getTag();
        }
        holder.labelView.setText(labels[position]);
        // Covers the period before bindReport, when values is still null and only the labels can
        // be drawn.
        if(values != null){
            holder.valueView.setText(values.get(position));
        }
        return convertView;
    }

    final class ReportViewHolder{
        TextView valueView;
        TextView labelView;
    }
}
