/*
 * A NumberPicker that restyles its inner EditText whenever a child is added: each addView overload
 * adds the child first, then passes it to styleEditText. styleEditText sets a fixed text color and
 * removes focusability so the field can't take focus. setNumberPickerDividerColor uses reflection
 * to swap a picker's selection divider for a drawable in the app's primary yellow.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.elrolor.cjp.R;

import java.lang.reflect.Field;

public class QNumberPicker extends NumberPicker {
    public QNumberPicker(Context context) {
        super(context);
    }

    public QNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Styling runs after the super call, so the child is already attached. Children that are
        // not EditText pass through unchanged.
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }

    public void styleEditText(View child) {
        if(child instanceof EditText) {
            ((EditText) child).setTextColor(Color.parseColor("#4a4a4a"));
            child.setFocusable(false);
        }
    }

    public void setNumberPickerDividerColor(NumberPicker numberPicker) {
        // Only fields declared directly on NumberPicker are searched, matched by name. If no field
        // has that name, the loop ends and nothing changes.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable =
                            new ColorDrawable(this.getResources().getColor(R.color.color_primary_yellow));
                    // The field is set on the picker passed in, which need not be this one. Any
                    // failure is printed, and that picker keeps its existing divider.
                    pf.set(numberPicker, colorDrawable);
                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // The loop stops after the first matching field, whether or not setting it
                // succeeded.
                break;
            }
        }
    }

}
