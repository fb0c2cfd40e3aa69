/*
 * Shows a drop-down filter panel with five criteria rows: type, style, space, price and call.
 * Tapping a row opens a GoodsParamPopup, and each pick is written to a working copy of the
 * caller's search parameters. The caller's object is only read, as the baseline for comparison.
 * The filter button or a tap on the blank area closes the panel and passes the changed flag and
 * the working copy to the listener. The reset button resets the copy and redraws the row values.
 * show must run before any interaction, because the click handlers use the copy and the anchor it
 * stores.
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.entity.GoodsFlagBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsPriceBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsSearchParam;
import com.elrolor.cjp.utils.StringUtils;

public class GoodsFilterWindow implements View.OnClickListener{

    private PopupWindow popupWindow;

    /**
     * One picker is created in the constructor and shared by all five rows.
     */
    private GoodsParamPopup optionPicker;

    private View blankView;

    private LinearLayout typeArea;
    private LinearLayout styleArea;
    private LinearLayout spaceArea;
    private LinearLayout priceArea;
    private LinearLayout callArea;

    private Button resetButton;
    private Button filterButton;

    private TextView typeValue;
    private TextView styleValue;
    private TextView spaceValue;
    private TextView priceValue;
    private TextView callValue;

    /**
     * Working copy built in show; picks, reset and the listener callback all use this object.
     */
    private GoodsSearchParam selectedParam;

    private FilterChangeListener listener;

    private Activity activity;

    /**
     * The caller's parameters. They are never written here and serve only as the baseline for the
     * same-value checks.
     */
    private GoodsSearchParam originalParam;

    private View anchorView;

    /**
     * Set to true by a pick that differs from the original. It is fully recomputed only by
     * updateChangedFlag, which reset and the blank-area tap call.
     */
    private boolean changed = false;

    public GoodsFilterWindow(Activity activity){
        this.activity = activity;

        optionPicker = new GoodsParamPopup(activity);

        initViews();
    }

    /**
     * Stores the anchor for the option picker as well. Calls on the param argument would throw if
     * it were null.
     */
    public void show(View anchorView, FilterChangeListener listener, GoodsSearchParam param){
        this.anchorView = anchorView;
        this.listener = listener;

        originalParam = param;

        // A new object is built so that edits leave originalParam untouched and the later
        // comparisons stay against the caller's values. keyWords is copied here, but no pick in
        // this window changes it.
        selectedParam = new GoodsSearchParam(
                originalParam.types,
                originalParam.styles,
                originalParam.spaces,
                originalParam.calls,
                originalParam.prices,
                originalParam.keyWords);

        // The display labels are copied separately, so the rows show the caller's current choices.
        selectedParam.initShowValue(
                originalParam.show_select_type,
                originalParam.show_select_style,
                originalParam.show_select_space,
                originalParam.show_select_price,
                originalParam.show_select_call);

        refreshValueTexts();

        popupWindow.showAsDropDown(anchorView);
    }

    private void initViews(){
        View popupView = LayoutInflater.from(activity).inflate(R.layout.view_goods_filter, null);

        // Width is MATCH_PARENT (-1) in both cases. Height is WRAP_CONTENT (-2) from Android N on,
        // and MATCH_PARENT below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popupWindow = new PopupWindow(popupView, -1, -2);
        } else {
            popupWindow = new PopupWindow(popupView, -1, -1);
        }

        // A background must be set so that the focusable, outside-touchable window can be closed
        // by a touch outside it on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        blankView = popupView.findViewById(R.id.v_blank);

        typeArea = (LinearLayout)popupView.findViewById(R.id.ll_type_area);
        styleArea = (LinearLayout)popupView.findViewById(R.id.ll_style_area);
        spaceArea = (LinearLayout)popupView.findViewById(R.id.ll_space_area);
        priceArea = (LinearLayout)popupView.findViewById(R.id.ll_price_area);
        callArea = (LinearLayout)popupView.findViewById(R.id.ll_call_area);

        typeValue = (TextView)popupView.findViewById(R.id.tv_type_value);
        styleValue = (TextView)popupView.findViewById(R.id.tv_style_value);
        spaceValue = (TextView)popupView.findViewById(R.id.tv_space_value);
        callValue = (TextView)popupView.findViewById(R.id.tv_call_value);
        priceValue = (TextView)popupView.findViewById(R.id.tv_price_value);

        resetButton = (Button)popupView.findViewById(R.id.btn_reset);
        filterButton = (Button)popupView.findViewById(R.id.btn_filter);


        typeArea.setOnClickListener(this);
        styleArea.setOnClickListener(this);
        spaceArea.setOnClickListener(this);
        priceArea.setOnClickListener(this);
        callArea.setOnClickListener(this);

        // These two registrations are replaced just below, so the switch in onClick only ever
        // handles the five area rows.
        resetButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the flag as the picks and resets left it; it is not recomputed here.
                popupWindow.dismiss();

                if(listener != null){
                    listener.onChange(changed, selectedParam);
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置数据
                selectedParam.reset();
                // 刷新选中值的标记
                updateChangedFlag();
                // 刷新显示的值
                refreshValueTexts();
            }
        });

        // Recomputes the flag before reporting, so tapping the blank area applies the current
        // selection. Closing the window by back or an outside touch goes through no listener and
        // reports nothing.
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateChangedFlag();
                popupWindow.dismiss();
                if(listener != null){
                    listener.onChange(changed, selectedParam);
                }
            }
        });
    }

    // 遍历所有类，计算是否有改变
    private void updateChangedFlag(){
        // The nested checks amount to an OR of six comparisons, stopping at the first difference.
        // For example, if the types match but the styles differ, the result is true and the space,
        // call, price and keyword checks are skipped.
        if(!selectedParam.isTypeSame(originalParam.types)){
            changed = true;
        }else{
            changed = false;

            if(!selectedParam.isStyleSame(originalParam.styles)){
                changed = true;
            }else{
                changed = false;

                if(!selectedParam.isSpaceSame(originalParam.spaces)){
                    changed = true;
                }else{
                    changed = false;

                    if(!selectedParam.isCallSame(originalParam.calls)){
                        changed = true;
                    }else{
                        changed = false;

                        if(!selectedParam.isPriceSame(originalParam.prices)){
                            changed = true;
                        }else{
                            changed = false;

                            if(!selectedParam.isSameKeyWords(originalParam.keyWords)){
                                changed = true;
                            }else{
                                changed = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty display label falls back to a fixed placeholder text for that row.
     */
    private void refreshValueTexts(){
        if(StringUtils.isNotEmpty(selectedParam.show_select_type)){
            typeValue.setText(selectedParam.show_select_type);
        }else{
            typeValue.setText("不限");
        }

        if(StringUtils.isNotEmpty(selectedParam.show_select_style)){
            styleValue.setText(selectedParam.show_select_style);
        }else{
            styleValue.setText("不限");
        }

        if(StringUtils.isNotEmpty(selectedParam.show_select_space)){
            spaceValue.setText(selectedParam.show_select_space);
        }else{
            spaceValue.setText("不限");
        }

        if(StringUtils.isNotEmpty(selectedParam.show_select_price)){
            priceValue.setText(selectedParam.show_select_price);
        }else{
            priceValue.setText("不限");
        }

        if(StringUtils.isNotEmpty(selectedParam.show_select_call)){
            callValue.setText(selectedParam.show_select_call);
        }else{
            callValue.setText("不限");
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each row to the picker type code 0 to 4. These codes must match the cases in
        // showOptionPicker, where 3 is the only one that reads the price bean.
        switch (v.getId()){
            case R.id.ll_type_area:
                showOptionPicker(0);
                break;
            case R.id.ll_style_area:
                showOptionPicker(1);
                break;
            case R.id.ll_space_area:
                showOptionPicker(2);
                break;
            case R.id.ll_price_area:
                showOptionPicker(3);
                break;
            case R.id.ll_call_area:
                showOptionPicker(4);
                break;
        }
    }

    private void showOptionPicker(int type){
        // The callback's type parameter hides the method's own. A null bean for the picked type
        // leaves the selection unchanged.
        optionPicker.show(anchorView, type, new GoodsParamPopup.GoodsParamSelectListener() {
            @Override
            public void onSelected(int type, GoodsFlagBean flagBean, GoodsPriceBean priceBean) {
                switch (type){
                    case 0:
                        if(flagBean != null){
                            // The flag id is stored as a string. A pick can only set changed to
                            // true: with an original type A, picking B and then A again leaves
                            // changed true until updateChangedFlag runs.
                            selectedParam.types = "" + flagBean.id_;
                            selectedParam.show_select_type = flagBean.name_;

                            typeValue.setText(flagBean.name_);

                            if(!selectedParam.isTypeSame(originalParam.types)) {
                                changed = true;
                            }
                        }
                        break;
                    case 1:
                        if(flagBean != null){
                            selectedParam.styles = "" + flagBean.id_;
                            selectedParam.show_select_style = flagBean.name_;

                            styleValue.setText(flagBean.name_);

                            if(!selectedParam.isStyleSame(originalParam.styles)) {
                                changed = true;
                            }
                        }
                        break;
                    case 2:
                        if(flagBean != null){
                            selectedParam.spaces = "" + flagBean.id_;
                            selectedParam.show_select_space = flagBean.name_;

                            spaceValue.setText(flagBean.name_);

                            if(!selectedParam.isSpaceSame(originalParam.spaces)) {
                                changed = true;
                            }
                        }
                        break;
                    case 3:
                        if(priceBean != null) {
                            selectedParam.prices = priceBean.value;
                            selectedParam.show_select_price = priceBean.name;

                            priceValue.setText(priceBean.name);

                            if(!selectedParam.isPriceSame(originalParam.prices)) {
                                changed = true;
                            }
                        }
                        break;
                    case 4:
                        if(flagBean != null) {
                            selectedParam.calls = "" + flagBean.id_;
                            selectedParam.show_select_call = flagBean.name_;

                            callValue.setText(flagBean.name_);

                            if(!selectedParam.isCallSame(originalParam.calls)) {
                                changed = true;
                            }
                        }
                        break;
                }
            }
        });
    }


    /**
     * The first argument says whether any criterion differs from the parameters passed to show;
     * the second is the working copy.
     */
    public interface FilterChangeListener{
        void onChange(boolean changed, GoodsSearchParam param);
    }
}
