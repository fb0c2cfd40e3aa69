/*
 * Shows requests to become a returning customer, one OldCustomerApplyBean from datas per row, each
 * with a name, a round avatar, a time and a status button. status_ picks the button: 1 is pending,
 * with an enabled button that hands the bean to ApplyAgreeListener.onAgree and shows apply_time_,
 * while 2 (agreed) and 3 (refused) disable the button, grey its text and show audit_time_ instead.
 * Agreeing goes only through the listener; the adapter does not change status_ or redraw the row
 * itself.
 */
package com.elrolor.cjp.supplier.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.customer.adapter.viewholder.OldCustomerApplyViewHolder;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerApplyBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;

/**
 * A single holder type serves every row, since getItemViewType is not overridden.
 */
public class OldCustomerApplyAdapter extends BaseRecycleViewAdapter {

    private Context context;

    private ApplyAgreeListener listener;

    public interface ApplyAgreeListener{
        void onAgree(OldCustomerApplyBean apply);
    }

    public OldCustomerApplyAdapter(Context context,ApplyAgreeListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        //item
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_old_customer_apply,parent,false);
        holder = new OldCustomerApplyViewHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        OldCustomerApplyViewHolder vh = (OldCustomerApplyViewHolder) holder;

        // The cast requires every datas entry to be an OldCustomerApplyBean; any other type throws
        // ClassCastException on bind.
        final OldCustomerApplyBean apply = (OldCustomerApplyBean) datas.get(position); //数据对象

        if(StringUtils.isNotEmpty(apply.name_)){
            vh.accountName.setText(apply.name_);
        }

        // CircleCropTransformation crops the avatar to a circle, and the default head icon shows
        // while loading or if it fails.
        Glide.with(this.context)
                .load(ImageUrlUtils.getImageUrl(apply.header_img_))
                .placeholder(R.drawable.common_icon_head_default)
                .transform(new BitmapTransformation[]{new CircleCropTransformation(this.context)})
                .into(vh.headImage);

        // A status_ outside 1 to 3 matches no case, so the button and time keep whatever the
        // recycled holder showed last.
        switch(apply.status_){
            case 1: //待同意
                vh.statusButton.setText("同意申请");
                vh.statusButton.setEnabled(true);
                vh.statusButton.setTextColor(this.context.getResources().getColor(R.color.color_primary_33));
                // The captured final apply makes the tap report this row's request even after the
                // holder is reused.
                vh.statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            listener.onAgree(apply);
                        }
                    }
                });

                if(StringUtils.isNotEmpty(apply.apply_time_)){
                    // The time is rewritten only when apply_time_ is non-empty;
                    // formatRelativeTimeText gets a single space as its first argument.
                    vh.time.setText(TimeUtil.formatRelativeTimeText(" ",apply.apply_time_));
                }
                break;
            case 2: //已同意
                vh.statusButton.setText("已同意");
                // A disabled button delivers no clicks, so a listener left from an earlier pending
                // bind of this holder cannot fire here.
                vh.statusButton.setEnabled(false);
                vh.statusButton.setTextColor(this.context.getResources().getColor(R.color.color_primary_b3));

                if(StringUtils.isNotEmpty(apply.audit_time_)){
                    vh.time.setText(TimeUtil.formatRelativeTimeText(" ",apply.audit_time_));
                }
                break;
            case 3://已拒绝
                vh.statusButton.setText("不同意");
                vh.statusButton.setEnabled(false);
                vh.statusButton.setTextColor(this.context.getResources().getColor(R.color.color_primary_b3));

                if(StringUtils.isNotEmpty(apply.audit_time_)){
                    vh.time.setText(TimeUtil.formatRelativeTimeText(" ",apply.audit_time_));
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

}
