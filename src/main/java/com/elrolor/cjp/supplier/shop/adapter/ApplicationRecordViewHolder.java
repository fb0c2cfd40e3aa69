/*
 * Holds the views of one withdrawal record row, looked up once when the holder is created so
 * binding can set them directly.
 */
package com.elrolor.cjp.supplier.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class ApplicationRecordViewHolder  extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView sumText;
    public TextView infoText;
    public TextView timeText;
    public TextView loadingText;

    /**
     * Each field is found by id in the given row view; an id missing from the layout leaves that
     * field null.
     */
    public ApplicationRecordViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) convertView.findViewById(R.id.iv_img);
        sumText = (TextView) convertView.findViewById(R.id.tv_sum);
        infoText = (TextView) convertView.findViewById(R.id.tv_info);
        timeText = (TextView) convertView.findViewById(R.id.tv_time);
        loadingText = (TextView) convertView.findViewById(R.id.tv_loading);
    }

}
