/*
 * Shows one row per shop of a booking list, each with a store name, a summary of taken goods, a
 * pay button and the shop's goods built as child views inside the row. The adapter keeps the shop
 * list given to setShopList and edits its item beans in place: the number selector changes counts,
 * setTakeStatus changes status, and each change refreshes the shop's summary text. User actions
 * (pay, take toggle, count change, long click, click) go out through OnActionListener with shop
 * and item indices. Goods views are inflated anew on every shop bind rather than recycled.
 */
package com.elrolor.cjp.purchases.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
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
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.purchases.mine.bean.BookDetailShopBean;
import com.elrolor.cjp.purchases.mine.bean.BookItemListBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NumberInputEditText;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class BookDetailAdapter extends RecyclerView.Adapter{
    private Context context;
    private OnActionListener listener;
    private List<BookDetailShopBean> shopList;

    /**
     * The context is also cast to Activity for the empty-pay dialog, so it must be an Activity.
     */
    public BookDetailAdapter(Context context) {
        this.context = context;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference, so the bean edits made later through setTakeStatus or
     * the number selector also change the caller's objects.
     */
    public void setShopList(List<BookDetailShopBean> shopList) {
        this.shopList = shopList;
        notifyDataSetChanged();
    }

    /**
     * Throws if setShopList was never called or the position is out of range.
     */
    public BookDetailShopBean getShop(int position) {
        return shopList.get(position);
    }

    // status 2 = taken, 1 = not taken
    public void setTakeStatus(boolean take, int shopIndex, int itemIndex) {
        // Only the shop row is notified. Its rebind rebuilds all of that shop's goods views, reads
        // the new status into each take toggle and refreshes the summary.
        shopList.get(shopIndex).getItemList().get(itemIndex).setStatus_(take ? 2 : 1);
        notifyItemChanged(shopIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShopViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is a ShopViewHolder, because createShopViewHolder is the only holder this
        // adapter creates.
        bindShopViewHolder((ShopViewHolder) holder, position);
    }

    public ShopViewHolder createShopViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false keeps the layout's own params without
        // adding the view yet.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recv_book_detail, parent, false);
        return new ShopViewHolder(view);
    }


    public void bindShopViewHolder(ShopViewHolder holder, final int position) {
        final BookDetailShopBean shop = shopList.get(position);
        // Holders are recycled, so the goods views from an earlier bind are removed first. Without
        // this step a reused row would show the old shop's goods as well as the new ones.
        holder.itemContainer.removeAllViews();
        holder.storeNameView.setText(shop.getShop_name_());
        updateSummary(holder.itemCountView, holder.countPriceView, shop);

        // A null or empty item list leaves the container empty, while the summary above it still
        // reports zero goods.
        if (shop.getItemList() != null && shop.getItemList().size() > 0) {
            for (int i = 0; i < shop.getItemList().size(); i++) {
                BookItemListBean item = shop.getItemList().get(i);
                holder.itemContainer.addView(createGoodsView(shop, holder.itemCountView, holder.countPriceView, item, position, i));
            }
        }

        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing is taken, a dialog is shown instead of paying. Otherwise onPay gets
                // the position captured at bind time, and nothing happens if no listener is set.
                if (shop.getAllTakeCount() == 0) {
                    DialogManager.showDialog((Activity) context,"去下单","你还没有拿货！");
                } else if (listener != null){
                    listener.onPay(position);
                }
            }
        });
    }

    private void updateSummary(TextView countView, TextView priceView, BookDetailShopBean shop) {
        // The count label shows how many goods the shop lists, not how many are taken or their
        // quantities. The taken count and price come from getAllTakeCount and getAllTakePrice.
        countView.setText("共" + (shop.getItemList() == null ? 0 :shop.getItemList().size()) + "件");
        String priceStr = PriceUtils.formatPrice(shop.getAllTakePrice());
        String summaryStr = context.getString(R.string.book_detail_count_price, shop.getAllTakeCount(),
                priceStr);
        SpannableString spannableString = new SpannableString(summaryStr);
        // The red span covers the last priceStr.length() + 1 characters, which are the formatted
        // price and the one character before it, so it relies on the string resource ending with
        // the price. Example: a 5-character price in a 20-character summary colors indices 14 to
        // 20.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F83333")),
                spannableString.length()-priceStr.length() - 1, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceView.setText(spannableString);
    }

    private View createGoodsView(final BookDetailShopBean shop, final TextView summaryCountView,
                                 final TextView summaryPriceView,
                                 final BookItemListBean item, final int shopIndex, final int itemIndex) {
        // Each goods row is inflated without a parent, so its fixed height of 95.5dp is set
        // through LinearLayout params to suit the shop's container.
        final View itemView = View.inflate(context, R.layout.item_recv_book_detail_goods, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(95.5f));
        itemView.setLayoutParams(params);
        final TextView putawayView = (TextView) itemView.findViewById(R.id.tv_putaway);
        final LinearLayout numAreaLayout = (LinearLayout) itemView.findViewById(R.id.ll_num_area);
        TextView goodsNameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
        TextView formatView = (TextView) itemView.findViewById(R.id.tv_format);
        TextView priceView = (TextView) itemView.findViewById(R.id.tv_price);
        View shadeView = itemView.findViewById(R.id.view_shade);
        ImageView mainImageView = (ImageView) itemView.findViewById(R.id.iv_goods_main_image);
        final ImageView takeView = (ImageView) itemView.findViewById(R.id.iv_take);
        TextView minusView = (TextView) itemView.findViewById(R.id.tv_number_selector_minus);
        TextView plusView = (TextView) itemView.findViewById(R.id.tv_number_selector_add);
        final NumberInputEditText numberInput = (NumberInputEditText) itemView.findViewById(R.id.edt_number_selector_number);
        View dividerView = itemView.findViewById(R.id.view_line_divider);

        // putaway_ 1 hides the count selector and the take toggle and lays a shade over the row.
        // The same flag makes a click on the row show a toast instead of opening the goods.
        if (item.getPutaway_() == 1) {
            putawayView.setVisibility(View.VISIBLE);
            numAreaLayout.setVisibility(View.GONE);
            takeView.setVisibility(View.GONE);
            shadeView.setVisibility(View.VISIBLE);
        } else {
            putawayView.setVisibility(View.GONE);
            numAreaLayout.setVisibility(View.VISIBLE);
            takeView.setVisibility(View.VISIBLE);
            shadeView.setVisibility(View.GONE);
        }

        if (shop.getItemList().size() - 1 == itemIndex) { // 最后一个商品，分割线隐藏
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        goodsNameView.setText(item.getGoods_name_());
        formatView.setText(item.getFormat_());
        priceView.setText(PriceUtils.formatPrice(item.getPrice_()));
        // The count is set before the watcher is added below, so filling in the initial value does
        // not fire onNumberChange.
        numberInput.setText("" + item.getCount_());

        // status_ 1 shows the toggle unselected, and any other value, including 2, shows it
        // selected.
        if (item.getStatus_() == 1) {
            takeView.setSelected(false);
        } else {
            takeView.setSelected(true);
        }
        takeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the opposite of the current selected state as the requested take
                    // value. The toggle is not flipped here; it changes only when the row is
                    // rebound, as setTakeStatus does.
                    listener.onTake(shopIndex, itemIndex, item.getId_(), !takeView.isSelected());
                }
            }
        });

        // With no main image the view keeps its layout default, since goods views are always
        // freshly inflated and never show an older image.
        if (StringUtils.isNotEmpty(item.getMain_img_())) {
            Glide.with(context).load(ImageUrlUtils.getImageUrl(item.getMain_img_())).asBitmap().
                    placeholder(R.drawable.common_bg_goods_default).
                    diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().
                    into(mainImageView);
        }

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, as when the field is cleared, skips the bean and the listener but
                // still refreshes the summary.
                if (StringUtils.isNotEmpty(s.toString())) {
                    // A positive value that differs from the stored count is saved, and zero or
                    // less is replaced by "1", which fires this watcher again. Example: count 3
                    // and the user types 0. The nested call stores 1 and notifies with 1, then
                    // this outer call notifies with 1 as well, so onNumberChange can arrive twice.
                    if (PriceUtils.parseIntSafe(s.toString()) != item.getCount_()) {
                        if (PriceUtils.parseIntSafe(s.toString()) > 0) {
                            item.setCount_(PriceUtils.parseIntSafe(s.toString()));
                        } else {
                            numberInput.setText("1");
                        }
                    }
                    // This point is also reached when the text equals the stored count. That is
                    // the path the minus and plus buttons take, because they update the bean
                    // before setting the text.
                    if (listener != null) {
                        listener.onNumberChange(shopIndex, itemIndex, item.getId_(), item.getCount_());
                    }
                }
                // The summary is recomputed from the shop bean, so getAllTakeCount and
                // getAllTakePrice see the count that was just stored.
                updateSummary(summaryCountView, summaryPriceView, shop);
            }
        });

        minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button never takes the count below 1; pressing it at 1 does nothing.
                if (item.getCount_() > 1) {
                    item.setCount_(item.getCount_() - 1);
                    numberInput.setText("" + item.getCount_());
                }
            }
        });

        plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is applied to the count here.
                item.setCount_(item.getCount_() + 1);
                numberInput.setText("" + item.getCount_());
            }
        });

        // Returning true consumes the long press, so the click listener below does not also fire.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(shopIndex, itemIndex, item.getId_());
                }
                return true;
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With no listener set, neither the toast nor the click callback happens.
                    // Unavailable goods only show a toast, and other goods pass getGoods_() rather
                    // than the item's id_.
                    if (item.getPutaway_() == 1) {
                        ToastUtil.show("该商品已下架");
                    } else {
                        listener.onItemClick(item.getGoods_());
                    }
                }
            }
        });
        return itemView;
    }

    @Override
    public int getItemCount() {
        return shopList == null ? 0 : shopList.size();
    }

    /**
     * Holds the shop row's fixed views; the goods rows are added into itemContainer at bind time.
     */
    class ShopViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemContainer;
        TextView storeNameView, itemCountView, countPriceView;
        TextView payButton;

        public ShopViewHolder(View itemView) {
            super(itemView);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.ll_item_content);
            storeNameView = (TextView) itemView.findViewById(R.id.tv_store_name);
            itemCountView = (TextView) itemView.findViewById(R.id.tv_item_count);
            countPriceView = (TextView) itemView.findViewById(R.id.tv_count_price);
            payButton = (TextView) itemView.findViewById(R.id.tv_btn_pay);
        }
    }

    /**
     * Indices are positions in the shop list and in that shop's item list at bind time, and itemId
     * is the item bean's id_.
     */
    public interface OnActionListener {
        void onPay(int shopIndex);
        void onTake(int shopIndex, int itemIndex, long itemId, boolean take);
        void onNumberChange(int shopIndex, int itemIndex, long itemId, int count);
        void onItemLongClick(int shopIndex, int itemIndex, long itemId);
        void onItemClick(long itemId);
    }
}
