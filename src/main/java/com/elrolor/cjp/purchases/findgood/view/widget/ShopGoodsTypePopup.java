/*
 * Shows a side popup listing one shop's goods categories. The constructor fixes the shop id and
 * builds the window once. Each show() call opens the window, creates a new adapter around the
 * caller's search key and select listener, and creates a new presenter to load that shop's
 * categories. Results come back through showGoodsTypes, which fills the adapter. The popup closes
 * on a spacer tap, the back key or an explicit dismiss().
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.view.ShopGoodsTypeView;
import com.elrolor.cjp.purchases.findgood.adapter.ShopAllGoodsTypeAdapter;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsTypeBean;
import com.elrolor.cjp.purchases.findgood.presenter.ShopAllGoodsTypePresenter;

import java.util.List;

/**
 * description：查看店铺商品分类侧边框
 */
public class ShopGoodsTypePopup implements ShopGoodsTypeView {

    private Context context;
    private PopupWindow popupWindow;

    private SuperRecyclerView recyclerView;
    private TextView countText;
    private ImageView selectIcon;

    private String searchKey = null;

    private ShopAllGoodsTypeAdapter adapter;
    private ShopAllGoodsTypePresenter presenter;

    /**
     * Shop whose categories every load requests; fixed for the life of the instance.
     */
    private long shopId = 0;

    public ShopGoodsTypePopup(Context context, long shopId) {
        this.context = context;
        this.shopId = shopId;
        initView();
    }

    private void initView() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.view_shop_all_goods_type, null);
        this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .MATCH_PARENT);

        // Tapping the area beside the list closes the popup.
        View spaceView = popupView.findViewById(R.id.v_space);

        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        this.recyclerView = (SuperRecyclerView) popupView.findViewById(R.id.super_recycle_view);

        this.countText = (TextView) popupView.findViewById(R.id.tv_title_num);
        this.selectIcon = (ImageView) popupView.findViewById(R.id.iv_select);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Set up like the parameter popup: full screen, focusable, slide-in animation and a fully
        // transparent background.
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_right_to_left_anim);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
    }

    /**
     * The searchKey argument goes straight to the adapter, and the caller's listener receives the
     * row selections.
     */
    public void show(View view, String searchKey, ShopAllGoodsTypeAdapter.OnSelectListener listener) {
        // Opened before the load, so the list starts empty until showGoodsTypes arrives.
        this.popupWindow.showAsDropDown(view, 0, 0);

        adapter = new ShopAllGoodsTypeAdapter(context, searchKey, listener);
        recyclerView.setAdapter(adapter);

        // A new presenter is created for each opening, with this popup as its view callback.
        presenter = new ShopAllGoodsTypePresenter(this);
        presenter.loadShopGoodsType(shopId);
    }

    /**
     * Lets a caller close the popup from outside, for example after handling a selection.
     */
    public void dismiss() {
        this.popupWindow.dismiss();
    }

    @Override
    public void showGoodsTypes(boolean hasNext, List<ShopAllGoodsTypeBean> list) {

        // The adapter's rows are replaced wholesale, and all of them are redrawn.
        adapter.setDatas(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cjpError(int errorNo) {

    }
}
