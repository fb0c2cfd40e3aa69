/*
 * Lists the specs of a goods item for booking, each row with a name, a price line and a quantity
 * editor that writes straight into the row's GoodsFormatBean.num. Rows map one-to-one to datas
 * with no header, since getItemViewType always returns 1. The price shows when
 * setPriceVisible(true) was called or the display mode is 1, and is masked otherwise. Because
 * edits change the beans, the chosen quantities live in the same list the adapter was given.
 */
package com.elrolor.cjp.purchases.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.purchases.homepage.adapter.viewholder.TakeBookFormatHeadHolder;
import com.elrolor.cjp.purchases.homepage.adapter.viewholder.TakeBookFormatHolder;
import com.elrolor.cjp.purchases.homepage.entity.GoodsFormatBean;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 预定的商品详情的商品规格列表
 */
public class TakeBookGoodsFormatAdapter extends BaseRecycleViewAdapter {

    private int displayMode = 0;
    private Context context;
    private boolean priceVisible;
    /**
     * Remembers the watcher added to each holder so a rebind can remove it first; without this, a
     * recycled holder's old watcher would keep writing typed numbers into the previous row's bean.
     * Weak keys let discarded holders drop out of the map.
     */
    private final Map<RecyclerView.ViewHolder, TextWatcher> numberWatchers = new WeakHashMap<>();

    public TakeBookGoodsFormatAdapter(Context context){
        this.context = context;
    }

    public void setDisplayMode(int mode){
        displayMode = mode;
    }

    public void setPriceVisible(boolean isVisible){
        this.priceVisible = isVisible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 would build the head holder, but getItemViewType returns 1 for every row.
        if(viewType == 0){
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_take_book_format_head, parent, false);
            holder = new TakeBookFormatHeadHolder(headView);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_take_book_format, parent, false);
            holder = new TakeBookFormatHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only format rows are bound, and position maps to datas directly because there is no
        // header.
        if(holder instanceof TakeBookFormatHolder){
            final TakeBookFormatHolder formatHolder = (TakeBookFormatHolder)holder;
            final GoodsFormatBean format = (GoodsFormatBean) datas.get(position);
            formatHolder.formatNameText.setText(format.format_);
            //价格
            UserPrefs.getInstance().getToken();
            // With price_ 12.5 and stock_ 30 the line reads "￥12.50   (库存30)".
            if(priceVisible || displayMode ==1){
                formatHolder.formatPriceText.setText("￥"+ String.format("%.2f",format.price_) + "   (库存"+format.stock_+")");
            }else{
                formatHolder.formatPriceText.setText("￥ **.**");
            }

            // Must run before the new watcher is added, or both watchers would fire on every edit.
            TextWatcher oldWatcher = numberWatchers.get(formatHolder);
            if(oldWatcher != null){
                formatHolder.numberInput.removeTextChangedListener(oldWatcher);
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty input sets num to 0; otherwise the parsed value is stored when it
                    // differs from num.
                    if(StringUtils.isNotEmpty((CharSequence) s.toString())){
                        if(PriceUtils.parseIntSafe(s.toString()) != format.num){
                            format.num = PriceUtils.parseIntSafe(s.toString());
                        }
                    }else{
                        format.num = 0;
                    }
                }
            };
            formatHolder.numberInput.addTextChangedListener(watcher);
            numberWatchers.put(formatHolder, watcher);
            // The watcher is attached before this setText, which fires afterTextChanged with the
            // same value, so num stays unchanged.
            formatHolder.numberInput.setText(""+format.num);
            formatHolder.addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is raised first and then written back; the watcher then parses an
                    // equal value and leaves num alone.
                    format.num ++;
                    formatHolder.numberInput.setText("" + format.num);
                }
            });
            formatHolder.minusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus stops at 0, so this button never makes the quantity negative.
                    if(format.num > 0){
                        format.num --;
                        formatHolder.numberInput.setText("" + format.num);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty data shows no rows.
        return datas == null|| datas.size() == 0? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
