/*
 * Styles a text view as a badge, with white centred text on a red fill with rounded ends; callers
 * set the count through setText.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Red round badge with the unread count.
 */
public class MessageUnreadCountTextView extends AppCompatTextView {

    public MessageUnreadCountTextView(Context context) {
        this(context, null);
    }

    public MessageUnreadCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        // A radius of 100 px exceeds half the height of a small badge, so the ends become full
        // semicircles and a square badge becomes a circle.
        bg.setCornerRadius(100);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
