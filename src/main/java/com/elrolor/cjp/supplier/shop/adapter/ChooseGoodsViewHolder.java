/*
 * Holds the views of one selectable goods row, looked up once so ChooseGoodsAdapters can bind
 * image, counts, name, price and checkbox state.
 */
package com.elrolor.cjp.supplier.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.widget.MCheckBox;

public class ChooseGoodsViewHolder extends RecyclerView.ViewHolder{

    public ImageView goodsImage;
    public TextView stockText;
    public TextView nameText;
    public TextView saleText;
    public TextView moneyText;
    /**
     * Custom checkbox that the adapter drives through setCheckedState, setUncheckedState, toggle
     * and isChecked.
     */
    public MCheckBox checkBox;

    /**
     * Any id missing from the inflated layout leaves its field null.
     */
    public ChooseGoodsViewHolder(View itemView) {
        super(itemView);
        goodsImage=(ImageView)itemView.findViewById(R.id.iv_goods);
        saleText =(TextView)itemView.findViewById(R.id.tv_sale);
        stockText =(TextView)itemView.findViewById(R.id.tv_stock);
        moneyText=(TextView)itemView.findViewById(R.id.tv_money);
        nameText=(TextView)itemView.findViewById(R.id.et_open_account);
        checkBox=(MCheckBox)itemView.findViewById(R.id.check_box);
    }
}
