/*
 * Stacks an image, a grey centred message and an action button vertically and centres them in the
 * layout. Callers fill each part through the setters and decide whether the button appears.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty-list placeholder: a picture, a line of text and an optional action button.
 */
public class NormalEmptyView extends LinearLayout {
    private ImageView tipImage;
    private TextView tipText;
    private Button actionButton;

    public NormalEmptyView(Context context) {
        this(context, null);
    }

    public NormalEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipImage = new ImageView(context);
        addView(tipImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tipText = new TextView(context);
        tipText.setTextColor(Color.parseColor("#999999"));
        tipText.setGravity(Gravity.CENTER);
        addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        actionButton = new Button(context);
        // The button starts GONE, so it takes no space until showActionButton; setting its text or
        // listener does not make it visible.
        actionButton.setVisibility(GONE);
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        tipText.setText(text);
    }

    public void setTipImage(int resId) {
        tipImage.setImageResource(resId);
    }

    /**
     * Same as setTipImage; resId is a drawable resource id.
     */
    public void setView(int resId) {
        setTipImage(resId);
    }

    public void setButtonText(String text) {
        actionButton.setText(text);
    }

    /**
     * The listener attaches even while the button is hidden, so it can be set before
     * showActionButton.
     */
    public void setOnActionClickListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public void showActionButton() {
        actionButton.setVisibility(VISIBLE);
    }

    public void hideActionButton() {
        actionButton.setVisibility(GONE);
    }
}
