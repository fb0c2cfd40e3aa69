/*
 * Binds a list of order beans into RecyclerView rows and forwards row taps to an
 * OrderActionListener. setOrders stores the list and redraws. onBindViewHolder passes each row to
 * bindViewHolder, which fills it from one bean and the shared mode field, then finishes with
 * updateActionButtons, which labels the two main action buttons from the order status. Mode 2
 * shows a buyer header; every other mode shows the shop name, the status and group progress.
 * setMode does not redraw anything, so call it before setOrders or refresh afterwards.
 */
package com.elrolor.cjp.purchases.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.RoundedCornersTransform;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Uses the raw RecyclerView.Adapter type, so binding has to cast each holder to OrderViewHolder
 * itself.
 */
public class MyOrderAdapter extends RecyclerView.Adapter{
    /**
     * Keeps the reference passed to setOrders. It is null until then, and getItemCount reports
     * null as zero rows.
     */
    private List<OrderListBean.PdListBean> orders;
    private Context context;
    /**
     * Defaults to 0. That value takes the non-2 header branch and hides both action buttons in
     * updateActionButtons. Mode 2 and the pair 1/3 each select their own button table.
     */
    private int mode;
    /**
     * May stay null. Every click handler checks it before calling, so taps do nothing until
     * setListener is called.
     */
    private OrderActionListener listener;

    /**
     * Each callback gets the position captured when the row was bound. onFunctionClick also gets
     * the order status and the tapped button's current label, which is the only thing that tells
     * the three function buttons apart.
     */
    public interface OrderActionListener{
        void onPhoneClick(int position);
        void onFunctionClick(int position, int status, String text);
        void onChatClick(int position);
        void onGoodsClick(int position);
        void onStoreClick(int position);
        void onEditPriceClick(int position);
    }


    public MyOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the value and redraws no rows. The new mode takes effect on the next bind, for
     * example after setOrders.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Replaces the whole list and redraws every row. Passing null leaves the list showing no rows.
     */
    public void setOrders(List<OrderListBean.PdListBean> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because onCreateViewHolder only ever returns OrderViewHolder
        // instances.
        bindViewHolder((OrderViewHolder) holder, position);
    }

