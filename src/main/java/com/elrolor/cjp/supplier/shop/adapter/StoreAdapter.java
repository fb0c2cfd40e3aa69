/*
 * Shows a selectable list of stores, each with an avatar, the store name followed by the keeper's
 * name, and the main products, with a check icon on the default store. setStores copies the given
 * list into the adapter's own list, skipping null entries, and redraws. Taps are sent to the
 * ItemClickListener with the row position. getView inflates a fresh row on every call and ignores
 * convertView.
 */
package com.elrolor.cjp.supplier.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.shop.listener.ItemClickListener;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends BaseAdapter {
    /**
     * Created once and afterwards only cleared and refilled, so the null check in getCount never
     * applies.
     */
    private List<StoreBean> stores = new ArrayList<>();
    private ItemClickListener listener;
    private Context context;

    public StoreAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setStores(List<StoreBean> stores) {
        // Clearing first makes each call replace the contents. Skipping nulls keeps getView from
        // reading a null bean: [a, null, b] gives two rows. The argument itself must be non-null
        // because the loop iterates over it.
        this.stores.clear();
        for(StoreBean store: stores){
            if(store!=null){
                this.stores.add(store);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stores == null ? 0 : stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StoreBean info = stores.get(position);
        // Because the row is newly inflated, the check icon starts in its layout state, so only
        // the default case needs setting.
        convertView = LayoutInflater.from(this.context).inflate(R.layout.items_changeidentity, null);
        CircleImageView ciImg_store = (CircleImageView) convertView.findViewById(R.id.iv_img);
        TextView tv_main_product= (TextView) convertView.findViewById(R.id.tv_main_product);
        TextView storeName = (TextView) convertView.findViewById(R.id.et_open_account);
        ImageView ivChoose = (ImageView) convertView.findViewById(R.id.iv_choose);
        if(info.is_default_()){
            ivChoose.setVisibility(View.VISIBLE);
        }
        // With a URL, the default store icon shows as a placeholder while Glide loads and
        // circle-crops the image; without one, the default icon is set directly.
        if(StringUtils.isNotEmpty(info.getHeader_img_())) {

            Glide.with(this.context)
                    .load(info.getHeader_img_())
                    .asBitmap()
                    .placeholder(R.drawable.common_icon_store_default2x)
                    .transform(new CircleCropTransformation(this.context)).into(ciImg_store);
        }else{

            ciImg_store.setImageResource(R.drawable.common_icon_store_default2x);
        }
        // String concatenation prints a null keeper name as the text null.
        storeName.setText(info.getName_() + " (店主: "+ info.getKeeper_name_()+")");
        tv_main_product.setText(info.getMain_sale_());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view and its position go to the listener; the third argument is
                // always null here.
                listener.onItemClickListener(v, position, null);
            }
        });
        return convertView;
    }
}
