/*
 * Inflates the filter layout once in the constructor and keeps the five MCheckBox views in boxes,
 * in the fixed order replace_, returns_, real_, factory_, honest_. show loads the caller's param
 * into the boxes and remembers it. Tapping a row only flips its box; nothing reaches the caller
 * until the confirm button runs onClick, which builds a new ShopSearchParam from keyword_ and the
 * box states, compares it flag by flag with the remembered one, dismisses the popup and reports.
 * onClick reads originalParam, so the popup is used only through show.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.entity.ShopSearchParam;
import com.elrolor.cjp.widget.MCheckBox;

/**
 * Drop-down shop filter with the five toggles replace_, returns_, real_, factory_ and honest_. It
 * edits a copy of the caller's param; confirming hands the copy back through ShopFilterListener,
 * with true when any toggle differs from the caller's param.
 */
public class ShopFilterDialog implements View.OnClickListener {

    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * Index order here is the order of show's values array and of onClick's setters; all three
     * must stay aligned.
     */
    private MCheckBox[] boxes = new MCheckBox[5];
    private ShopFilterListener listener;
    /**
     * The caller's object is kept for comparison only and never written; onClick builds a separate
     * object.
     */
    private ShopSearchParam originalParam;

    public ShopFilterDialog(Activity activity) {
        this.activity = activity;
        View layout = View.inflate(activity, R.layout.shop_filtrate_popuwindow, null);
        if (Build.VERSION.SDK_INT >= 24) {
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // A background drawable makes outside touches and the back key dismiss the popup; closing
        // it that way calls no listener, so the caller's filters stay as they were.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Row ll_filterN toggles boxes[N-1], so ll_filter3 drives iv_checkout3, which sits in
        // boxes[2].
        boxes[0] = (MCheckBox) layout.findViewById(R.id.iv_checkout);
        boxes[1] = (MCheckBox) layout.findViewById(R.id.iv_checkout1);
        boxes[2] = (MCheckBox) layout.findViewById(R.id.iv_checkout3);
        boxes[3] = (MCheckBox) layout.findViewById(R.id.iv_checkout4);
        boxes[4] = (MCheckBox) layout.findViewById(R.id.iv_checkout5);
        int[] rows = {R.id.ll_filter1, R.id.ll_filter2, R.id.ll_filter3, R.id.ll_filter4, R.id.ll_filter5};
        for (int i = 0; i < rows.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own box rather than
            // the loop index.
            final MCheckBox box = boxes[i];
            ((LinearLayout) layout.findViewById(rows[i])).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (box.isChecked()) {
                        box.setUncheckedState();
                    } else {
                        box.setCheckedState();
                    }
                }
            });
        }
        ((Button) layout.findViewById(R.id.bt_sure)).setOnClickListener(this);
    }

    /**
     * param must be non-null. The boxes show its current filters.
     */
    public void show(View anchorView, ShopFilterListener listener, ShopSearchParam param) {
        this.listener = listener;
        this.originalParam = param;
        // Same order as boxes, e.g. replace_ true and the rest false checks only boxes[0].
        boolean[] values = {param.getReplace_(), param.getReturns_(), param.getReal_(), param.getFactory_(), param.getHonest_()};
        for (int i = 0; i < boxes.length; i++) {
            // Every box is set one way or the other, so ticks left over from a session closed
            // without confirming are overwritten.
            if (values[i]) {
                boxes[i].setCheckedState();
            } else {
                boxes[i].setUncheckedState();
            }
        }
        popupWindow.showAsDropDown(anchorView);
    }

    @Override
    public void onClick(View v) {
        ShopSearchParam selected = new ShopSearchParam();
        // Only keyword_ and the five flags are copied; every other field of ShopSearchParam keeps
        // what its no-arg constructor gives.
        selected.keyword_ = originalParam.keyword_;
        selected.setReplace_(boxes[0].isChecked());
        selected.setReturns_(boxes[1].isChecked());
        selected.setReal_(boxes[2].isChecked());
        selected.setFactory_(boxes[3].isChecked());
        selected.setHonest_(boxes[4].isChecked());
        // True when any flag differs, e.g. real_ false in the original and boxes[2] checked;
        // ticking a box and then unticking it again gives false.
        boolean changed = selected.getReplace_() != originalParam.getReplace_()
                || selected.getReturns_() != originalParam.getReturns_()
                || selected.getReal_() != originalParam.getReal_()
                || selected.getFactory_() != originalParam.getFactory_()
                || selected.getHonest_() != originalParam.getHonest_();
        // Dismisses before the callback; the new object is passed even when changed is false.
        popupWindow.dismiss();
        if (listener != null) {
            listener.onChange(changed, selected);
        }
    }

    public interface ShopFilterListener {
        /**
         * setParamOk carries the changed flag computed in onClick.
         */
        void onChange(boolean setParamOk, ShopSearchParam bean);
    }
}
