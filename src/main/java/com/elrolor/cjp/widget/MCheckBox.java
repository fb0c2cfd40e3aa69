/*
 * Keeps a checked flag and mirrors it both as the view's selected state and as the platform check
 * box image, so backgrounds that react to selection follow it too.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Image check box. A click toggles it by itself only where the layout makes it clickable and no
 * listener replaces that; elsewhere the click listener decides.
 */
public class MCheckBox extends AppCompatImageView {
    private boolean checked;

    public MCheckBox(Context context) {
        this(context, null);
    }

    public MCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // refresh runs once here so a new box shows the unchecked image before any setChecked.
        refresh();
        // A box the layout declares clickable ticks itself until the app sets its own listener.
        if (isClickable()) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Every state change, from toggle, the aliases or a direct call, passes through here, so the
     * image always matches the flag.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    public void toggle() {
        setChecked(!checked);
    }

    /**
     * This replaces any listener, including the self-toggle set in the constructor, so the given
     * listener must call toggle or setChecked itself if the box should change.
     */
    public void setOnCheckClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public boolean isCheck() {
        return isChecked();
    }

    public boolean isCheckedState() {
        return isChecked();
    }

    public void check() {
        setChecked(true);
    }

    public void uncheck() {
        setChecked(false);
    }

    public void setCheckedState() {
        setChecked(true);
    }

    public void setUncheckedState() {
        setChecked(false);
    }

    public void toggleCheck() {
        toggle();
    }

    private void refresh() {
        setSelected(checked);
        setImageResource(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }
}
