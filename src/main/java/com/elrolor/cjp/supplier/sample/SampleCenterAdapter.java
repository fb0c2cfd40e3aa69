/*
 * Binds sample-request beans to card rows for SampleCenterActivity. Each row shows the image, the
 * name, the quantity, the start and end date text, a struck-through price and, for non-active
 * statuses, the applicant count. The bean's status_ decides the result text and whether the action
 * button shows, and if so its label and colours. A tap on the button passes status_ and id_ to
 * OnActionListener, and the activity routes on the status. The rows come from the datas list kept
 * by BaseRecycleViewAdapter.
 */
package com.elrolor.cjp.supplier.sample;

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
import com.elrolor.cjp.purchases.homepage.contract.HomePageHelper;
import com.elrolor.cjp.utils.PriceUtils;

public class SampleCenterAdapter extends BaseRecycleViewAdapter {

    private int selectedCount = 0;
    private int loadedCount = 0;

    private OnActionListener listener;

    private Context context;

    public SampleCenterAdapter(Context context, OnActionListener listener) {
        super();
        this.listener = listener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout's layout_ attributes, so full-width,
        // wrap-content params are set by hand on the next lines.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_my_sample, null, false);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);

        return new ItemViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SampleRequestBean bean = (SampleRequestBean) datas.get(position);

        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The applicant count is hidden for statuses that HomePageHelper reports as active and
        // shown for every other status.
        if (HomePageHelper.isActiveStatus(bean.status_)) {
            itemViewHolder.peopleCount.setVisibility(View.GONE);
        } else {
            itemViewHolder.peopleCount.setVisibility(View.VISIBLE);
            // Joining with "" turns the number into text; passing an int straight to setText would
            // be read as a string resource id.
            itemViewHolder.peopleCount.setText("" + bean.apply_num_ + "");
        }

        itemViewHolder.title.setText(bean.goods_name_);
        if (TextUtils.isEmpty(String.valueOf(bean.num_))) {
            itemViewHolder.quantity.setText("");
        } else {
            itemViewHolder.quantity.setText("" + bean.num_ + "");
        }

        // Takes the first 10 characters of each time string and joins them with nothing between.
        // Both strings must be non-null and at least 10 characters long, or the call throws.
        itemViewHolder.endTime.setText(bean.start_time_.substring(0, 10) + "" + bean.end_time_.substring(0, 10));

        // The strikethrough span covers the whole formatted price, from 0 to the string's length.
        SpannableString spannableString = new SpannableString("" + PriceUtils.formatDecimal(bean.price_));
        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        itemViewHolder.oldPrice.setText(spannableString);

        // Only statuses 1 to 7 set the button and result text. For any other status a reused
        // holder keeps what an earlier row set.
        switch (bean.status_) {
            case 1:
                itemViewHolder.waitResult.setText("");
                itemViewHolder.submitButton.setVisibility(View.GONE);
                break;
            case 2:
                itemViewHolder.waitResult.setText("活动审核拒绝");
                itemViewHolder.submitButton.setVisibility(View.GONE);

                break;
            case 3:
                itemViewHolder.waitResult.setText("");
                itemViewHolder.submitButton.setVisibility(View.GONE);
                break;
            case 4:
                itemViewHolder.submitButton.setVisibility(View.VISIBLE);
                itemViewHolder.waitResult.setText("");
                itemViewHolder.submitButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_yellow_border_btn));
                itemViewHolder.submitButton.setText("查看申请");
                itemViewHolder.submitButton.setTextColor(Color.parseColor("#F56F23"));
                break;
            case 5:
                itemViewHolder.submitButton.setVisibility(View.VISIBLE);
                itemViewHolder.waitResult.setText("");
                itemViewHolder.submitButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yellow_rectangle_login));
                itemViewHolder.submitButton.setText("选择送样");
                itemViewHolder.submitButton.setTextColor(Color.parseColor("#333333"));
                break;
            case 6:
            case 7:
                itemViewHolder.submitButton.setVisibility(View.VISIBLE);
                itemViewHolder.waitResult.setText("");
                itemViewHolder.submitButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_yellow_border_btn));
                itemViewHolder.submitButton.setText("查看活动");
                itemViewHolder.submitButton.setTextColor(Color.parseColor("#F56F23"));
                break;
        }

        // The click listener is replaced on every bind, so a reused holder always reports the bean
        // it shows now.
        itemViewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.goStart(bean.status_, bean.id_);
            }
        });

        // Glide shows the default goods image until the bitmap loads into the reused ImageView.
        Glide.with(context).load(bean.main_img_).asBitmap().placeholder(R.drawable.common_bg_goods_default).into(itemViewHolder.image);


    }

    @Override
    public int getItemCount() {
        // Returns 0 when datas is null or empty, which keeps onBindViewHolder from being called
        // for a missing list.
        return datas == null || datas.size() <= 0 ? 0 : datas.size();
    }


    /**
     * Looks up the card's child views once per holder so that binding does not search the layout
     * again.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView oldPrice;
        private TextView quantity;
        private TextView endTime;

        private TextView waitResult;

        private TextView peopleCount;

        private Button submitButton;


        public ItemViewHolder(View itemView) {
            super(itemView);
            endTime = (TextView) itemView.findViewById(R.id.tv_end_time);

            peopleCount = (TextView) itemView.findViewById(R.id.tv_man_renshu);

            oldPrice = (TextView) itemView.findViewById(R.id.tv_old_price);

            quantity = (TextView) itemView.findViewById(R.id.tv_shuliang);

            waitResult = (TextView) itemView.findViewById(R.id.tv_wait_result);

            title = (TextView) itemView.findViewById(R.id.tv_yangping_name);

            image = (ImageView) itemView.findViewById(R.id.iv_yangping);

            submitButton = (Button) itemView.findViewById(R.id.bt_submit_reprot);

        }
    }

    /**
     * status_ is passed as type and id_ as id; SampleCenterActivity uses the status code to choose
     * which screen to open.
     */
    public interface OnActionListener {
        void goStart(int type, long id);
    }
}
