/*
 * Lists the goods of an order that still have units left to ship, and lets the user pick items and
 * plan how many to send. setOrders keeps only lines with remaining units. getView binds each line
 * and writes user choices straight into the shared OrderGoodsItemBean objects through their select
 * flag and send plan count. getSendGoodsItems later turns the selected lines into request items.
 * Every refresh also resizes the host list view to fit its content.
 */
package com.elrolor.cjp.supplier.mine.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.RoundedCornersTransform;
import com.elrolor.cjp.purchases.order.bean.OrderGoodsItemBean;
import com.elrolor.cjp.supplier.mine.bean.SendGoodRequestItem;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.MCheckBox;
import com.elrolor.cjp.widget.NumberInputEditText;
import com.elrolor.cjp.widget.ScrollDisableListView;

import java.util.ArrayList;
import java.util.List;

public class WaitSendGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<OrderGoodsItemBean> orders;
    /**
     * Resized to content height on every notifyDataSetChanged; it may be null, in which case no
     * resize is done.
     */
    private ScrollDisableListView listView;

    public WaitSendGoodsAdapter(Context context, ScrollDisableListView listView){
        this.context = context;
        this.listView = listView;
    }

    /**
     * Builds a new list, so the caller's list is left alone, but the item objects are shared and
     * edited in place. A null or empty input leaves the adapter empty.
     */
    public void setOrders(List<OrderGoodsItemBean> orders) {
        this.orders = new ArrayList<OrderGoodsItemBean>();
        if (orders != null && orders.size() > 0){
            for (OrderGoodsItemBean itemBean : orders){
                // Remaining is count minus sent. For example, count 5 with 5 sent gives 0, so the
                // line is dropped.
                if (itemBean.getCount_() - itemBean.getSended_count_() > 0){
                    this.orders.add(itemBean);
                }
            }
        }
        notifyDataSetChanged();
    }


    public List<SendGoodRequestItem> getSendGoodsItems(){
        List<SendGoodRequestItem> list = new ArrayList<>();
        if (orders != null && orders.size() > 0){
            for (OrderGoodsItemBean itemBean : orders){
                // Only lines that are selected and have a positive plan become request items,
                // carrying the item id and the planned number.
                if (itemBean.getSendPlanCount() > 0 && itemBean.isSelect()){
                    SendGoodRequestItem requestItem = new SendGoodRequestItem();
                    requestItem.setItem_id_(itemBean.getId_());
                    requestItem.setNum_(itemBean.getSendPlanCount());
                    list.add(requestItem);
                }
            }
        }
        return list;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listView != null) {
            listView.setHeightToContent();
        }
    }

    @Override
    public int getCount() {
        return orders == null? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OrderGoodsItemBean order = orders.get(position);
        // A new row is inflated on every call and convertView is ignored. Because of this, no
        // recycled row carries an earlier row's TextWatcher or click listeners.
        View view = LayoutInflater.from(context).inflate(R.layout.item_listview_wait_send_goods,null);
        final MCheckBox checkBox = (MCheckBox) view.findViewById(R.id.check_box);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_goods_main_image);
        TextView name = (TextView) view.findViewById(R.id.tv_goods_name);
        TextView format = (TextView) view.findViewById(R.id.tv_format);
        TextView minusTextView = (TextView) view.findViewById(R.id.tv_number_selector_minus);
        TextView addTextView = (TextView) view.findViewById(R.id.tv_number_selector_add);
        final NumberInputEditText numberInputEditText = (NumberInputEditText) view.findViewById(R.id.edt_number_selector_number);
        // A plan that is unset or above the remaining amount starts at the full remaining amount;
        // an earlier edit is kept. For example, count 10 with 4 sent gives 6.
        if (order.getSendPlanCount() <= 0 || order.getSendPlanCount() > (order.getCount_() - order.getSended_count_())) {
            order.setSendPlanCount(order.getCount_() - order.getSended_count_());
        }
        name.setText(order.getGoods_name_());
        format.setText(order.getFormat_());
        // videos are not loaded as images
        if (StringUtils.isNotEmpty((CharSequence) order.getMain_img_()) && !order.getMain_img_().endsWith(".mp4")) {
            // Shows the image with rounded corners of radius 10, cached on disk, with a default
            // goods picture as placeholder.
            Glide.with(context).load(ImageUrlUtils.getImageUrl(order.getMain_img_()))
                    .transform(new BitmapTransformation[]{new RoundedCornersTransform(context, 10)})
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).centerCrop().into(imageView);
        } else {
            imageView.setImageResource(R.drawable.common_bg_goods_default);
        }
        if (order.isSelect()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // The checkbox and the whole row both flip the same select flag on the bean and mirror it
        // on the checkbox.
        checkBox.setOnCheckClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order.isSelect()) {
                    order.setSelect(false);
                    checkBox.setChecked(false);
                } else {
                    order.setSelect(true);
                    checkBox.setChecked(true);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order.isSelect()) {
                    order.setSelect(false);
                    checkBox.setChecked(false);
                } else {
                    order.setSelect(true);
                    checkBox.setChecked(true);
                }
            }
        });
        // The text is set before the watcher is added, so this first value does not trigger
        // afterTextChanged.
        numberInputEditText.setText(order.getSendPlanCount() + "");
        numberInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the field keeps the last valid plan.
                if (StringUtils.isNotEmpty((CharSequence) s.toString())) {
                    // Typing above the remaining amount resets the text to the remaining amount,
                    // and that setText runs this watcher again to store it. For example, remaining
                    // 6 and typed 9 give a plan of 6.
                    if (PriceUtils.parseIntSafe(s.toString()) > (order.getCount_() - order.getSended_count_())) {
                        ToastUtil.show("发货数量不能大于未发货的数量");
                        numberInputEditText.setText((order.getCount_() - order.getSended_count_()) + "");
                    } else if (PriceUtils.parseIntSafe(s.toString()) <= 0) {
                        // Zero or below becomes "1", which re-enters the watcher and stores a plan
                        // of 1.
                        numberInputEditText.setText(1 + "");
                    } else {
                        order.setSendPlanCount(PriceUtils.parseIntSafe(s.toString()));
                    }
                }
            }
        });
        minusTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button stops at 1, so the plan never drops below one from here.
                if (order.getSendPlanCount() > 1) {
                    order.setSendPlanCount(order.getSendPlanCount() - 1);
                    numberInputEditText.setText(order.getSendPlanCount() + "");
                }
            }
        });
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button stops at the remaining amount. Its setText also fires the
                // watcher, which stores the same value again.
                if (order.getSendPlanCount() < (order.getCount_() - order.getSended_count_())) {
                    order.setSendPlanCount(order.getSendPlanCount() + 1);
                    numberInputEditText.setText(order.getSendPlanCount() + "");
                }
            }
        });
        return view;
    }
}
