/*
 * Binds a RecyclerView of stores, where each item in the inherited datas list may be a
 * ShopHomeBean or a ShopBean. Both types expose the same fields and are bound the same way. For
 * each store the adapter shows up to five service flag icons, the header image, the name and a
 * location line built from station, market, floor and code. A tap on the row background goes to
 * StoreDetailListener with the store's id. The listener and context come from the constructor and
 * are shared by every row.
 */
package com.elrolor.cjp.purchases.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.purchases.homepage.entity.ShopBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesStoreAdapter extends BaseRecycleViewAdapter {

    private int pageIndex= 0;
    private int pageSize= 0;
    private int totalCount= 0;
    private List<String> storeNames = new ArrayList<>();
    /**
     * Receives the id of the tapped store; every row's click handler calls it.
     */
    private StoreDetailListener listener;
    /**
     * The context passed to Glide for every image load.
     */
    private Context context;

    public FavoritesStoreAdapter(Context context,StoreDetailListener listener){
        this.listener = listener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout's own root layout parameters are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_store_favorites,null);
        return new FavoritesStoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoritesStoreViewHolder favoritesStoreViewHolder = (FavoritesStoreViewHolder)holder;
        // The item is checked against both store types below; an item of any other type leaves the
        // holder's views as they were.
        final Object object = datas.get(position);
        if (object instanceof ShopHomeBean) {
            // bean is final so the click handler created below can capture it.
            final ShopHomeBean bean = (ShopHomeBean) object;

            // Each of the five flags maps to one icon, which is shown when the flag is true and
            // removed from the layout when it is false.
            if (bean.replace_ == true) {
                favoritesStoreViewHolder.ivImg1.setVisibility(View.VISIBLE);
            } else {
                favoritesStoreViewHolder.ivImg1.setVisibility(View.GONE);
            }
            if (bean.returns_ == true) {
                favoritesStoreViewHolder.ivImg2.setVisibility(View.VISIBLE);
            } else {
                favoritesStoreViewHolder.ivImg2.setVisibility(View.GONE);
            }
            if (bean.real_ == true) {
                favoritesStoreViewHolder.ivImg3.setVisibility(View.VISIBLE);
            } else {
                favoritesStoreViewHolder.ivImg3.setVisibility(View.GONE);
            }
            if (bean.factory_ == true) {
                favoritesStoreViewHolder.ivImg4.setVisibility(View.VISIBLE);
            } else {
                favoritesStoreViewHolder.ivImg4.setVisibility(View.GONE);
            }
            if (bean.honest_ == true) {
                favoritesStoreViewHolder.ivImg5.setVisibility(View.VISIBLE);
            } else {
                favoritesStoreViewHolder.ivImg5.setVisibility(View.GONE);
            }
            // When all five flags are false the whole flag area is hidden, so the row drops it
            // instead of showing it empty.
            if (!bean.replace_  && !bean.returns_   && !bean.real_   && !bean.factory_ && !bean.honest_) {
                favoritesStoreViewHolder.llFlagArea.setVisibility(View.GONE);
            }else {
                favoritesStoreViewHolder.llFlagArea.setVisibility(View.VISIBLE);
            }

            // The header image path goes through ImageUrlUtils before loading, and the placeholder
            // shows until the bitmap arrives.
            Glide.with(context).load(ImageUrlUtils.getImageUrl(bean.header_img_)).asBitmap().placeholder(R.drawable.common_bg_goods_default).into(favoritesStoreViewHolder.ivImg);

            favoritesStoreViewHolder.tvName.setText(bean.name_);

            // Each non-empty part is appended with a trailing space, and the station is bracketed.
            // For example, station "A", market "M", an empty floor and code "12" give "[A] M 12".
            // If every part is empty, the line is blank.
            String location= "";
            if(StringUtils.isNotEmpty(bean.station_name_))
                location="["+bean.station_name_+"] ";
            if(StringUtils.isNotEmpty(bean.market_name_))
                location+=bean.market_name_+" ";
            if(StringUtils.isNotEmpty(bean.floor_name_))
                location+=bean.floor_name_+" ";
            if(StringUtils.isNotEmpty(bean.code_))
                location+=bean.code_;
            favoritesStoreViewHolder.tvLocation.setText(location);

            // The listener is set on every bind, replacing the one from the holder's previous
            // item. It captures this bind's bean, so a tap sends that bean's id_.
            favoritesStoreViewHolder.llBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.goStoreDetail(bean.id_);
                }
            });
        } else if (object instanceof ShopBean) {
            // Same binding as the ShopHomeBean branch, field for field, but read from a ShopBean.
            final ShopBean bean = (ShopBean) object;

            if (bean.replace_ == true) {
                favoritesStoreViewHolder.ivImg1.setVisibility(View.VISIBLE);
            } else {
                favoritesStoreViewHolder.ivImg1.setVisibility(View.GONE);
            }
            if (bean.returns_ == true) {
                favoritesStoreViewHolder.ivImg2.setVisibility(View.VISIBLE);
            } else {
                favoritesStoreViewHolder.ivImg2.setVisibility(View.GONE);
            }
            if (bean.real_ == true) {
                favoritesStoreViewHolder.ivImg3.setVisibility(View.VISIBLE);
            } else {
                favoritesStoreViewHolder.ivImg3.setVisibility(View.GONE);
            }
            if (bean.factory_ == true) {
                favoritesStoreViewHolder.ivImg4.setVisibility(View.VISIBLE);
            } else {
                favoritesStoreViewHolder.ivImg4.setVisibility(View.GONE);
            }
            if (bean.honest_ == true) {
                favoritesStoreViewHolder.ivImg5.setVisibility(View.VISIBLE);
            } else {
                favoritesStoreViewHolder.ivImg5.setVisibility(View.GONE);
            }
            if (!bean.replace_  && !bean.returns_   && !bean.real_   && !bean.factory_ && !bean.honest_) {
                favoritesStoreViewHolder.llFlagArea.setVisibility(View.GONE);
            }else {
                favoritesStoreViewHolder.llFlagArea.setVisibility(View.VISIBLE);
            }

            Glide.with(context).load(ImageUrlUtils.getImageUrl(bean.header_img_)).asBitmap().placeholder(R.drawable.common_bg_goods_default).into(favoritesStoreViewHolder.ivImg);

            favoritesStoreViewHolder.tvName.setText(bean.name_);

            String location= "";
            if(StringUtils.isNotEmpty(bean.station_name_))
                location="["+bean.station_name_+"] ";
            if(StringUtils.isNotEmpty(bean.market_name_))
                location+=bean.market_name_+" ";
            if(StringUtils.isNotEmpty(bean.floor_name_))
                location+=bean.floor_name_+" ";
            if(StringUtils.isNotEmpty(bean.code_))
                location+=bean.code_;
            favoritesStoreViewHolder.tvLocation.setText(location);

            favoritesStoreViewHolder.llBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.goStoreDetail(bean.id_);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 when datas is null as well as when it is empty.
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    /**
     * Looks up the row's views once per holder, so binding only sets their contents.
     */
    public class FavoritesStoreViewHolder extends RecyclerView.ViewHolder{
        public ImageView ivImg;
        public LinearLayout llBg;
        public ImageView ivImg1;
        public ImageView ivImg2;
        public ImageView ivImg3;
        public ImageView ivImg4;
        public ImageView ivImg5;
        public TextView tvLocation,tvName;
        public LinearLayout llFlagArea;
        public FavoritesStoreViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_goods);
            llBg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            ivImg1 = (ImageView) itemView.findViewById(R.id.iv_img1);
            ivImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            ivImg3 = (ImageView) itemView.findViewById(R.id.iv_img3);
            ivImg4 = (ImageView) itemView.findViewById(R.id.iv_img4);
            ivImg5 = (ImageView) itemView.findViewById(R.id.iv_img5);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
            // The store name goes into the view with id et_open_account.
            tvName = (TextView) itemView.findViewById(R.id.et_open_account);
            llFlagArea = (LinearLayout) itemView.findViewById(R.id.ll_flag_area);
        }
    }

    /**
     * Callback for taps on a store row; the id passed is the bound bean's id_.
     */
    public interface StoreDetailListener{
        void goStoreDetail(long id);
    }
}
