/*
 * Top tab strip for the supplier page, with four tabs whose underline images switch between a
 * yellow line and a black line. Taps on the four containers report indexes 0 to 3 to the
 * OnChangeListener, and setSelect, called by the host, moves the yellow line. A tap alone does not
 * move it.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.interfaces.OnChangeListener;

/**
 * 类说明：供应商页面 顶部导航栏
 */
public class SupplierTopNevgBar extends LinearLayout implements View.OnClickListener{


    private Context context;
    private View rootView;

    /**
     * Holds the four underline images, with index i taken from the id that ends in i+1.
     */
    private ImageView[] imageViews = new ImageView[4];

    private OnChangeListener changeListener;

    /**
     * Each constructor ends in initView, so the views and click handlers are ready however the
     * strip is created.
     */
    public SupplierTopNevgBar(Context context) {
        super(context);
        initView(context);
    }

    public SupplierTopNevgBar(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    public SupplierTopNevgBar(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        // The container ids match those in the bottom bar but are looked up in this view's own
        // inflated layout; clicks are ignored while no listener is set.
        switch (v.getId()) {
            case R.id.ll_nvg_1:
                if (changeListener != null) {
                    changeListener.onChagne(0);
                }
                break;
            case R.id.ll_nvg_2:
                if (changeListener != null) {
                    changeListener.onChagne(1);
                }
                break;
            case R.id.ll_nvg_3:
                if (changeListener != null) {
                    changeListener.onChagne(2);
                }
                break;
            case R.id.ll_nvg_4:
                if (changeListener != null) {
                    changeListener.onChagne(3);
                }
                break;
        }
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout's children to the strip and returns the
        // strip itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_supplier_top_navgs,this);

        imageViews[0] = (ImageView)rootView.findViewById(R.id.iv_checkbox_image1);
        imageViews[1] = (ImageView)rootView.findViewById(R.id.iv_checkbox_image2);
        imageViews[2] = (ImageView)rootView.findViewById(R.id.iv_checkbox_image3);
        imageViews[3] = (ImageView)rootView.findViewById(R.id.iv_checkbox_image4);

        //设置点击事件
        rootView.findViewById(R.id.ll_nvg_1).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_2).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_3).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_4).setOnClickListener(this);
    }

    //设置导航栏选中状态
    public void setSelect(int index){
        // Exactly one image gets the yellow line; for example, index 2 gives black, black, yellow,
        // black. An index outside 0 to 3 leaves all four unchanged.
        if (index == 0){
            imageViews[0].setImageResource(R.drawable.yellow_rectangle_line);
            imageViews[1].setImageResource(R.drawable.black_rectangle_line);
            imageViews[2].setImageResource(R.drawable.black_rectangle_line);
            imageViews[3].setImageResource(R.drawable.black_rectangle_line);
        }else if(index == 1) {
            imageViews[0].setImageResource(R.drawable.black_rectangle_line);
            imageViews[1].setImageResource(R.drawable.yellow_rectangle_line);
            imageViews[2].setImageResource(R.drawable.black_rectangle_line);
            imageViews[3].setImageResource(R.drawable.black_rectangle_line);
        }else if (index == 2){
            imageViews[0].setImageResource(R.drawable.black_rectangle_line);
            imageViews[1].setImageResource(R.drawable.black_rectangle_line);
            imageViews[2].setImageResource(R.drawable.yellow_rectangle_line);
            imageViews[3].setImageResource(R.drawable.black_rectangle_line);
        }else if (index == 3) {
            imageViews[0].setImageResource(R.drawable.black_rectangle_line);
            imageViews[1].setImageResource(R.drawable.black_rectangle_line);
            imageViews[2].setImageResource(R.drawable.black_rectangle_line);
            imageViews[3].setImageResource(R.drawable.yellow_rectangle_line);
        }
    }

    //导航栏的点击
    public void setOnChangeListener(OnChangeListener changeListener) {

        // Replaces any earlier listener; passing null stops taps from being reported.
        this.changeListener = changeListener;
    }
}