    public OrderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent. RecyclerView attaches the view itself when it places the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recv_my_order, null);
        return new OrderViewHolder(view);
    }

    public void bindViewHolder(final OrderViewHolder holder, final int position) {
        // Throws if orders is null or position is out of range. RecyclerView only asks for
        // positions below getItemCount.
        final OrderListBean.PdListBean bean = orders.get(position);
        String format_text = "共" + bean.getCount_() + "件商品";
        // When the shipping fee field equals the literal 运费到付 marker, the same marker is appended
        // in brackets after the item count.
        if(StringUtils.isContentEqual(bean.getShipping_fee_(),"运费到付")){
            format_text+= "(运费到付)";
        }
        SpannableString format_string = new SpannableString(format_text);
        // Colours only the count digits: the span runs from index 1, just after 共, up to the first
        // 件商品. For a count of 12 the text is 共12件商品, indexOf returns 3, and characters 1 and 2
        // ("12") are coloured. The bracketed suffix stays uncoloured because indexOf finds the
        // earlier 件商品.
        format_string.setSpan(new ForegroundColorSpan(Color.parseColor("#F6A623")), 1, format_text.indexOf("件商品"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.goodsCount.setText(format_string);
        // The order total string must parse as a double. Double.valueOf throws
        // NumberFormatException on non-numeric text and NullPointerException on null.
        holder.orderPrice.setText(PriceUtils.formatPrice(Double.valueOf(bean.getOrder_total_())));
        // The edit-price icon shows only when mode is 2 and status is 1. The else branch is needed
        // because a recycled row may still have the icon visible.
        if(mode == 2 && bean.getStatus_() == 1){
            holder.editPrice.setVisibility(View.VISIBLE);
        }else{
            holder.editPrice.setVisibility(View.GONE);
        }
        // A null, empty or one-element item list uses the single-product layout. That layout takes
        // its name, format, code and image from the bean's own item fields, not from the list.
        if (bean.getItemList() == null || bean.getItemList().size() < 2) {//只有一个商品
            holder.goodsItemOnlyOne.setVisibility(View.VISIBLE);
            holder.goodsItemMoreThanOne.setVisibility(View.GONE);
            holder.openAccount.setText(bean.getItem_goods_name_());
            // An empty format hides the view rather than leaving a blank line.
            if(StringUtils.isNotEmpty(bean.getItem_format_())) {
                holder.format.setVisibility(View.VISIBLE);
                holder.format.setText(bean.getItem_format_());
            }else {
                holder.format.setVisibility(View.GONE);
            }
            holder.code.setText(bean.getCode_());
            // Without a main image no load is started.
            if(StringUtils.isNotEmpty(bean.getItem_main_img_())) {
                Glide.with(context)
                        .load(ImageUrlUtils.getImageUrl(bean.getItem_main_img_()))
                        .asBitmap()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
            }

            // Here the mask follows isGroupOrder. In the multi-product layout below it follows
            // mode 3 instead.
            if(bean.isGroupOrder()){
                holder.imageMask.setVisibility(View.VISIBLE);
            }else{
                holder.imageMask.setVisibility(View.GONE);
            }
        } else {//有2个及以上商品
            // Resets every thumbnail, mask and the more indicator first because holders are
            // reused. INVISIBLE keeps the empty slots' space in the row, while GONE removes the
            // masks entirely.
            holder.goodsFirst.setVisibility(View.INVISIBLE);
            holder.goodsSecond.setVisibility(View.INVISIBLE);
            holder.goodsThird.setVisibility(View.INVISIBLE);
            holder.goodsMore.setVisibility(View.INVISIBLE);
            holder.goodsFirstMask.setVisibility(View.GONE);
            holder.goodsSecondMask.setVisibility(View.GONE);
            holder.goodsThirdMask.setVisibility(View.GONE);
            holder.goodsItemOnlyOne.setVisibility(View.GONE);
            holder.goodsItemMoreThanOne.setVisibility(View.VISIBLE);
            // Shows at most three thumbnails. With 5 items size is 3 and goodsMore appears. With 2
            // items only the first two slots are filled and the third stays invisible.
            int size = bean.getItemList().size() > 3 ? 3 : bean.getItemList().size();
            if (bean.getItemList().size() > 3) {
                holder.goodsMore.setVisibility(View.VISIBLE);
            }
            // Slot i shows item i's image and, for group orders, that slot's mask. Slots beyond
            // size keep the reset state above.
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    holder.goodsFirst.setVisibility(View.VISIBLE);
                    loadImage(holder.goodsFirst, bean.getItemList().get(i).getMain_img_());
                    if(bean.isGroupOrder()){
                        holder.goodsFirstMask.setVisibility(View.VISIBLE);
                    }else{
                        holder.goodsFirstMask.setVisibility(View.GONE);
                    }
                } else if (i == 1) {
                    holder.goodsSecond.setVisibility(View.VISIBLE);
                    loadImage(holder.goodsSecond, bean.getItemList().get(i).getMain_img_());
                    if(bean.isGroupOrder()){
                        holder.goodsSecondMask.setVisibility(View.VISIBLE);
                    }else{
                        holder.goodsSecondMask.setVisibility(View.GONE);
                    }
                } else if (i == 2) {
                    holder.goodsThird.setVisibility(View.VISIBLE);
                    loadImage(holder.goodsThird, bean.getItemList().get(i).getMain_img_());
                    if(bean.isGroupOrder()){
                        holder.goodsThirdMask.setVisibility(View.VISIBLE);
                    }else{
                        holder.goodsThirdMask.setVisibility(View.GONE);
                    }
                }
            }
            // In this layout the single shared mask depends on mode 3, not on whether the order is
            // a group order.
            if(mode == 3){
                holder.imageMask.setVisibility(View.VISIBLE);
            }else{
                holder.imageMask.setVisibility(View.GONE);
            }
        }


        // Horizontal padding is 18dp when two buttons show and 12dp when function3 also shows, so
        // three buttons fit in the row. Vertical padding is 5dp in every case.
        if(mode == 2){
            holder.function3.setVisibility(View.GONE);
            holder.function1.setPadding(DensityUtil.dip2px(18), DensityUtil.dip2px(5), DensityUtil.dip2px(18), DensityUtil.dip2px(5));
            holder.function2.setPadding(DensityUtil.dip2px(18), DensityUtil.dip2px(5), DensityUtil.dip2px(18), DensityUtil.dip2px(5));
        }else{
            // Outside mode 2, isCanAfter decides whether the third button appears. Mode 2 never
            // shows it.
            if(bean.isCanAfter()) {
                holder.function3.setVisibility(View.VISIBLE);
                holder.function1.setPadding(DensityUtil.dip2px(12), DensityUtil.dip2px(5), DensityUtil.dip2px(12), DensityUtil.dip2px(5));
                holder.function2.setPadding(DensityUtil.dip2px(12), DensityUtil.dip2px(5), DensityUtil.dip2px(12), DensityUtil.dip2px(5));
                holder.function3.setPadding(DensityUtil.dip2px(12), DensityUtil.dip2px(5), DensityUtil.dip2px(12), DensityUtil.dip2px(5));
            }else{
                holder.function3.setVisibility(View.GONE);
                holder.function1.setPadding(DensityUtil.dip2px(18), DensityUtil.dip2px(5), DensityUtil.dip2px(18), DensityUtil.dip2px(5));
                holder.function2.setPadding(DensityUtil.dip2px(18), DensityUtil.dip2px(5), DensityUtil.dip2px(18), DensityUtil.dip2px(5));
            }
        }
        // The branch the code marks as supplier. It shows the buyer's avatar, name, phone and
        // order time, and writes the status into statusSecondary instead of status.
        if (mode == 2) {//供应商
            holder.contactBuyer.setVisibility(View.VISIBLE);
            holder.orderingTime.setVisibility(View.VISIBLE);
            holder.orderingTime.setText("下单时间"+ bean.getCreate_time_());
            holder.headPurchases.setVisibility(View.GONE);
            holder.headSupplier.setVisibility(View.VISIBLE);
            // Falls back to the client name when the nickname is empty.
            holder.userName.setText(StringUtils.isEmpty(bean.getClient_nick_name_())?bean.getClient_name_():bean.getClient_nick_name_());
            // Shows an empty string instead of a null or empty phone.
            holder.userPhone.setText(StringUtils.isEmpty(bean.getClient_phone_())?"":bean.getClient_phone_());
            // Without a header image the default head drawable is set directly, which replaces any
            // avatar left over from a recycled row.
            if (StringUtils.isNotEmpty(bean.getClient_header_img_())) {
                Glide.with(context)
                        .load(ImageUrlUtils.getImageUrl(bean.getClient_header_img_()))
                        .asBitmap()
                        .placeholder(R.drawable.common_icon_head_default_2)
                        .transform(new CircleCropTransformation(context))
                        .into(holder.avatar);
            } else {
                holder.avatar.setImageResource(R.drawable.common_icon_head_default_2);
            }
            // When payment is unfinished the pay-way text is prefixed, separated from the status
            // text by one space.
            if(bean.isPayNoFinish()){
                holder.statusSecondary.setText(bean.getPayWayText() + " " +bean.getStatusText());
            }else{
                holder.statusSecondary.setText(bean.getStatusText());
            }
            // Unfinished orders get the f6a623 colour resource; all others get the 99 grey
            // resource. Both paths set a colour, so recycled rows never keep the old one.
            if(bean.isNoFinish()){
                holder.statusSecondary.setTextColor(ContextCompat.getColor(context,R.color.color_primary_f6a623));
            }else{
                holder.statusSecondary.setTextColor(ContextCompat.getColor(context,R.color.color_primary_99));
            }
            // Group progress is never shown in mode 2.
            holder.groupMember.setVisibility(View.GONE);
        } else {//采购商
            holder.contactBuyer.setVisibility(View.GONE);
            holder.orderingTime.setVisibility(View.GONE);
            holder.headPurchases.setVisibility(View.VISIBLE);
            holder.headSupplier.setVisibility(View.GONE);
            holder.storeName.setText(bean.getShop_name_());
            if(bean.isPayNoFinish()){
                holder.status.setText(bean.getPayWayText() + " " +bean.getStatusText());
            }else{
                holder.status.setText(bean.getStatusText());
            }
            if(bean.isNoFinish()){
                holder.status.setTextColor(ContextCompat.getColor(context,R.color.color_primary_f6a623));
            }else{
                holder.status.setTextColor(ContextCompat.getColor(context,R.color.color_primary_99));
            }
            // Only this branch attaches a store click handler. In mode 2 the store name view is
            // hidden.
            holder.storeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onStoreClick(position);
                    }
                }
            });
            // For a group size of 5 with 3 joined, the text is 还差2人成团/5人团. With 5 or more joined
            // it becomes 已成团/5人团.
            if(bean.isGroupOrder()&&bean.shouldShowGroupText()){
                holder.groupMember.setVisibility(View.VISIBLE);
                if(bean.getGroup_join_count_()>=bean.getGroup_count_()){
                    holder.groupMember.setText("已成团/"+bean.getGroup_count_()+"人团");
                }else{
                    holder.groupMember.setText("还差"+(bean.getGroup_count_()-bean.getGroup_join_count_())+"人成团/"+bean.getGroup_count_()+"人团");
                }
            }else{
                holder.groupMember.setVisibility(View.GONE);
            }
        }
        // Handlers are reattached on every bind so each one captures this row's position and bean.
        // The function handlers read the button text at tap time, after updateActionButtons has
        // set it.
        holder.editPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onEditPriceClick(position);
                }
            }
        });
        holder.function2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onFunctionClick(position, bean.getStatus_(), holder.function2.getText().toString());
                }
            }
        });
        holder.function1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onFunctionClick(position, bean.getStatus_(), holder.function1.getText().toString());
                }
            }
        });
        // function3's label is never set in this file, so it reports whatever text the layout
        // gives it.
        holder.function3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onFunctionClick(position, bean.getStatus_(), holder.function3.getText().toString());
                }
            }
        });
        holder.chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onChatClick(position);
                }
            }
        });
        // Both the phone icon and contactBuyer report onPhoneClick, so the caller sees one action
        // for both views.
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPhoneClick(position);
                }
            }
        });
        holder.contactBuyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPhoneClick(position);
                }
            }
        });
        // Both goods layouts report onGoodsClick. Only one of them is visible for any row.
        holder.goodsItemOnlyOne.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(listener!=null){
                    listener.onGoodsClick(position);
                }
            }
        });
        holder.goodsItemMoreThanOne.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(listener!=null){
                    listener.onGoodsClick(position);
                }
            }
        });

        // Runs last and touches only function1 and function2. pay_way is passed in, but the method
        // never reads it.
        updateActionButtons(holder.function1, holder.function2, bean.getStatus_(), bean.getPay_way_());
    }

    /**
     * Passes the url to Glide unchanged, rounds corners with a radius of 4 and centre-crops. Any
     * load error shows the default goods drawable.
     */
    private void loadImage(ImageView iv, String url) {
        Glide.with(context).load(url).asBitmap()
                .transform(new RoundedCornersTransform(context, 4)).centerCrop()
                .error(R.drawable.common_bg_goods_default).into(iv);
    }

    /**
     * Can be set or replaced at any time. Handlers read the field when tapped, so already-bound
     * rows use the newest listener.
     */
    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    //按钮组的过滤
    private void updateActionButtons(TextView actionButton1, TextView actionButton2, int status, int pay_way) {
        // Modes 1 and 3 share one status table, mode 2 has its own, and any other mode hides both
        // buttons. Unlisted statuses fall to default and hide both, which also clears labels left
        // over from a recycled row.
        if(mode == 1 || mode == 3){
            switch (status) {
                // Status 1 is the only case in this table that shows both a cancel-payment button
                // and a pay button.
                case 1:
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton2.setVisibility(View.VISIBLE);
                    actionButton1.setText("取消付款");
                    actionButton2.setText("付款");

                    break;
                // Statuses 11 and 21, like 31 and 36 below, show only function1 with the same
                // refund label, and hide function2.
                case 11:
                case 21:
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton2.setVisibility(View.GONE);
                    actionButton1.setText("申请退款");
                    break;
                case 31:
                case 36:
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton2.setVisibility(View.GONE);
                    actionButton1.setText("申请退款");
                    break;
                // Status 41 shows both buttons: refund/return on function1 and confirm receipt on
                // function2.
                case 41:
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton2.setVisibility(View.VISIBLE);
                    actionButton2.setText("确认收货");
                    actionButton1.setText("申请退款/退货");
                    break;
                case 51:
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton2.setVisibility(View.GONE);
                    actionButton1.setText("申请售后");
                    break;
                case 61:
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton2.setVisibility(View.GONE);
                    actionButton1.setText("删除订单");
                    break;
                case 71:
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton2.setVisibility(View.GONE);
                    actionButton1.setText("申请超级批介入");
                    break;
                case 81:
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton2.setVisibility(View.GONE);
                    actionButton1.setText("申请超级批介入");
                    break;
                // Status 91 pairs the intervention request on function1 with a finish-after-sale
                // button on function2.
                case 91:
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton2.setVisibility(View.VISIBLE);
                    actionButton1.setText("申请超级批介入");
                    actionButton2.setText("完成售后");
                    break;
                case 141:
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton2.setVisibility(View.GONE);
                    actionButton1.setText("申请超级批介入");
                    break;
                default:
                    actionButton1.setVisibility(View.GONE);
                    actionButton2.setVisibility(View.GONE);
                    break;
            }
        }else if(mode == 2){
            // Most statuses in mode 2 show only function2. Status 71 is the only one that shows
            // both, with refuse-refund and agree-refund labels. Status 1 falls to default here,
            // leaving only the edit-price icon visible.
            switch (status) {
                case 11:
                    actionButton1.setVisibility(View.GONE);
                    actionButton2.setVisibility(View.VISIBLE);
                    actionButton2.setText("确认收款");
                    break;
                case 21:
                    actionButton1.setVisibility(View.GONE);
                    actionButton2.setVisibility(View.VISIBLE);
                    actionButton2.setText("确认订单");
                    break;
                case 31:
                    actionButton1.setVisibility(View.GONE);
                    actionButton2.setVisibility(View.VISIBLE);
                    actionButton2.setText("发货");
                    break;
                case 36:
                    actionButton1.setVisibility(View.GONE);
                    actionButton2.setVisibility(View.VISIBLE);
                    actionButton2.setText("继续发货");
                    break;
                case 71:
                    actionButton1.setVisibility(View.VISIBLE);
                    actionButton2.setVisibility(View.VISIBLE);
                    actionButton1.setText("拒绝退款");
                    actionButton2.setText("同意退款");
                    break;
                case 81:
                    actionButton1.setVisibility(View.GONE);
                    actionButton2.setVisibility(View.VISIBLE);
                    actionButton2.setText("售后处理");
                    break;
                case 121:
                    actionButton1.setVisibility(View.GONE);
                    actionButton2.setVisibility(View.VISIBLE);
                    actionButton2.setText("完成退款");
                    break;
                default:
                    actionButton1.setVisibility(View.GONE);
                    actionButton2.setVisibility(View.GONE);
                    break;
            }
        }else {
            actionButton1.setVisibility(View.GONE);
            actionButton2.setVisibility(View.GONE);
        }
    }

    /**
     * Same preconditions as binding: the list must be set and the position must be in range.
     */
    public OrderListBean.PdListBean getItem(int position) {
        return orders.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView binds nothing until setOrders supplies
        // data.
        return orders == null ? 0 : orders.size();
    }

    /**
     * Looks up every child view once per holder. The package-private fields are read directly by
     * bindViewHolder.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView code, goodsCount, format, function1, function2, function3, openAccount, orderPrice, status, statusSecondary, storeName,groupMember;
        ImageView chat, phone, image,imageMask,editPrice;
        TextView contactBuyer, orderingTime;
        LinearLayout headPurchases, headSupplier;
        CircleImageView avatar;
        TextView userName, userPhone;
        LinearLayout goodsItemOnlyOne, goodsItemMoreThanOne;
        ImageView goodsFirst, goodsSecond, goodsThird,goodsFirstMask,goodsSecondMask,goodsThirdMask, goodsMore;

        public OrderViewHolder(View itemView) {
            super(itemView);
            code = (TextView) itemView.findViewById(R.id.tv_code);
            goodsCount = (TextView) itemView.findViewById(R.id.tv_goods_count);
            format = (TextView) itemView.findViewById(R.id.tv_format);
            function1 = (TextView) itemView.findViewById(R.id.tv_function);
            function2 = (TextView) itemView.findViewById(R.id.tv_function2);
            function3 = (TextView) itemView.findViewById(R.id.tv_function3);
            openAccount = (TextView) itemView.findViewById(R.id.et_open_account);
            orderPrice = (TextView) itemView.findViewById(R.id.tv_order_price);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            statusSecondary = (TextView) itemView.findViewById(R.id.tv_status_s);
            storeName = (TextView) itemView.findViewById(R.id.tv_store_name);
            chat = (ImageView) itemView.findViewById(R.id.iv_chat);
            phone = (ImageView) itemView.findViewById(R.id.iv_phone);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            imageMask = (ImageView) itemView.findViewById(R.id.iv_image_mask);
            editPrice = (ImageView) itemView.findViewById(R.id.iv_edit_price);
            //供应商
            contactBuyer = (TextView) itemView.findViewById(R.id.tv_contact_buyer);
            orderingTime = (TextView) itemView.findViewById(R.id.tv_ordering_time);
            headPurchases = (LinearLayout) itemView.findViewById(R.id.ll_head_purchases);
            headSupplier = (LinearLayout) itemView.findViewById(R.id.ll_head_supplier);

            avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            userName = ((TextView) itemView.findViewById(R.id.tv_user_name));
            userPhone = ((TextView) itemView.findViewById(R.id.tv_user_phone));

            goodsItemOnlyOne = (LinearLayout) itemView.findViewById(R.id.ll_goods_item_only_one);
            goodsItemMoreThanOne = (LinearLayout) itemView.findViewById(R.id.ll_goods_item_more_then_one);
            goodsFirst = ((ImageView) itemView.findViewById(R.id.iv_goods_first));
            goodsSecond = ((ImageView) itemView.findViewById(R.id.iv_goods_second));
            goodsThird = ((ImageView) itemView.findViewById(R.id.iv_goods_third));
            goodsFirstMask = ((ImageView) itemView.findViewById(R.id.iv_goods_first_mask));
            goodsSecondMask = ((ImageView) itemView.findViewById(R.id.iv_goods_second_mask));
            goodsThirdMask = ((ImageView) itemView.findViewById(R.id.iv_goods_third_mask));
            goodsMore = (ImageView) itemView.findViewById(R.id.iv_goods_more);
            // Sizes the three thumbnails and the more indicator as equal squares-by-height taking
            // a quarter of the width left after 57.5dp. If dip2px gives 173 on a 1080px screen,
            // each height is (1080 - 173) / 4 = 226.75, truncated to 226. Only goodsFirst's layout
            // params are checked before all four are set.
            if(goodsFirst.getLayoutParams()!=null){
                goodsFirst.getLayoutParams().height = (int)((DensityUtil.getScreenWidth() - DensityUtil.dip2px(57.5f))/4f);
                goodsSecond.getLayoutParams().height = (int)((DensityUtil.getScreenWidth() - DensityUtil.dip2px(57.5f))/4f);
                goodsThird.getLayoutParams().height = (int)((DensityUtil.getScreenWidth() - DensityUtil.dip2px(57.5f))/4f);
                goodsMore.getLayoutParams().height = (int)((DensityUtil.getScreenWidth() - DensityUtil.dip2px(57.5f))/4f);
            }
            // Looked up after the sizing step. Only the non-2 branch of binding shows it.
            groupMember = (TextView) itemView.findViewById(R.id.tv_group_member);
        }
    }
}
