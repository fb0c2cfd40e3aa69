/*
 * Shows the user's sample applications in a RecyclerView, one card per SampleRequestBean taken
 * from the inherited datas list. onCreateViewHolder inflates a card and caches its views in a
 * SampleViewHolder, and onBindViewHolder fills it with the applicant count, name, quota, end time,
 * a struck-through price, a result label chosen by apply_status_ and a report button chosen by
 * sample_status_. Button presses are not handled here; they go to the OnReportListener given in
 * the constructor, along with the sample's id and status. Images load asynchronously through Glide
 * with a placeholder.
 */
package com.elrolor.cjp.purchases.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.purchases.homepage.entity.SampleRequestBean;
import com.elrolor.cjp.utils.PriceUtils;

public class AllSampleAdapter extends BaseRecycleViewAdapter {
    private int positionA = 0;
    private int positionB = 0;

    private OnReportListener listener;
    private Context context;

    public AllSampleAdapter(Context context, OnReportListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the next line sets RecyclerView layout params
        // by hand to make the card full width and as tall as its content.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_sample, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // datas is the list held by BaseRecycleViewAdapter, and every element at a bound position
        // must be a SampleRequestBean or this cast throws.
        final SampleRequestBean sampleBean = (SampleRequestBean) datas.get(position);
        SampleViewHolder sampleViewHolder = (SampleViewHolder) holder;

        sampleViewHolder.applyCountView.setText("共" + sampleBean.apply_num_ + "人申请");
        sampleViewHolder.nameView.setText(sampleBean.goods_name_);

        if (TextUtils.isEmpty(String.valueOf(sampleBean.num_)))
            sampleViewHolder.quotaView.setText("限量0份");
        else
            sampleViewHolder.quotaView.setText("限量" + sampleBean.num_ + "份");

        sampleViewHolder.endTimeView.setText(sampleBean.end_time_ + " 结束");

        // Whatever PriceUtils.formatPrice returns is crossed out together with the leading
        // currency sign, because the span runs from index 0 to the full length.
        SpannableString priceSpannableString = new SpannableString("￥" + PriceUtils.formatPrice(sampleBean.price_));
        priceSpannableString.setSpan(new StrikethroughSpan(), 0, priceSpannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sampleViewHolder.oldPriceView.setText(priceSpannableString);
        // apply_status_ selects one of three labels: 1 gives the waiting label, 2 the success
        // label, and any other value, including 0 or an unknown code, the not-successful label.
        if (sampleBean.apply_status_ == 1) {
            sampleViewHolder.waitResultView.setText("等待公布结果");
        } else if (sampleBean.apply_status_ == 2) {
            sampleViewHolder.waitResultView.setText("申请成功");

        } else {
            sampleViewHolder.waitResultView.setText("本次未申请成功");
        }
        // sample_status_ 1 shows the button with the submit text and the first background, and 2
        // shows it with the view text, a second background and orange text. Any other value hides
        // it with GONE, so it takes no space in the card.
        if (sampleBean.sample_status_ == 1) {
            sampleViewHolder.submitButton.setText("提交挂样报告");
            sampleViewHolder.submitButton.setVisibility(View.VISIBLE);
            sampleViewHolder.submitButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_sample_request_bt_bg));

        } else {
            if (sampleBean.sample_status_ == 2) {
                sampleViewHolder.submitButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_sample_request_btbg_p));
                sampleViewHolder.submitButton.setText("查看挂样报告");
                sampleViewHolder.submitButton.setTextColor(Color.parseColor("#F56F23"));
                sampleViewHolder.submitButton.setVisibility(View.VISIBLE);
            } else {
                sampleViewHolder.submitButton.setVisibility(View.GONE);
            }
        }

        // A new listener is attached on each bind, so the captured sampleBean always matches the
        // row a recycled holder is currently showing. The listener is called without a null check,
        // so one must be passed to the constructor.
        sampleViewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSubmitReport(sampleBean.id_, sampleBean.sample_status_);
            }
        });

        // Glide loads main_img_ as a bitmap into the image view and shows the default goods
        // drawable until the bitmap arrives.
        Glide.with(context).load(sampleBean.main_img_).asBitmap().placeholder(R.drawable.common_bg_goods_default)
                .into(sampleViewHolder.imageView);

    }

    @Override
    public int getItemCount() {
        // Returns 0 when datas is null, so an adapter with no data yet shows an empty list instead
        // of throwing.
        return (datas != null && datas.size() > 0) ? datas.size() : 0;
    }

    /**
     * Looks up the card's child views once per inflated item, so binding does not repeat
     * findViewById.
     */
    private class SampleViewHolder extends RecyclerView.ViewHolder {
        private TextView endTimeView;
        private TextView applyCountView;
        private TextView oldPriceView;
        private TextView quotaView;
        private TextView waitResultView;
        private TextView nameView;
        private ImageView imageView;
        private Button submitButton;

        public SampleViewHolder(View itemView) {
            super(itemView);
            endTimeView = (TextView) itemView.findViewById(R.id.tv_end_time);
            applyCountView = (TextView) itemView.findViewById(R.id.tv_man_renshu);
            oldPriceView = (TextView) itemView.findViewById(R.id.tv_old_price);
            quotaView = (TextView) itemView.findViewById(R.id.tv_shuliang);
            waitResultView = (TextView) itemView.findViewById(R.id.tv_wait_result);
            nameView = (TextView) itemView.findViewById(R.id.tv_yangping_name);
            imageView = (ImageView) itemView.findViewById(R.id.iv_yangping);
            submitButton = (Button) itemView.findViewById(R.id.bt_submit_reprot);
        }
    }

    /**
     * Called from the report button with the sample's id_ and its sample_status_, so the receiver
     * can tell status 1 (submit) from status 2 (view).
     */
    public interface OnReportListener {
        void onSubmitReport(long id, int status);
    }
}
