/*
 * An AppCompatEditText whose addTextChangedListener keeps at most one watcher registered through
 * it. Each call removes the watcher from the previous call before adding the new one.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class NumberInputEditText  extends AppCompatEditText {

    /**
     * The watcher from the latest addTextChangedListener call, or null before the first call. The
     * next call uses it to know which watcher to remove.
     */
    private TextWatcher textWatcher;

    public NumberInputEditText(Context context) {
        super(context);
    }

    public NumberInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Removing the stored watcher first means repeated calls replace the watcher instead of
        // stacking a second one. The two branches differ only in that removal.
        if(this.textWatcher != null) {
            removeTextChangedListener(this.textWatcher);
            this.textWatcher = watcher;
            super.addTextChangedListener(this.textWatcher);
        } else {
            this.textWatcher = watcher;
            super.addTextChangedListener(this.textWatcher);
        }
    }
}
