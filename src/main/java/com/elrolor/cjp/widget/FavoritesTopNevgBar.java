/*
 * A two-tab bar whose layout is inflated into this LinearLayout. Taps on the two tab containers
 * report index 0 or 1 through OnChangeListener.onChagne, and setSelect swaps the two indicator
 * images to mark the active tab. A click does not change the indicators by itself; the listener's
 * owner calls setSelect to update them.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.interfaces.OnChangeListener;

public class FavoritesTopNevgBar extends LinearLayout implements View.OnClickListener {

    private OnChangeListener listener;
    private View rootView; //自定义的视图
    /**
     * Slots 0 and 1 hold the indicator images of the first and second tab.
     */
    private ImageView[] indicators = new ImageView[4];

    public FavoritesTopNevgBar(Context context) {
        super(context);
        init(context);
    }

    public FavoritesTopNevgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FavoritesTopNevgBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Clicks on any other id fall through, and taps are dropped while no listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_nvg_1:
                if (listener!=null){
                    listener.onChagne(0);
                }
                break;
            case R.id.ll_nvg_2:
                if (listener!=null){
                    listener.onChagne(1);
                }
                break;
        }
    }

    /**
     * Inflating with this as the parent attaches the layout's views directly, and the returned
     * rootView is this bar itself.
     */
    private void init(Context ctx) {
        //载入导航栏的布局
        rootView = LayoutInflater.from(ctx).inflate(R.layout.view_supplier_top_nevg_bar, this);

        indicators[0] = (ImageView) rootView.findViewById(R.id.iv_checkbox_image1);
        indicators[1] = (ImageView) rootView.findViewById(R.id.iv_checkbox_image2);

        rootView.findViewById(R.id.ll_nvg_1).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_2).setOnClickListener(this);

    }



    /**
     * Values other than 0 or 1 leave both images as they are.
     */
    public void setSelect(int position){

        if (position==0){
            indicators[0].setImageResource(R.drawable.yellow_rectangle_line);
            indicators[1].setImageResource(R.drawable.black_rectangle_line);
        }else if (position==1){
            indicators[0].setImageResource(R.drawable.black_rectangle_line);
            indicators[1].setImageResource(R.drawable.yellow_rectangle_line);
        }
    }

    public void setOnChangeListener(OnChangeListener listener){
        this.listener = listener;
    }
}
