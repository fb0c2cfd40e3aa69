/*
 * Builds a horizontal form row in code: a name label, an edit field that takes the remaining
 * width, and a check box that stays hidden until setCheck or setListener. The edit field can act
 * as an input or, after hideContentInput, as a fixed value in a row used for its click. Check
 * changes go to the single ItemCheckListener, if one is set.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One settings/form row: a name on the left, an editable content on the right and an optional
 * check box.
 */
public class NormalNameValueItem extends LinearLayout {

    /**
     * Declared inside this class, it hides android.view.Gravity here, which is why the platform
     * class is written out in full wherever it is used.
     */
    public enum Gravity {
        Left, Right
    }

    public interface ItemCheckListener {
        void CheckBoxListener(boolean isChecked);
    }

    private TextView nameView;
    private EditText contentEdit;
    private CheckBox checkBox;
    private ItemCheckListener listener;

    public NormalNameValueItem(Context context) {
        this(context, null);
    }

    public NormalNameValueItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels for the screen density, e.g. 24 px at a density of 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        nameView = new TextView(context);
        nameView.setTextColor(Color.parseColor("#333333"));
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentEdit = new EditText(context);
        // With no background the field reads as plain text in the row; single line with end
        // ellipsis keeps long values on one line.
        contentEdit.setBackground(null);
        contentEdit.setSingleLine(true);
        contentEdit.setEllipsize(TextUtils.TruncateAt.END);
        contentEdit.setGravity(android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL);
        contentEdit.setTextColor(Color.parseColor("#666666"));
        // Width 0 with weight 1 gives the field all the space left after the name and the check
        // box.
        addView(contentEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        checkBox = new CheckBox(context);
        checkBox.setVisibility(GONE);
        // This fires for taps and also for setCheck when the value changes, so the listener sees
        // changes made in code too.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) listener.CheckBoxListener(isChecked);
            }
        });
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setContent(String content) {
        contentEdit.setText(content);
    }

    /**
     * Trimmed, so spaces typed around a value are not returned.
     */
    public String getContent() {
        return contentEdit.getText().toString().trim();
    }

    public void setContentHint(String hint) {
        contentEdit.setHint(hint);
    }

    public EditText getContentEditText() {
        return contentEdit;
    }

    /**
     * Shows the whole content again from its start after it was set.
     */
    public void refreshContent() {
        // Moving the cursor to 0 scrolls the single-line field back to the start of its text.
        contentEdit.setSelection(0);
    }

    public void disableEdit() {
        contentEdit.setEnabled(false);
    }

    public void setFous(boolean focusable) {
        contentEdit.setFocusable(focusable);
        contentEdit.setFocusableInTouchMode(focusable);
    }

    /**
     * Content as a label only (no typing); the row is then used for its click.
     */
    public void hideContentInput() {
        // Without focus the keyboard cannot open on the field, and the field no longer takes
        // clicks of its own.
        setFous(false);
        contentEdit.setClickable(false);
    }

    public void showContentInput() {
        // This restores focusability only; the clickable flag cleared by hideContentInput stays as
        // it is.
        setFous(true);
    }

    /**
     * The two styles differ only in the hint colour; the name colour is the same in both.
     */
    public void setSelectedStyle() {
        nameView.setTextColor(Color.parseColor("#333333"));
        contentEdit.setHintTextColor(Color.parseColor("#333333"));
    }

    public void setUnselectedStyle() {
        nameView.setTextColor(Color.parseColor("#333333"));
        contentEdit.setHintTextColor(Color.parseColor("#999999"));
    }

    /**
     * Overloads LinearLayout's int setGravity: this one aligns only the content text, to the start
     * for Left and the end for Right, always centred vertically.
     */
    public void setGravity(Gravity gravity) {
        contentEdit.setGravity((gravity == Gravity.Left ? android.view.Gravity.START : android.view.Gravity.END)
                | android.view.Gravity.CENTER_VERTICAL);
    }

    /**
     * Content text colour (a colour value, not a resource id).
     */
    public void setColor(int color) {
        contentEdit.setTextColor(color);
    }

    /**
     * Content text colour, as a colour resource id.
     */
    public void setEtColor(int colorRes) {
        contentEdit.setTextColor(getResources().getColor(colorRes));
    }

    public void setCheck(boolean checked) {
        // Showing and setting happen together, so any call here reveals the box.
        checkBox.setVisibility(VISIBLE);
        checkBox.setChecked(checked);
    }

    public void setListener(ItemCheckListener listener) {
        // Setting a listener also reveals the box; passing null keeps it visible but stops the
        // callbacks.
        this.listener = listener;
        checkBox.setVisibility(VISIBLE);
    }
}
