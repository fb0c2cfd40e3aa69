/*
 * Bottom tab bar for the supplier screens, with four tabs that each have an icon and a label,
 * inflated into this LinearLayout. Taps on the four tab containers become indexes 0 to 3 passed to
 * the OnChangeListener. setSelect, called separately by the host, paints the matching tab as
 * selected, so a tap alone does not change the highlight.
 */
package com.elrolor.cjp.supplier.shop.view;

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

/**
 * 类说明：供应商底部导航栏
 */
public class SupplierBottomNevgBar extends LinearLayout implements View.OnClickListener{

    private Context context;

    private View rootView;

    /**
     * Index i holds the views whose ids end in i+1, which is the same index that setSelect takes
     * and onChagne reports.
     */
    private ImageView[] imageViews = new ImageView[4];
    private TextView[] textViews = new TextView[4];

    //主页面点击回调
    private OnChangeListener changeListener;

    /**
     * All three constructors end in initView, so the bar is filled whether it is built in code or
     * inflated from XML.
     */
    public SupplierBottomNevgBar(Context context){
        super(context);
        initView(context);
    }

    public SupplierBottomNevgBar(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    public SupplierBottomNevgBar(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initView(context);
    }


    @Override
    public void onClick(View v) {

        // Maps each tab container to its index; clicks made before a listener is set are dropped,
        // and any other id falls through unhandled.
        switch (v.getId()) {
            //首页按钮
            case R.id.ll_nvg_1:
                if (changeListener != null) {

                    changeListener.onChagne(0);
                }
                break;
            //供应商页面
            case R.id.ll_nvg_2:
                if (changeListener != null) {
                    changeListener.onChagne(1);
                }
                break;
            //营销按钮
            case R.id.ll_nvg_3:
                if (changeListener != null) {
                    changeListener.onChagne(2);
                }
                break;
            //我的按钮
            case R.id.ll_nvg_4:
                if (changeListener != null) {
                    changeListener.onChagne(3);
                }
                break;
        }
    }

    private void initView(Context context) {

        // The context is kept for the colour lookups in setSelect. Inflating with this as root
        // attaches the layout's children to the bar, so rootView is the bar itself.
        this.context = context;
        //获取该view 底部栏
        rootView = LayoutInflater.from(context).inflate(R.layout.view_supplier_nevg_bar,this);

        imageViews[0] = (ImageView)rootView.findViewById(R.id.iv_checkbox_image1);
        imageViews[1] = (ImageView)rootView.findViewById(R.id.iv_checkbox_image2);
        imageViews[2] = (ImageView)rootView.findViewById(R.id.iv_checkbox_image3);
        imageViews[3] = (ImageView)rootView.findViewById(R.id.iv_checkbox_image4);

        textViews[0] = (TextView)rootView.findViewById(R.id.tv_checkbox_text1);
        textViews[1] = (TextView)rootView.findViewById(R.id.tv_checkbox_text2);
        textViews[2] = (TextView)rootView.findViewById(R.id.tv_checkbox_text3);
        textViews[3] = (TextView)rootView.findViewById(R.id.tv_checkbox_text4);


        //设置点击事件

        rootView.findViewById(R.id.ll_nvg_1).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_2).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_3).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_4).setOnClickListener(this);




    }


    //设置导航栏选中状态
    public void setSelect(int index){
        // The label at the given index gets color_primary_yellow2 and the others get
        // color_primary_33. An index outside 0 to 3 gives every label the second colour and leaves
        // every icon unchanged.
        for(int i =0;i<4;i++){
            if (index == i){
                textViews[i].setTextColor(ContextCompat.getColor(context,R.color.color_primary_yellow2));
            }else {
                textViews[i].setTextColor(ContextCompat.getColor(context,R.color.color_primary_33));
            }
        }
        if (index == 0){
            imageViews[0].setImageResource(R.drawable.tab_bar_home_s);
            imageViews[1].setImageResource(R.drawable.tab_bar_customer_n);
            imageViews[3].setImageResource(R.drawable.tab_bar_my_n);

            // The marketing tab keeps marketing_icon_marketing for every index except 2, which
            // uses the _p variant.
            imageViews[2].setImageResource(R.drawable.marketing_icon_marketing);//营销点击= 默认的

        }else if(index == 1){
            imageViews[0].setImageResource(R.drawable.tab_bar_home_n);//首页黑色不选中状态
            imageViews[1].setImageResource(R.drawable.tab_bar_customer_s);
            imageViews[3].setImageResource(R.drawable.tab_bar_my_n);
            imageViews[2].setImageResource(R.drawable.marketing_icon_marketing);//营销点击 = 默认的
        }else if (index == 2){
            imageViews[0].setImageResource(R.drawable.tab_bar_home_n);//首页黑色不选中状态
            imageViews[1].setImageResource(R.drawable.tab_bar_customer_n);
            imageViews[3].setImageResource(R.drawable.tab_bar_my_n);
            imageViews[2].setImageResource(R.drawable.marketing_icon_marketing_p);//营销选中
        }else if (index == 3){
            imageViews[0].setImageResource(R.drawable.tab_bar_home_n);//首页黑色不选中状态
            imageViews[1].setImageResource(R.drawable.tab_bar_customer_n);
            imageViews[3].setImageResource(R.drawable.tab_bar_my_s);//我的页面
            imageViews[2].setImageResource(R.drawable.marketing_icon_marketing);//营销点击 = 默认的
        }
    }


    //导航栏的点击
    public void setOnChangeListener(OnChangeListener changeListener) {

        // Replaces any earlier listener; passing null silences all four tabs.
        this.changeListener = changeListener;
    }
}
