/*
 * Shows a list that may mix price entries and flag entries from the inherited datas list, both in
 * the same item_goods_flag row. Each bind checks the entry's type: a GoodsPriceBean shows only its
 * name and reports taps through onPriceSelected, while any other entry is treated as a
 * GoodsFlagBean with an image and a name and reports through onFlagSelected. The type given at
 * construction only decides whether flag images are visible.
 */
package com.elrolor.cjp.purchases.findgood.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.GoodsFlagViewHolder;
import com.elrolor.cjp.purchases.findgood.entity.GoodsFlagBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsPriceBean;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.utils.ImageUrlUtils;

public class GoodsFlagAdapter extends BaseRecycleViewAdapter {
    private Context context;
    private OnFlagClickListener listener;
    /**
     * A value of 4 hides the flag image; any other value shows it.
     */
    private int type = 0;

    public GoodsFlagAdapter(Context context, OnFlagClickListener listener, int type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_flag, parent, false);
        return new GoodsFlagViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsFlagViewHolder goodsFlagHolder = (GoodsFlagViewHolder) holder;
        Object obj = datas.get(position);
        // Price entries carry only a name, so the image view is hidden; the click listener is
        // replaced on each bind so that a recycled row reports the bean it now shows.
        if (obj instanceof GoodsPriceBean) {
            final GoodsPriceBean priceBean = (GoodsPriceBean) datas.get(position);
            goodsFlagHolder.goodsImage.setVisibility(View.GONE);
            goodsFlagHolder.nameText.setText(priceBean.name);
            goodsFlagHolder.areaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPriceSelected(priceBean);
                    }
                }
            });
        } else {
            // Every entry that is not a GoodsPriceBean is cast here, so an entry of any other type
            // throws ClassCastException.
            final GoodsFlagBean flagBean = (GoodsFlagBean) datas.get(position);
            if (type == 4) {
                goodsFlagHolder.goodsImage.setVisibility(View.GONE);
            } else {
                goodsFlagHolder.goodsImage.setVisibility(View.VISIBLE);
            }
            // Loads through ImageUrlUtils with disk caching of both source and resized copies and
            // a default placeholder, as in the goods list.
            Glide.with(context)
                    .load(ImageUrlUtils.getImageUrl(flagBean.img_))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.common_bg_goods_default)
                    .into(goodsFlagHolder.goodsImage);
            goodsFlagHolder.nameText.setText(flagBean.name_);
            goodsFlagHolder.areaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFlagSelected(flagBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    /**
     * There is one callback per entry type, so receivers get the concrete bean without an
     * instanceof check.
     */
    public interface OnFlagClickListener {
        void onFlagSelected(GoodsFlagBean bean);

        void onPriceSelected(GoodsPriceBean bean);
    }
}
