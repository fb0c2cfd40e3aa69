/*
 * A four-tab top bar inflated into this LinearLayout. Tapping a tab reports its index, 0 to 3, to
 * an OnChangeListener. The bar never changes its own highlight on a tap: only setSelect moves the
 * yellow indicator, so a host that wants the tapped tab shown must call setSelect itself. The
 * count setters write "(n)" into each tab's text. setType switches the labels of the two filter
 * texts.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.interfaces.OnChangeListener;

public class PurTopNevgBar extends LinearLayout implements View.OnClickListener {

    /**
     * Both arrays are indexed by tab position 0 to 3, the same indexes that onClick reports and
     * setSelect takes.
     */
    private ImageView checkImages[]  = new ImageView[4];
    private TextView checkTexts[] = new  TextView[4];
    private TextView filterOneText;
    private TextView filterTwoText;
    private View rootView;

    public PurTopNevgBar(Context context) {
        super(context);
        initViews(context);
    }

    public PurTopNevgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PurTopNevgBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void onClick(View v) {

        // Each tab container id maps to its index, and any other id is ignored. Nothing is
        // reported while no listener is set, and the highlight is not touched here.
        switch (v.getId()) {
            case R.id.ll_nvg_1 :
                if(onChangeListener != null) {
                    onChangeListener.onChagne(0);
                }
                break;
            case R.id.ll_nvg_2 :
                if(onChangeListener != null) {
                    onChangeListener.onChagne(1);
                }
                break;
            case R.id.ll_nvg_3 :
                if(onChangeListener != null) {
                    onChangeListener.onChagne(2);
                }
                break;
            case R.id.ll_nvg_4 :
                if(onChangeListener != null) {
                    onChangeListener.onChagne(3);
                }
                break;
        }
    }

    private Context context;

    private void initViews(Context context) {

        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_pur_top_nevg_bar, this);
        checkImages[0] = (ImageView) rootView.findViewById(R.id.iv_checkbox_image1);
        checkImages[1] = (ImageView) rootView.findViewById(R.id.iv_checkbox_image2);
        checkImages[2] = (ImageView) rootView.findViewById(R.id.iv_checkbox_image3);
        checkImages[3] = (ImageView) rootView.findViewById(R.id.iv_checkbox_image4);

        checkTexts[0] = (TextView) rootView.findViewById(R.id.tv_checkbox_text1);
        checkTexts[1] = (TextView) rootView.findViewById(R.id.tv_checkbox_text2);
        checkTexts[2] = (TextView) rootView.findViewById(R.id.tv_checkbox_text3);
        checkTexts[3] = (TextView) rootView.findViewById(R.id.tv_checkbox_text4);

        filterOneText = (TextView) rootView.findViewById(R.id.tv_filter1);
        filterTwoText = (TextView) rootView.findViewById(R.id.tv_filter2);

        // Only the four tab containers get click listeners. The images and texts are looked up for
        // setSelect and the count setters.
        rootView.findViewById(R.id.ll_nvg_1).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_2).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_3).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nvg_4).setOnClickListener(this);
    }

    /**
     * The count setters do not follow tab order by name: setWaitPayCount writes tab 0,
     * setFilterTwoCount tab 1, setFilterThreeCount tab 2 and setWaitAllCount tab 3. For example,
     * count 5 shows "(5)".
     */
    public void setWaitPayCount(int count) {
        checkTexts[0].setText("(" + count + ")");
    }

    public void setWaitAllCount(int count) {
        checkTexts[3].setText("(" + count + ")");
    }

    public void setFilterTwoCount(int count){
        checkTexts[1].setText("(" + count + ")");
    }

    public void setFilterThreeCount(int count) {
        checkTexts[2].setText("(" + count + ")");
    }

    /**
     * The chosen tab gets the yellow line and the other three get the black line. A value outside
     * 0 to 3 matches no branch and leaves all four images unchanged.
     */
    public void setSelect(int select) {

        if(select == 0) {
            checkImages[0].setImageResource(R.drawable.yellow_rectangle_line);
            checkImages[1].setImageResource(R.drawable.black_rectangle_line);
            checkImages[2].setImageResource(R.drawable.black_rectangle_line);
            checkImages[3].setImageResource(R.drawable.black_rectangle_line);
        } else if(select == 1)  {
            checkImages[0].setImageResource(R.drawable.black_rectangle_line);
            checkImages[1].setImageResource(R.drawable.yellow_rectangle_line);
            checkImages[2].setImageResource(R.drawable.black_rectangle_line);
            checkImages[3].setImageResource(R.drawable.black_rectangle_line);
        } else if(select == 2) {
            checkImages[0].setImageResource(R.drawable.black_rectangle_line);
            checkImages[1].setImageResource(R.drawable.black_rectangle_line);
            checkImages[2].setImageResource(R.drawable.yellow_rectangle_line);
            checkImages[3].setImageResource(R.drawable.black_rectangle_line);
        }  else if(select == 3) {
            checkImages[0].setImageResource(R.drawable.black_rectangle_line);
            checkImages[1].setImageResource(R.drawable.black_rectangle_line);
            checkImages[2].setImageResource(R.drawable.black_rectangle_line);
            checkImages[3].setImageResource(R.drawable.yellow_rectangle_line);
        }

    }


    /**
     * This stays null until setOnChangeListener is called, so taps before then do nothing.
     */
    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }


    /**
     * Type 1 selects one pair of labels. Every other value, including 0 and negatives, selects the
     * other pair.
     */
    public void setType(int type){

        if(type == 1){
            filterOneText.setText("待发货");
            filterTwoText.setText("待收货");
        } else {
            filterOneText.setText("待确认");
            filterTwoText.setText("待发货");
        }
    }


}
