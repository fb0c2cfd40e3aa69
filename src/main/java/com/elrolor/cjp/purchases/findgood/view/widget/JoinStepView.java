/*
 * Renders a four-step progress strip whose labels come from actionType and whose highlighted step
 * comes from currentStep. Both can be set from XML attributes of the NormalNameValueItem styleable
 * or through the setters. Each setter redraws only the part it affects.
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class JoinStepView extends LinearLayout{

    private TextView stepOneText;
    private TextView stepTwoText;
    private TextView stepThreeText;
    private TextView stepFourText;

    /**
     * A value of 2, 3 or 4 highlights that step; any other value, including 1, 0 or 5, highlights
     * the first step.
     */
    private int currentStep = 1;

    /**
     * A value of 0 or 1 selects one of two label sets; any other value leaves the texts as they
     * already are.
     */
    private int actionType;


    public void setActionType(int actionType) {
        this.actionType = actionType;
        updateStepTexts();
    }

    public JoinStepView(Context context) {
        // The shorter constructors pass null attributes and a zero style, so the defaults in the
        // field initialisers apply.
        this(context, null);
    }

    public JoinStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public JoinStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = null;
        if(attrs != null){
            // actionType defaults to 0 and currentStep to 1.
            typedArray = getResources().obtainAttributes(attrs, R.styleable.NormalNameValueItem);
            actionType = typedArray.getInt(R.styleable.NormalNameValueItem_actionType, 0);
            currentStep = typedArray.getInt(R.styleable.NormalNameValueItem_currentStep, 1);
        }

        // Runs after the attributes are read, so the first draw already uses the XML values; the
        // typed array is recycled only after this.
        initViews();

        if (typedArray != null) {
            typedArray.recycle();
        }
    }

    private void initViews(){
        // Inflating with this view as the root attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_join_step, this);

        stepOneText = (TextView)findViewById(R.id.tv_step_first);
        stepTwoText = (TextView)findViewById(R.id.tv_step_second);
        stepThreeText = (TextView)findViewById(R.id.tv_step_three);
        stepFourText = (TextView)findViewById(R.id.tv_step_four);

        updateStepTexts();
        updateStepColors();


    }

    private void updateStepTexts(){
        if(actionType == 0) {
            stepOneText.setText("支付开团\n或参团");
            stepTwoText.setText("邀请好友\n开团");
            stepThreeText.setText("人满\n分别发货");
            stepFourText.setText("人不满\n自动退款");
        }else if(actionType == 1){
            stepOneText.setText("提交\n免费申请");
            stepTwoText.setText("等待\n公布结果");
            stepThreeText.setText("获得\n挂样商品");
            stepFourText.setText("提交\n挂样报告");
        }
    }

    public void setCurrentStep(int step){
        this.currentStep = step;
        updateStepColors();
    }

    /**
     * Exactly one step gets the accent color and the other three get the base color; every branch
     * sets all four, so no color from the previous step is left behind.
     */
    private void updateStepColors(){
        if(currentStep == 2){
            stepOneText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary_4a));
            stepTwoText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f56f23));
            stepThreeText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary_4a));
            stepFourText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary_4a));
        }else if(currentStep == 3){
            stepOneText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary_4a));
            stepTwoText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary_4a));
            stepThreeText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f56f23));
            stepFourText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary_4a));
        }else if(currentStep == 4){
            stepOneText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary_4a));
            stepTwoText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary_4a));
            stepThreeText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary_4a));
            stepFourText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f56f23));
        }else{
            stepOneText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_f56f23));
            stepTwoText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary_4a));
            stepThreeText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary_4a));
            stepFourText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_primary_4a));
        }
    }
}
