/*
 * Four-tab bottom navigation bar. A tap on any of the four tab containers reports its index, 0 to
 * 3, to the OnChangeListener. setSelect recolours the labels and swaps the icons to show which tab
 * is current. A tap does not change the highlight by itself, so the caller must call setSelect.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.interfaces.OnChangeListener;

public class BottonNevgBar extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * Both arrays are indexed 0 to 3 in the order of layout ids 1 to 4, the same indexes that
     * onClick reports and setSelect takes.
     */
    private ImageView[] icons = new ImageView[4];
    private TextView[] labels = new TextView[4];
    private View rootView;

    private OnChangeListener listener;

    public BottonNevgBar(Context context) {
        super(context);
        init(context);
    }

    public BottonNevgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottonNevgBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onClick(View view) {
        // Maps container ll_nvg_1..4 to index 0..3; when no listener is set, taps are ignored.
        switch (view.getId()){
            case R.id.ll_nvg_1:
                if(listener != null){
                    listener.onChagne(0);
                }
                break;
            case R.id.ll_nvg_2:
                if(listener != null){
                    listener.onChagne(1);
                }
                break;
            case R.id.ll_nvg_3:
                if(listener != null){
                    listener.onChagne(2);
                }
                break;
            case R.id.ll_nvg_4:
                if(listener != null){
                    listener.onChagne(3);
                }
                break;
        }
    }

    /**
     * Click handlers go on the tab containers rather than on the icons or labels, so a tap
     * anywhere in a tab counts.
     */
    private void init(Context context){
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_nevg_bar, this);
        icons[0] = (ImageView) rootView.findViewById(R.id.iv_checkbox_image1);
        icons[1] = (ImageView) rootView.findViewById(R.id.iv_checkbox_image2);
        icons[2] = (ImageView) rootView.findViewById(R.id.iv_checkbox_image3);
        icons[3] = (ImageView) rootView.findViewById(R.id.iv_checkbox_image4);

        labels[0] = (TextView) rootView.findViewById(R.id.tv_checkbox_text1);
        labels[1] = (TextView) rootView.findViewById(R.id.tv_checkbox_text2);
        labels[2] = (TextView) rootView.findViewById(R.id.tv_checkbox_text3);
        labels[3] = (TextView) rootView.findViewById(R.id.tv_checkbox_text4);

        rootView.findViewById(R.id.ll_nvg_1).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_2).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_3).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_4).setOnClickListener(this);
    }

    /**
     * For an index outside 0 to 3, every label gets the normal colour and the icons are left as
     * they were.
     */
    public void setSelect(int index){

        for(int i=0; i<4; i++){
            if(index == i){
                labels[i].setTextColor(ContextCompat.getColor(context, R.color.color_primary_yellow2));
            }else{
                labels[i].setTextColor(ContextCompat.getColor(context, R.color.color_primary_33));
            }
        }

        // The selected tab gets its "_s" drawable and every other tab its "_n" drawable.
        if(index == 0){
            icons[0].setImageResource(R.drawable.tab_bar_home_s);
            icons[1].setImageResource(R.drawable.tab_bar_market_n);
            icons[2].setImageResource(R.drawable.tab_bar_zhaohuo_n);
            icons[3].setImageResource(R.drawable.tab_bar_my_n);
        }else if(index == 1){
            icons[0].setImageResource(R.drawable.tab_bar_home_n);
            icons[1].setImageResource(R.drawable.tab_bar_market_s);
            icons[2].setImageResource(R.drawable.tab_bar_zhaohuo_n);
            icons[3].setImageResource(R.drawable.tab_bar_my_n);
        }else if(index == 2){
            icons[0].setImageResource(R.drawable.tab_bar_home_n);
            icons[1].setImageResource(R.drawable.tab_bar_market_n);
            icons[2].setImageResource(R.drawable.tab_bar_zhaohuo_s);
            icons[3].setImageResource(R.drawable.tab_bar_my_n);
        }else if(index == 3){
            icons[0].setImageResource(R.drawable.tab_bar_home_n);
            icons[1].setImageResource(R.drawable.tab_bar_market_n);
            icons[2].setImageResource(R.drawable.tab_bar_zhaohuo_n);
            icons[3].setImageResource(R.drawable.tab_bar_my_s);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being reported.
     */
    public void setOnChangeListener(OnChangeListener listener){
        this.listener = listener;
    }
}
