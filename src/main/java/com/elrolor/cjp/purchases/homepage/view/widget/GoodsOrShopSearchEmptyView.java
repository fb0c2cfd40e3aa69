/*
 * Holds six alternate empty-state panels from one layout: no goods, a second no-goods panel, no
 * shop, load error, open sample and sample activity. showState hides all six and then shows the
 * one selected by a state code from 0 to 5. It also stores the listener that the reload and "go"
 * buttons call. The listener is set only through showState, so buttons pressed before the first
 * call do nothing.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elrolor.cjp.R;

/**
 * 搜索空界面
 * 无商品，无商铺，加载错误
 */
public class GoodsOrShopSearchEmptyView extends LinearLayout {



    /**
     * Only one of these six panels is visible at a time, after a call to showState.
     */
    private View goodsEmptyView;
    private View openSampleEmptyView;
    private View sampleActivityEmptyView;
    private View goodsEmpty2View;
    private View shopEmptyView;
    private View loadErrorView;
    private Button reloadButton;
    private View goView;
    private View goSampleView;

    private Context context;
    private OnEmptyActionListener listener;

    public GoodsOrShopSearchEmptyView(Context context) {
        super(context);
        init(context);
    }

    public GoodsOrShopSearchEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsOrShopSearchEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_search_or_goods_no_data, this);
        goodsEmptyView = v.findViewById(R.id.v_no_goods);
        goodsEmpty2View = v.findViewById(R.id.v_no_goods_2);
        sampleActivityEmptyView = v.findViewById(R.id.v_no_sample_activity);
        openSampleEmptyView = v.findViewById(R.id.v_no_open_sample);
        goView = v.findViewById(R.id.btn_go);
        goSampleView = v.findViewById(R.id.btn_go_sample);


        shopEmptyView = v.findViewById(R.id.v_no_shop);
        loadErrorView = v.findViewById(R.id.v_load_error);
        // The reload button is looked up inside the load-error panel.
        reloadButton = (Button) loadErrorView.findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onReload();
                }
            }
        });
        goView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onGo();
                }
            }
        });
        // Calls the same onGo as goView, so the listener cannot tell which "go" button was
        // pressed.
        goSampleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onGo();
                }
            }
        });
    }

    /**
     * 显示状态
     * @param state 状态
     * @param listener 监听
     */
    public void showState(int state, OnEmptyActionListener listener){
        // Every panel is hidden first, so at most one shows; a state outside 0 to 5 leaves all of
        // them hidden.
        goodsEmptyView.setVisibility(GONE);
        goodsEmpty2View.setVisibility(GONE);
        shopEmptyView.setVisibility(GONE);
        loadErrorView.setVisibility(GONE);
        openSampleEmptyView.setVisibility(GONE);
        sampleActivityEmptyView.setVisibility(GONE);
        // Replaced on every call; null makes all three buttons do nothing.
        this.listener = listener;
        // 0 shows v_no_goods, 1 v_no_shop, 2 v_load_error, 3 v_no_goods_2, 4 v_no_open_sample, 5
        // v_no_sample_activity.
        switch (state){
            case 0:
                goodsEmptyView.setVisibility(VISIBLE);
                break;
            case 1:
                shopEmptyView.setVisibility(VISIBLE);
                break;
            case 2://加载错误
                loadErrorView.setVisibility(VISIBLE);
                break;
            case 3:
                goodsEmpty2View.setVisibility(VISIBLE);
                break;
            case 4:
                openSampleEmptyView.setVisibility(VISIBLE);
                break;
            case 5:
                sampleActivityEmptyView.setVisibility(VISIBLE);
                break;
        }
    }
    /**
     * onReload comes from the reload button; onGo comes from both btn_go and btn_go_sample.
     */
    public interface OnEmptyActionListener{
        void onReload();
        void onGo();
    }
}
