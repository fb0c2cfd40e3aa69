/*
 * Lists search suggestions that may be keyword, goods or shop entries, each shown by name in a
 * single text row. The bind checks each entry's type to pick its name field, then wraps the entry
 * in a KeyWordClickListener. A tap passes the raw object to the OnKeyWordSelectListener, so the
 * receiver must test its type.
 */
package com.elrolor.cjp.purchases.findgood.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.adapter.viewholder.GoodsFlagViewHolder;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.KeySearchBean;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.purchases.homepage.entity.ShopBean;

public class GoodsSearchKeyWordsAdapter extends BaseRecycleViewAdapter {

    private Context context;
    private OnKeyWordSelectListener listener;

    public GoodsSearchKeyWordsAdapter(Context context, OnKeyWordSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_goods, parent, false);
        return new GoodsFlagViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsFlagViewHolder goodsFlagHolder = (GoodsFlagViewHolder) holder;
        Object obj = datas.get(position);
        // Starts empty, so an entry of any other type shows a blank row, and no click listener is
        // set for it.
        String name = "";
        if (obj instanceof KeySearchBean) {
            KeySearchBean bean = (KeySearchBean) datas.get(position);
            name = bean.key_;
            goodsFlagHolder.areaLayout.setOnClickListener(new KeyWordClickListener(bean));
        } else if (obj instanceof GoodsBean) {
            GoodsBean bean = (GoodsBean) datas.get(position);
            name = bean.name_;
            goodsFlagHolder.areaLayout.setOnClickListener(new KeyWordClickListener(bean));
        } else if (obj instanceof ShopBean) {
            ShopBean bean = (ShopBean) datas.get(position);
            name = bean.name_;
            goodsFlagHolder.areaLayout.setOnClickListener(new KeyWordClickListener(bean));
        }
        // Runs after all the type checks, so every branch, the unmatched one included, overwrites
        // the text a recycled row still holds.
        goodsFlagHolder.nameText.setText(name);
    }

    @Override
    public int getItemCount() {
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    /**
     * Takes Object because three bean types come through one callback.
     */
    public interface OnKeyWordSelectListener {
        void onSelectGoodsKeyWords(Object obj);
    }

    /**
     * Holds the entry from one bind; when the listener is null, taps do nothing.
     */
    class KeyWordClickListener implements View.OnClickListener {

        private Object item;

        public KeyWordClickListener(Object item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onSelectGoodsKeyWords(item);
            }
        }
    }
}
