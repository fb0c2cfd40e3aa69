/*
 * Shows a full-screen, slide-in popup that lets the user pick one parameter value of a given type,
 * either a flag or a price. Each show() call resets the previous pick, sets the title, opens the
 * window, builds a fresh adapter and presenter for that type, and starts a load. The presenter
 * answers through showFlags or showPrices, which fill the adapter. A pick in the adapter stores
 * the bean and dismisses the window. The single dismiss listener, registered once in initView,
 * then reports the type and both picks. listener, type, selectedFlag and selectedPrice are shared
 * between show() and that callback, so the report always reflects the latest show() call.
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.view.FlagPriceView;
import com.elrolor.cjp.purchases.findgood.adapter.GoodsFlagAdapter;
import com.elrolor.cjp.purchases.findgood.entity.GoodsFlagBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsPriceBean;
import com.elrolor.cjp.purchases.findgood.presenter.GoodsFlagPresenter;

import java.util.List;

/**
 * description：商品参数选择弹框
 */
public class GoodsParamPopup implements FlagPriceView {

    private Activity activity;
    private PopupWindow popupWindow;

    private SuperRecyclerView recyclerView;

    private GoodsFlagAdapter adapter;

    private TextView titleText;

    private GoodsFlagPresenter presenter;

    private GoodsParamSelectListener listener;
    
    /**
     * Pick made during the current opening, or null until a flag or price is chosen. Both are handed to
     * the listener when the popup closes.
     */
    private GoodsFlagBean selectedFlag;
    
    private GoodsPriceBean selectedPrice;

    /**
     * Parameter type of the current opening; it picks the title, the adapter's row kind and the
     * presenter's data, and it is passed back in onSelected.
     */
    private int type = 0;

    /**
     * flag or price may be null; both are null when the popup closes without a pick, for example
     * on a spacer tap or the back key.
     */
    public interface GoodsParamSelectListener {
        void onSelected(int paramType, GoodsFlagBean flag, GoodsPriceBean price);
    }

    /**
     * The window is built once here and reused by every show() call; the activity is also used
     * later for the adapter.
     */
    public GoodsParamPopup(Activity activity) {
        this.activity = activity;
        initView();
    }

    /**
     * Clears the old picks before showing, so a pick from an earlier opening is never reported for
     * this one.
     */
    public void show(View view, int type, GoodsParamSelectListener listener) {
        this.listener = listener;
        this.type = type;
        this.selectedFlag = null;
        this.selectedPrice = null;
        setTitleByType(type);
        // The window opens before any data exists; the list stays empty until the presenter calls
        // back.
        this.popupWindow.showAsDropDown(view, 0, 0);
        // A new adapter is created on every opening for the given type. Its callbacks record the
        // pick and then dismiss, and the dismiss listener delivers that pick.
        this.adapter = new GoodsFlagAdapter(activity, new GoodsFlagAdapter.OnFlagClickListener() {
            @Override
            public void onFlagSelected(GoodsFlagBean flag) {
                selectedFlag = flag;
                popupWindow.dismiss();
            }

            @Override
            public void onPriceSelected(GoodsPriceBean price) {
                selectedPrice = price;
                popupWindow.dismiss();
            }
        }, type);
        recyclerView.setAdapter(adapter);
        // Built with this view as callback target; loadData results arrive in showFlags or
        // showPrices.
        presenter = new GoodsFlagPresenter(this, type);
        presenter.loadData();
    }

    private void setTitleByType(int type) {

        // Fallback prompt for any type outside 0 to 4.
        String title = "请选择类型";

        switch (type) {
            case 0:
                title = "请选择类型";
                break;
            case 1:
                title = "请选择风格";
                break;
            case 2:
                title = "请选择适用空间";
                break;
            case 3:
                title = "请选择价格区间";
                break;
            case 4:
                title = "请选择行业称谓";
                break;
        }

        this.titleText.setText(title);
    }

    private void initView() {

        View popupView = LayoutInflater.from(activity).inflate(R.layout.view_goods_param_select, null);
        // The WRAP_CONTENT width given here is replaced by MATCH_PARENT below, before the window
        // is first shown.
        this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .MATCH_PARENT);

        View spaceView = popupView.findViewById(R.id.v_space);

        // Tapping the space outside the list closes the popup with no pick, so the listener
        // receives null for both beans.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        this.recyclerView = (SuperRecyclerView) popupView.findViewById(R.id.super_recycle_view);

        this.titleText = (TextView) popupView.findViewById(R.id.tv_title_tip);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable and touchable, with a fully transparent (alpha 0) background, so only the
        // inflated layout is visible.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_right_to_left_anim);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);

        // Runs on every dismissal. Before the first show() the listener is still null, so nothing
        // is reported.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onSelected(type, selectedFlag, selectedPrice);
                }
            }
        });
    }

    @Override
    public void showFlags(boolean success, List<GoodsFlagBean> list) {
        // The adapter's rows are replaced with the list and every row is redrawn.
        adapter.setDatas(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPrices(boolean success, List<GoodsPriceBean> list) {
        adapter.setDatas(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cjpError(int errorNo) {

    }
}
