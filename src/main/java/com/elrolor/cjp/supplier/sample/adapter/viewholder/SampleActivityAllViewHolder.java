/*
 * Holds the four text views of one applicant item, found once in the constructor. Binding code
 * then sets the name, phone, address and tv_login_req texts through the public fields without
 * searching the view tree again.
 */
package com.elrolor.cjp.supplier.sample.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class SampleActivityAllViewHolder extends RecyclerView.ViewHolder{

    /**姓名*/
    public TextView nameView;
    /**手机号*/
    public TextView phoneView;
    /**地址*/
    public TextView addressView;
    /**注册时间*/
    public TextView loginReqView;

    public SampleActivityAllViewHolder(View dialogView) {
        super(dialogView);

        // Each lookup gives null when the inflated layout lacks that id, and that field stays
        // null. A view of another type under the id throws ClassCastException here.
        nameView = (TextView) dialogView.findViewById(R.id.tv_name);
        phoneView = (TextView) dialogView.findViewById(R.id.tv_phone);
        addressView = (TextView) dialogView.findViewById(R.id.tv_address);
        loginReqView = (TextView) dialogView.findViewById(R.id.tv_login_req);
    }
}
