/*
 * Adapter for a list whose position 0 is a header (sample image, counts, price, period and two
 * tabs), followed by one row per applicant from the base class's datas. The type field picks the
 * layout for every applicant row: 1 uses the summary layout and any other value uses the
 * confirmed-send layout with call and report buttons. Tab, call and report clicks go out through
 * AdapterCallback. setType and setHeadBean only store their values, so the owner must refresh the
 * adapter to show a change. Under a GridLayoutManager, the header spans the full width.
 */
package com.elrolor.cjp.supplier.sample.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.sample.adapter.viewholder.SampleActivityAllViewHolder;
import com.elrolor.cjp.supplier.sample.adapter.viewholder.SampleActivityHeadViewHolder;
import com.elrolor.cjp.supplier.sample.adapter.viewholder.SampleActivitySureSendViewHolder;
import com.elrolor.cjp.supplier.sample.bean.SampleActivityHeadBean;
import com.elrolor.cjp.supplier.sample.bean.SampleApplyBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;

public class SampleActivityAdpater extends BaseRecycleViewAdapter{

    private Context context;
    private AdapterCallback listener;
    /**
     * 1 is the all-applicants tab and any other value is the confirmed tab; it decides both the
     * row view type and which tab looks selected.
     */
    private int type = 1;
    /**
     * May be null; the header then keeps its layout defaults, but the tabs are still bound.
     */
    private SampleActivityHeadBean headBean;

    /**
     * onChangeType receives 1 or 2 from the header tabs, onGoReport an applicant id_, and onCall
     * that applicant's phone as stored.
     */
    public interface AdapterCallback{
        void onChangeType(int type);

        void onGoReport(long id);

        void onCall(String phone);
    }

    public SampleActivityAdpater(Context context, AdapterCallback listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * getItemViewType reads this value, so rows only switch layout after the owner notifies a data
     * change.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setHeadBean(SampleActivityHeadBean headBean) {
        this.headBean = headBean;
    }

    /**
     * View type 99 is the header and 100 the summary row; every other type, 101 in practice, gets
     * the confirmed-send row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if(viewType == 99){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sample_activity_head, parent, false);
            holder = new SampleActivityHeadViewHolder(v);
        }else if(viewType == 100){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sample_activity, parent, false);
            holder = new SampleActivityAllViewHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sample_activity_sure_send, parent, false);
            holder = new SampleActivitySureSendViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 99){
            SampleActivityHeadViewHolder viewHolder = (SampleActivityHeadViewHolder)holder;
            if(headBean!=null){
                // The image path goes through ImageUrlUtils, and Glide caches it on disk.
                Glide.with(context).load(ImageUrlUtils.getImageUrl(headBean.main_img_)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.common_bg_goods_default).into(viewHolder.goodsImage);
                viewHolder.attendNumView.setText("共"+headBean.apply_num_ + "人申请");
                viewHolder.numView.setText("限量"+headBean.num_ + "份");
                viewHolder.priceView.setText("￥" + headBean.price_);
                viewHolder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //중간선 셋팅 코드
                // Both time strings need at least ten characters, or substring throws.
                viewHolder.timeView.setText("时间:"+ headBean.start_time_.substring(0,10) + "~" + headBean.end_time_.substring(0,10));
                if(StringUtils.isNotEmpty(headBean.goods_name_)){
                    viewHolder.nameView.setText(headBean.goods_name_);
                }
            }
            // Type 1 highlights the all tab, and any other value highlights the confirmed tab.
            if(type == 1){
                viewHolder.allView.setSelected(true);
                viewHolder.sureView.setSelected(false);
            }else{
                viewHolder.allView.setSelected(false);
                viewHolder.sureView.setSelected(true);
            }

            viewHolder.allView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onChangeType(1);
                    }
                }
            });
            viewHolder.sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onChangeType(2);
                    }
                }
            });

        }else{
            // Shifted by one because the header occupies position 0, so data index 0 is shown at
            // position 1.
            final SampleApplyBean applyBean = (SampleApplyBean) datas.get(position - 1);
            // The holder class follows the type at creation time, so the instanceof checks choose
            // which fields to fill.
            if( holder instanceof SampleActivityAllViewHolder){
                SampleActivityAllViewHolder allViewHolder = (SampleActivityAllViewHolder)holder;
                if(StringUtils.isNotEmpty(applyBean.user_name_)){
                    allViewHolder.nameView.setText(applyBean.user_name_);
                }
                if(StringUtils.isNotEmpty(applyBean.user_phone_)){
                    allViewHolder.phoneView.setText(applyBean.user_phone_);
                }
                if(StringUtils.isNotEmpty(applyBean.user_address_)){
                    // Shows characters 3 and 4 of the address, or as many of them as a shorter
                    // address has.
                    allViewHolder.addressView.setText(applyBean.user_address_.substring(Math.min(3, applyBean.user_address_.length()), Math.min(5, applyBean.user_address_.length())));
                }
                allViewHolder.loginReqView.setText(applyBean.user_join_date_ + "天前注册,共登陆了"+applyBean.user_login_count_+"次");
            }
            if(holder instanceof SampleActivitySureSendViewHolder){
                SampleActivitySureSendViewHolder sureViewHolder = (SampleActivitySureSendViewHolder)holder;
                if(StringUtils.isNotEmpty(applyBean.user_name_)){
                    sureViewHolder.nameView.setText(applyBean.user_name_);
                }
                if(StringUtils.isNotEmpty(applyBean.user_phone_)){
                    sureViewHolder.phoneView.setText(applyBean.user_phone_);
                }
                if(StringUtils.isNotEmpty(applyBean.user_address_)){
                    sureViewHolder.addressDetailView.setText("收货地址：\n" + applyBean.user_address_);
                }
                sureViewHolder.loginReqView.setText(applyBean.user_join_date_ + "天前注册,共登陆了"+applyBean.user_login_count_+"次");
                // Rebound on every bind because holders are recycled; the listener captures this
                // row's applyBean.
                sureViewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onCall(applyBean.user_phone_);
                        }
                    }
                });
                // Only status 2 gets a clickable report link. Otherwise the listener is cleared so
                // that a recycled holder doesn't keep a previous row's report click.
                if(applyBean.sample_status_ == 2){
                    sureViewHolder.statusView.setText("查看挂样报告");
                    sureViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.color_primary_33));
                    sureViewHolder.statusView.setBackgroundResource(R.drawable.shape_bg_radius_3_fed000);
                    sureViewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null){
                                listener.onGoReport(applyBean.id_);
                            }
                        }
                    });
                }else{
                    sureViewHolder.statusView.setText("待提交挂样报告");
                    sureViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.color_f56f23));
                    sureViewHolder.statusView.setBackgroundResource(R.color.white);
                    sureViewHolder.statusView.setOnClickListener(null);
                }
            }
        }
    }


    /**
     * The header always counts, so a null or empty list still yields 1 and five applicants yield
     * 6.
     */
    @Override
    public int getItemCount() {
        return 1+(datas==null?0:datas.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 99;
        }else{
            if(type==1)
                return 100;
            else return 101;
        }
    }

    /**
     * Header rows span every column, while applicant rows take one cell each. This applies only if
     * a GridLayoutManager is already set when the adapter is attached.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            final GridLayoutManager manager = (GridLayoutManager)layoutManager;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 99 ? manager.getSpanCount() : 1;
                }
            });
        }
    }
}
