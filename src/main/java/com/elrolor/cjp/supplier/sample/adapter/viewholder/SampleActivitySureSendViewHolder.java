/*
 * Holds the views of one applicant item in the shipping list: name, phone, detailed address,
 * tv_login_req and status texts, plus a call button. All are found once in the constructor so
 * binding code can reach them as public fields.
 */
package com.elrolor.cjp.supplier.sample.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class SampleActivitySureSendViewHolder extends RecyclerView.ViewHolder{

    /**姓名*/
    public TextView nameView;
    /**手机号*/
    public TextView phoneView;
    /**地址*/
    public TextView addressDetailView;
    /**注册时间*/
    public TextView loginReqView;

    public Button callButton;

    /**状态*/
    public TextView statusView;

    public SampleActivitySureSendViewHolder(View dialogView) {
        super(dialogView);

        nameView = (TextView) dialogView.findViewById(R.id.tv_name);
        phoneView = (TextView) dialogView.findViewById(R.id.tv_phone);
        // The btn_call id must be a Button, or this cast throws ClassCastException. An absent id
        // leaves callButton null.
        callButton = (Button) dialogView.findViewById(R.id.btn_call);
        loginReqView = (TextView) dialogView.findViewById(R.id.tv_login_req);
        addressDetailView = (TextView) dialogView.findViewById(R.id.tv_address_detail);
        statusView =(TextView) dialogView.findViewById(R.id.tv_status);
    }
}
