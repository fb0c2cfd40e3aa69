/*
 * Row tap callback used by the shop adapters: ChooseGoodsAdapters passes the tapped bean,
 * ApplicationRecordAdapters passes null.
 */
package com.elrolor.cjp.supplier.shop.listener;

import android.view.View;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

public interface ItemClickListener extends ErrorListener{

    void onItemClickListener(View view, int position, GoodsListBean_S bean);
}
