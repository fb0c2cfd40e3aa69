/*
 * Shows goods as a ListView for choosing, with each row holding an image, name, price, sales and
 * stock. The list arrives through setGoodsList, which also refreshes the view. getView reuses
 * recycled rows through a holder stored in the row's tag and rebinds every field on each call.
 */
package com.elrolor.cjp.supplier.marketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.widget.MCheckBox;

import java.util.List;

/**
 * 选择商品列表
 */
public class GoodsChooseAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stays null until setGoodsList is called, and the count is zero until then.
     */
    private List<GoodsListBean_S> goodsList;


    public GoodsChooseAdapter(Context context){
        this.context = context;
    }
    /**
     * Keeps the given list by reference and calls notifyDataSetChanged so the ListView reads the
     * count and rows again.
     */
    public void setGoodsList(List<GoodsListBean_S> goodsLists){
        this.goodsList = goodsLists;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called before data is set.
        return goodsList==null ? 0:goodsList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for any index at or beyond the size, or when no list is set.
        return goodsList==null||goodsList.size()<=i ? null:goodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final GoodsChooseViewHolder viewHolder ;
        View converView=view;
        // The item is read before the recycle check because both branches bind the same fields
        // below.
        final GoodsListBean_S goods = goodsList.get(i);
        // Inflates and caches the view lookups only when there is no recycled row to reuse.
        if(converView==null){
            viewHolder = new GoodsChooseViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.activity_choose_goods_items,null);
            viewHolder.goodsImage = converView.findViewById(R.id.iv_goods);
            viewHolder.saleText = converView.findViewById(R.id.tv_sale);
            viewHolder.stockText = converView.findViewById(R.id.tv_stock);
            viewHolder.moneyText = converView.findViewById(R.id.tv_money);
            viewHolder.nameText = converView.findViewById(R.id.et_open_account);
            viewHolder.checkBox = converView.findViewById(R.id.check_box);
            converView.setTag(viewHolder);
        }else{
            viewHolder = (GoodsChooseViewHolder)converView.getTag();
        }
        // The image is loaded on every bind, so a recycled row shows the placeholder until this
        // row's image arrives.
        Glide.with(context)
                .load(ImageUrlUtils.getImageUrl(goods.getMain_img_()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(
                        R.drawable.common_bg_goods_default
                ).into(
                viewHolder.goodsImage
        );
        // Each text is set on every bind, so no recycled row keeps another item's values.
        viewHolder.saleText.setText("销售："+goods.getSale_count_());
        viewHolder.stockText.setText("库存："+goods.getStock_());
        viewHolder.nameText.setText(goods.getName_());
        viewHolder.moneyText.setText("￥:"+goods.getPrice_());
        // The checkbox is hidden on every bind, so no row ever shows it in this adapter.
        viewHolder.checkBox.setVisibility(View.GONE);
        return converView;
    }
    /**
     * Holds the looked-up row views, which are stored in the row's tag.
     */
    class GoodsChooseViewHolder{
        public ImageView goodsImage;
        public TextView saleText;
        public TextView stockText;
        public TextView moneyText;
        public TextView nameText;
        public MCheckBox checkBox;
    }
}
