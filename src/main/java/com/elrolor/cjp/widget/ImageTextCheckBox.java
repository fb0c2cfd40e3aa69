/*
 * An icon and label pair inflated from a layout that acts like a checkbox. XML attributes supply
 * the text, the initial checked state, and a color and image for each state, and initView applies
 * the matching pair. setCheck only restyles the views; the checked field is not updated after
 * construction, so callers keep track of the state.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.utils.StringUtils;

public class ImageTextCheckBox extends LinearLayout{

    private Context context;
    /**自定义的视图*/
    private View rootView;
    private ImageView iconView;
    private TextView labelView;

    private String text;
    /**
     * Stays null when the view is built without attributes.
     */
    private Boolean  checked;
    private int checkedTextColor;
    private int uncheckedTextColor;
    private int checkedImageRes;
    private int uncheckedImageRes;

    /**
     * Both shorter constructors chain to the three-argument one, passing null attributes and style
     * 0.
     */
    public ImageTextCheckBox(Context context) {
        this(context,null);
    }

    public ImageTextCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImageTextCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The array is recycled only after initView, and all reads happen before that.
        TypedArray array = null;
        if (attrs !=null){
            // obtainAttributes reads only the XML attributes, not style or theme defaults.
            array = getResources().obtainAttributes(attrs,R.styleable.ImageTextCheckBox);
            // A missing color or image reads as 0, and the apply methods skip 0. This means a
            // fully transparent color, which is 0, is also treated as unset.
            checkedTextColor = array.getColor(R.styleable.ImageTextCheckBox_checkedTextColor,0);
            uncheckedTextColor = array.getColor(R.styleable.ImageTextCheckBox_uncheckedTextColor,0);
            checkedImageRes = array.getResourceId(R.styleable.ImageTextCheckBox_checkedImageRes,0);
            uncheckedImageRes = array.getResourceId(R.styleable.ImageTextCheckBox_uncheckedImageRes,0);
            checked = array.getBoolean(R.styleable.ImageTextCheckBox_itcChecked,false);
            text = array.getString(R.styleable.ImageTextCheckBox_itcText);
        }
        initView();
        if (array!=null)
            array.recycle();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_checkbox_imagetext,this);
        iconView = (ImageView) rootView.findViewById(R.id.iv_checkbox_image);
        labelView = (TextView) rootView.findViewById(R.id.tv_checkbox_text);

        // The cast picks the CharSequence overload; with null or empty text, the layout's own text
        // stays.
        if (StringUtils.isNotEmpty((CharSequence) text))
            labelView.setText(text);

        // checked stays null when no attributes were given
        if (checked != null && checked){
            applyCheckedStyle();
        }else {
            applyUncheckedStyle();
        }
    }
    /**
     * Either value left at 0 keeps what the layout or the previous style set.
     */
    private void applyUncheckedStyle() {
        if (uncheckedImageRes!=0)
            iconView.setImageResource(uncheckedImageRes);
        if (uncheckedTextColor!=0)
            labelView.setTextColor(uncheckedTextColor);
    }

    private void applyCheckedStyle() {
        if (checkedImageRes!=0)
            iconView.setImageResource(checkedImageRes);
        if (checkedTextColor!=0)
            labelView.setTextColor(checkedTextColor);
    }


    /**
     * Restyles only; repeated calls with the same value have no further effect.
     */
    public void setCheck(boolean isCheck){
        if (isCheck)
            applyCheckedStyle();
        else
            applyUncheckedStyle();
    }
}
