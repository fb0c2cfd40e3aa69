/*
 * Adds to the app's edit text a getter for trimmed text and a numeric code that picks the input
 * type.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * EditText with a trimmed-text getter and input presets.
 */
public class ElroLorEditText extends AppCompatEditText {

    public ElroLorEditText(Context context) {
        super(context);
    }

    public ElroLorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElroLorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text without leading and trailing blanks, "" when empty.
     */
    public String getTextString() {
        // getText is checked before toString, so a field with no text object yields "" rather than
        // an exception; trim also turns an all-blank entry into "".
        return getText() == null ? "" : getText().toString().trim();
    }

    /**
     * Input preset: 1 phone, 2 whole number, 6 price (decimal), anything else plain text.
     */
    public void setType(int type) {
        switch (type) {
            case 1:
                setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 2:
                // The plain number class accepts digits only, with no sign or decimal point.
                setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 6:
                // The decimal flag lets the number keyboard accept a point.
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            // Codes other than 1, 2 and 6, including 0 and negatives, fall back to plain text.
            default:
                setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }
}
