/*
 * Shows a bottom popup where the user picks product formats and then either adds the product to
 * the take book or buys it now. The two show methods fill the same header views and format list
 * from one of two bean types. Each show method clears the field for the other bean type. The bean
 * from the most recent show call is the one the button click handlers check and pass to the
 * listener. The TakeType given at construction fixes which button group is visible, and a
 * successful action dismisses the popup.
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.homepage.adapter.TakeBookGoodsFormatAdapter;
import com.elrolor.cjp.purchases.homepage.entity.BaseTodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsFormatBean;
import com.elrolor.cjp.purchases.homepage.view.widget.ContentPopupWindow;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;

public class AddToTakeBookWindow {

    private ContentPopupWindow popup;
    private SuperRecyclerView formatRecyclerView;
    private Button putTakeBookButton;
    private Button putTakeBookButton2;
    private Button buyNowButton;
    private Button sureButton;
    /**
     * Labels read from the layout at init, so showGoodsDetail can restore them after a delisted
     * product has replaced them.
     */
    private CharSequence putTakeBookText;
    private CharSequence sureText;

    private TakeBookGoodsFormatAdapter formatAdapter;

    private Context context;

    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView goodsPriceText;
    private TextView takeBeginNumText;

    /**
     * Both are null until the first show call, and a show call sets exactly one of them, so at
     * most one branch in each click handler can run.
     */
    private GoodsDetailBean goodsDetail;
    private BaseTodayGoodsBean todayGoods;

    private TakeBookListener listener;

    /**
     * Read only in initViews, so it must hold its final value before initViews runs; the
     * two-argument constructor keeps this default.
     */
    private TakeType takeType = TakeType.TAKE_TYPE_NORMAL;

    /**
     * Read only by showTodayGoods, and only when the list is non-empty, so it must be set before
     * that call to take effect.
     */
    private int displayMode = 0;


    /**
     * The context must be a BaseActivity, because initViews casts it when it builds the popup.
     */
    public AddToTakeBookWindow(Context context, TakeBookListener listener){
        this.context = context;
        this.listener = listener;
        initViews();
    }

    public AddToTakeBookWindow(Context context, TakeType type, TakeBookListener listener){
        this.context = context;
        this.listener = listener;
        // Assigned before initViews, because the button-group visibility is decided there from
        // takeType.
        takeType = type;
        initViews();
    }

    public void setDisplayMode(int mode){
        displayMode = mode;
    }

    private void initViews(){
        View v = LayoutInflater.from(context).inflate(R.layout.view_add_to_take_book_window, null);

        RelativeLayout closeReletiveLayout = (RelativeLayout)v.findViewById(R.id.rl_close);
        formatRecyclerView = (SuperRecyclerView)v.findViewById(R.id.srv_formats);
        putTakeBookButton = (Button) v.findViewById(R.id.btn_put_take_book);
        sureButton = (Button) v.findViewById(R.id.btn_sure);
        putTakeBookText = putTakeBookButton.getText();
        sureText = sureButton.getText();

        putTakeBookButton2 = (Button) v.findViewById(R.id.btn_put_take_book2);
        buyNowButton = (Button) v.findViewById(R.id.btn_buy_now2);

        LinearLayout takeTypeDetail = (LinearLayout) v.findViewById(R.id.ll_take_type_detail);
        LinearLayout takeOrBuyTypeDetail = (LinearLayout) v.findViewById(R.id.ll_take_or_buy_type_detail);

        // GOOD_DETAIL shows the take-type group, NORMAL shows only the single take-book button,
        // and any other type, here TAKE_OR_BUY, shows the take-or-buy group.
        if(takeType == TakeType.TAKE_TYPE_GOOD_DETAIL){
            putTakeBookButton.setVisibility(View.GONE);
            takeTypeDetail.setVisibility(View.VISIBLE);
            takeOrBuyTypeDetail.setVisibility(View.GONE);
        }else if(takeType == TakeType.TAKE_TYPE_NORMAL){
            putTakeBookButton.setVisibility(View.VISIBLE);
            takeTypeDetail.setVisibility(View.GONE);
            takeOrBuyTypeDetail.setVisibility(View.GONE);
        }else{
            putTakeBookButton.setVisibility(View.GONE);
            takeTypeDetail.setVisibility(View.GONE);
            takeOrBuyTypeDetail.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        formatRecyclerView.setLayoutManager(linearLayoutManager);
        formatRecyclerView.addItemDecoration(new DivItemDecoration(2, true));


        popup = new ContentPopupWindow((BaseActivity) context).withContentView(v);
        // One adapter is reused for every show call; each call replaces its data rather than
        // creating a new adapter.
        formatAdapter = new TakeBookGoodsFormatAdapter(context);

        goodsImage = (ImageView) v.findViewById(R.id.iv_goods);
        goodsNameText = (TextView) v.findViewById(R.id.tv_goods_name);
        goodsPriceText = (TextView) v.findViewById(R.id.tv_goods_price);
        takeBeginNumText = (TextView) v.findViewById(R.id.tv_take_begin_num);

        closeReletiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        // Shared by both take-book buttons. Each bean set by a show method is checked on its own,
        // and each show method clears the other one. When no format is selected, a toast is shown and the
        // popup stays open.
        View.OnClickListener putTakeBookListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodsDetail != null){
                    if(goodsDetail.isFormatCountZero()){
                        ToastUtil.show("您还未选择任何规格的商品");
                    }else{
                        if (listener != null) {
                            listener.onTakeBook(goodsDetail);
                        }
                        popup.dismiss();
                    }
                }

                if(todayGoods != null){
                    if(todayGoods.isFormatCountZero()){
                        ToastUtil.show("您还未选择任何规格的商品");
                    }else{
                        if (listener != null) {
                            listener.onTakeBook(todayGoods);
                        }
                        popup.dismiss();
                    }
                }
            }
        };

        putTakeBookButton.setOnClickListener(putTakeBookListener);
        putTakeBookButton2.setOnClickListener(putTakeBookListener);


        // Acts only on a GoodsDetailBean; after showTodayGoods, goodsDetail is null and a click
        // here does nothing.
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodsDetail != null){
                    if(goodsDetail.isFormatCountZero()){
                        ToastUtil.show("您还未选择任何规格的商品");
                    }else{
                        if (listener != null) {
                            listener.onBuyNow(goodsDetail);
                        }
                        popup.dismiss();
                    }
                }
            }
        });

        // Same check as the take-book listener, but it handles only the GoodsDetailBean case.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodsDetail != null){
                    if(goodsDetail.isFormatCountZero()){
                        ToastUtil.show("您还未选择任何规格的商品");
                    }else{
                        if (listener != null) {
                            listener.onTakeBook(goodsDetail);
                        }
                        popup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * If detail is null, a toast is shown and the popup is not opened. Otherwise the delisted
     * state sets the two button labels, the bean is stored, the header and format list are filled,
     * and the popup opens at the bottom of the anchor's window.
     */
    public void showGoodsDetail(View anchorView, GoodsDetailBean detail){
        if(detail != null){
            //商品已下架
            if(detail.putaway_ == 1){
                putTakeBookButton.setText("商品已下架");
                putTakeBookButton.setEnabled(false);

                sureButton.setText("商品已下架");
                sureButton.setEnabled(false);
            }else{
                putTakeBookButton.setText(putTakeBookText);
                putTakeBookButton.setEnabled(true);

                sureButton.setText(sureText);
                sureButton.setEnabled(true);
            }

            goodsDetail = detail;
            todayGoods = null;

            Glide.with(context)
                    .load(ImageUrlUtils.getImageUrl(goodsDetail.main_img_))
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .placeholder(R.drawable.common_icon_store_default_2)
                    .into(goodsImage);

            if (StringUtils.isNotEmpty(goodsDetail.name_)) {
                goodsNameText.setText(goodsDetail.name_);
            } else {
                goodsNameText.setText("未知");
            }

            // Two decimals with a yuan sign, e.g. 12.5 becomes "¥12.50".
            goodsPriceText.setText(String.format("¥%.2f", goodsDetail.single_price_));

            takeBeginNumText.setText(String.valueOf(goodsDetail.batch_number_));

            // For detail beans the display mode comes from buyer_quality_, while showTodayGoods
            // uses displayMode.
            formatAdapter.setDisplayMode(goodsDetail.buyer_quality_);
            formatAdapter.setPriceVisible(goodsDetail.is_manager_);

            List<GoodsFormatBean> formats = goodsDetail.productList;

            // For a null or empty list the recycler becomes INVISIBLE, which keeps its space, and
            // the adapter keeps the previous product's data.
            if(formats != null && formats.size() > 0){

                formatRecyclerView.setVisibility(View.VISIBLE);
                formatAdapter.setDatas(formats);

                // The adapter is set again on every show, then refreshed, so the list redraws with
                // the new formats.
                formatRecyclerView.setAdapter(formatAdapter);
                formatAdapter.notifyDataSetChanged();

            }else{
                formatRecyclerView.setVisibility(View.INVISIBLE);
            }




            popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        }else{
            ToastUtil.show("获取详情信息失败！");
        }
    }

    /**
     * Works like showGoodsDetail but has no delisted check, so the button labels and enabled
     * states stay as the last showGoodsDetail call left them.
     */
    public void showTodayGoods(View anchorView, BaseTodayGoodsBean detail){
        if(detail != null){

            todayGoods = detail;
            goodsDetail = null;

            Glide.with(context)
                    .load(ImageUrlUtils.getImageUrl(todayGoods.main_img_))
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .placeholder(R.drawable.common_icon_store_default_2)
                    .into(goodsImage);

            if (StringUtils.isNotEmpty(todayGoods.name_)) {
                goodsNameText.setText(todayGoods.name_);
            } else {
                goodsNameText.setText("未知");
            }

            goodsPriceText.setText(String.format("¥%.2f", todayGoods.single_price_));

            // String concatenation gives the same text as String.valueOf here.
            takeBeginNumText.setText("" + todayGoods.batch_number_);
            List<GoodsFormatBean> formats = todayGoods.productList;

            formatAdapter.setPriceVisible(todayGoods.is_manager_);

            if(formats != null && formats.size() > 0){

                // Unlike showGoodsDetail, the display mode is pushed to the adapter only when
                // there are formats to show.
                formatAdapter.setDisplayMode(displayMode);
                formatRecyclerView.setVisibility(View.VISIBLE);

                formatAdapter.setDatas(formats);

                formatRecyclerView.setAdapter(formatAdapter);
                formatAdapter.notifyDataSetChanged();

            }else{
                formatRecyclerView.setVisibility(View.INVISIBLE);
            }




            popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

        }else{
            ToastUtil.show("获取详情信息失败！");
        }
    }

    /**
     * The two onTakeBook overloads are chosen by bean type; onBuyNow is only ever called with a
     * GoodsDetailBean.
     */
    public interface TakeBookListener{
        void onTakeBook(GoodsDetailBean goodsDetail);

        void onTakeBook(BaseTodayGoodsBean goodsBean);

        void onBuyNow(GoodsDetailBean goodsDetail);
    }


    public enum TakeType{
        TAKE_TYPE_GOOD_DETAIL,
        TAKE_TYPE_NORMAL,
        TAKE_TYPE_TAKE_OR_BUY;
    }
}
