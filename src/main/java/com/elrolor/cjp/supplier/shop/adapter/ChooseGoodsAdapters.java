/*
 * Shows supplier goods in a RecyclerView and, when type is 1, lets the user tick goods through a
 * per-row checkbox. Selection is kept on each GoodsListBean_S through isSelect and setSelect, so
 * getSelectedGoods reads it back from the datas list. A separate goods list given to setGoods
 * marks matching ids as selected, both right away and again on each later setDatas. The mode field
 * bulk-selects or bulk-clears rows as they are bound.
 */
package com.elrolor.cjp.supplier.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.supplier.shop.listener.ItemClickListener;
import com.elrolor.cjp.utils.PriceUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseGoodsAdapters extends BaseRecycleViewAdapter {

    private Context context;
    /**
     * 1 shows checkboxes and makes rows tappable; any other value hides them.
     */
    private int type=0;
    /**
     * 4 ticks each row when it is bound, 3 clears each row when it is bound, other values leave
     * selection as the user set it.
     */
    private int mode=0;
    private ItemClickListener itemClickListener;

    public ChooseGoodsAdapters(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    /**
     * Goods to show as already selected, matched to datas by id.
     */
    private List<GoodsListBean_S> goodsList;

    @Override
    public void setDatas(List datas) {
        super.setDatas(datas);
        if(goodsList!=null&&goodsList.size()>0){
            markSelected(goodsList);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call from beans whose select flag is set, in datas order; returns
     * an empty list when datas is null or empty.
     */
    public List<GoodsListBean_S>  getSelectedGoods(){
        List<GoodsListBean_S> data=new ArrayList<>();
        if(datas!=null&&datas.size()>0){
            for(GoodsListBean_S bean: (List<GoodsListBean_S>) datas){
                if(bean.isSelect()){
                    data.add(bean);
                }
            }
        }
        return data;
    }

    /**
     * Both setters refresh every row, since type and mode take effect only while rows are bound.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return  createGoodsViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindGoods((ChooseGoodsViewHolder) viewHolder,i);
    }

    public ChooseGoodsViewHolder createGoodsViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the row's size comes from RecyclerView's default layout
        // params.
        View convert = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_choose_goods_items, null);
        return new ChooseGoodsViewHolder(convert);
    }

    public void bindGoods(final  ChooseGoodsViewHolder holder, final int position) {
        final GoodsListBean_S goods = (GoodsListBean_S) datas.get(position);
        Glide.with(context).load(goods.getMain_img_()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(holder.goodsImage);
        holder.saleText .setText("销售："+goods.getSale_count_());
        holder.stockText .setText("库存："+goods.getStock_());
        holder.nameText .setText(goods.getName_());
        holder.moneyText.setText("￥:"+ PriceUtils.formatPrice(goods.getPrice_()));
        // The checkbox is first synced to the bean, because a recycled holder may still show
        // another row's state.
        if(goods.isSelect()){
            holder. checkBox.setCheckedState();
        }else {
            holder. checkBox.setUncheckedState();
        }
        if(type==1){
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection changes only when a listener is set: the bean flag flips, the
                    // checkbox toggles to match, and the listener gets the updated bean.
                    if(itemClickListener!=null){
                        if(holder. checkBox.isChecked()){
                            goods.setSelect(false);
                        }else{
                            goods.setSelect(true);
                        }
                        holder. checkBox.toggle();
                        itemClickListener.onItemClickListener(holder.itemView,position,goods);
                    }
                }
            });
            // Bulk modes reach a bean only when its row is bound, so rows not yet bound keep their
            // old flag in getSelectedGoods until they are shown.
            if(mode==4){
                if(!holder.checkBox.isChecked()){
                    holder.checkBox.toggle();
                    goods.setSelect(true);
                }

            }else if(mode==3){
                if(holder.checkBox.isChecked()){
                    holder.checkBox.toggle();
                    goods.setSelect(false);
                }
            }
        }else{
            holder. checkBox .setVisibility(View.GONE);
            // Clearing the listener stops a recycled holder from keeping a tap handler from type
            // 1.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 both when datas is null and when it is empty.
        return datas!=null&&datas.size()>0?datas.size():0;
    }

    /**
     * Marks at once without a refresh; if datas is not set yet, nothing is marked until the next
     * setDatas.
     */
    public void setGoods(List<GoodsListBean_S> datas) {
        goodsList=datas;
        markSelected(goodsList);
    }

    /**
     * Only sets flags, never clears them. With datas ids 1, 2 and 3 and preselected id 2, only
     * bean 2 becomes selected, and beans 1 and 3 keep their flags. The check compares every row
     * with every preselected bean.
     */
    private void markSelected(List<GoodsListBean_S> datas ){

        if(this.datas!=null&&this.datas.size()>0&&datas!=null&&datas.size()>0){
        for(GoodsListBean_S bean:(List<GoodsListBean_S>)this.datas){
            for(GoodsListBean_S goodsBeans:datas){
            if(bean.getId_()==goodsBeans.getId_()){
                bean.setSelect(true);
                }
            }
        }
        }

    }
}
