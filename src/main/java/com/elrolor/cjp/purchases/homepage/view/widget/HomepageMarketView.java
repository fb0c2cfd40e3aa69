/*
 * Builds one shop card per entry each time setData is called, filling in the avatar, name, up to
 * two goods images, follow state and goods count. setData stores the list and calls refreshViews,
 * which clears the children and adds one row per index that getCount reports. Taps on a row and on
 * its follow controls go to the listener set by setOnHomePageItemClickListener. Each tap sends an
 * integer code with either the shop id or the whole shop bean. The listener is read when the tap
 * happens, so it can be set before or after setData.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.entity.MarketBean;
import com.elrolor.cjp.purchases.homepage.interfaces.OnHomePageItemClickListener;

import java.util.List;

/**
 * 类描述：商家推荐
 */


public class HomepageMarketView extends LinearLayout {

    /**
     * Used both to inflate rows and as the Glide context; every constructor sets it before any
     * data arrives.
     */
    private Context context;
    private List<MarketBean.HomeShopListBean> shopList;
    private OnHomePageItemClickListener clickListener;

    public void setOnHomePageItemClickListener(OnHomePageItemClickListener listener) {
        this.clickListener = listener;
    }

    public HomepageMarketView(Context context) {
        super(context);
        setContext(context);
    }

    public HomepageMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public HomepageMarketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Passing null or an empty list leaves the view with no children, because refreshViews clears
     * it before checking getCount.
     */
    public void setData(List<MarketBean.HomeShopListBean> shopList){
        this.shopList = shopList;
        refreshViews();
    }

    /**
     * Children are removed first so repeated setData calls replace the rows instead of stacking
     * new rows under old ones.
     */
    private void refreshViews(){
        removeAllViews();
        if(getCount() > 0) {
            addItemViews();
        }
    }

    private void addItemViews(){
        for (int i = 0; i < getCount(); i++) {
            addView(createItemView(i));
        }
    }

    private View createItemView(int position){
        // Declared final so the click listeners below capture this row's shop.
        final MarketBean.HomeShopListBean shop = shopList.get(position);
        // Inflated without a parent; addItemViews attaches it with addView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_homepage_market_item,null);

        ImageView iv_shop_avatar = (ImageView) itemView.findViewById(R.id.iv_shop_avatar);
        TextView tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
        ImageView iv_goods_first = (ImageView) itemView.findViewById(R.id.iv_goods_first);
        ImageView iv_goods_second = (ImageView) itemView.findViewById(R.id.iv_goods_second);
        TextView tv_follow = (TextView) itemView.findViewById(R.id.tv_follow);
        TextView tv_all_num = (TextView) itemView.findViewById(R.id.tv_all_num);
        TextView tv_cancel_follow = (TextView) itemView.findViewById(R.id.tv_cancel_follow);
        View view_line = itemView.findViewById(R.id.view_line);

        Glide.with(context).load(shop.getHeader_img_()).asBitmap().placeholder(R.drawable.common_icon_head_default).error(R.drawable.common_icon_head_default).into(iv_shop_avatar);
        // A null or empty goods list hides both images, one item shows only the first image, and
        // two or more show items 0 and 1. For example, 3 goods load images 0 and 1 and ignore item
        // 2.
        if(shop.getGoodsList() != null){
            if(shop.getGoodsList().size() > 0){
                iv_goods_first.setVisibility(VISIBLE);
                if(shop.getGoodsList().size() <= 1){
                    iv_goods_second.setVisibility(GONE);
                    Glide.with(context).load(shop.getGoodsList().get(0).main_img_).asBitmap().into(iv_goods_first);
                }else {
                    iv_goods_second.setVisibility(VISIBLE);
                    Glide.with(context).load(shop.getGoodsList().get(0).main_img_).asBitmap().into(iv_goods_first);
                    Glide.with(context).load(shop.getGoodsList().get(1).main_img_).asBitmap().into(iv_goods_second);
                }
            }else {
                iv_goods_second.setVisibility(GONE);
                iv_goods_first.setVisibility(GONE);
            }
        }else {
            iv_goods_second.setVisibility(GONE);
            iv_goods_first.setVisibility(GONE);
        }
        tv_shop_name.setText(shop.getName_());
        if(shop.isFavorite()){
            tv_cancel_follow.setVisibility(VISIBLE);
            tv_follow.setVisibility(GONE);
        }else {
            tv_cancel_follow.setVisibility(GONE);
            tv_follow.setVisibility(VISIBLE);
        }
        // With goodsCount 5 the label reads "全部 (5)".
        tv_all_num.setText("全部 ("+shop.getGoodsCount()+")");
        // Only the last row hides its divider. With 3 shops that is position 2; the other rows
        // keep the layout's default visibility because each row is freshly inflated.
        if(position == getCount()-1){
            view_line.setVisibility(GONE);
        }

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    // A row tap sends code 122 with the shop id. Both follow buttons below send
                    // 121 with the whole bean, so the receiver must use shop.isFavorite() to know
                    // which action was meant.
                    clickListener.onItemClick(122,shop.getId_());
                }
            }
        });
        tv_cancel_follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onItemClick(121,shop);
                }
            }
        });
        tv_follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onItemClick(121,shop);
                }
            }
        });
        return itemView;
    }

    public int getCount() {
        // Null-safe, so refreshViews and createItemView can call it before any data is set.
        return shopList == null ? 0 : shopList.size();
    }
}
