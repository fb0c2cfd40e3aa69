/*
 * A search bar built in code: a text field that takes the spare width, a clear button and a cancel
 * button. A TextWatcher shows the clear button only while there is text and passes every change to
 * the single registered listener, whether the change is typed or set from code. Clearing empties
 * the field first, so the listener gets an empty keyword before onClean.
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keyword box of the goods and store search screens: the text field, a clear button shown while
 * there is text, and a cancel button. Every text change (typed or set from code) goes to
 * SearchListener.onKeyWordsChange.
 */
public class GoodsSearchView extends LinearLayout {

    private EditText searchEdit;
    private TextView cleanButton;
    private TextView cancelButton;
    /**
     * May stay null; every callback checks it, so events before registerListener are dropped.
     */
    private SearchListener listener;

    public interface SearchListener {
        void onCancle();

        void onClean();

        void onKeyWordsChange(String word);
    }

    public GoodsSearchView(Context context) {
        super(context);
        initView(context);
    }

    public GoodsSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void registerListener(SearchListener listener) {
        this.listener = listener;
    }

    public String getSearchKeyWords() {
        // Trimmed here, while onKeyWordsChange receives the text untrimmed, so the two can differ
        // by surrounding spaces.
        return searchEdit.getText().toString().trim();
    }

    public void setKeyWords(String keyWords) {
        // Goes through the TextWatcher, so the listener hears this change as if it were typed.
        searchEdit.setText(keyWords);
        if (keyWords != null) {
            // Puts the cursor after the new text. It is skipped for null, since setText(null)
            // leaves the field empty.
            searchEdit.setSelection(searchEdit.getText().length());
        }
    }

    public void setYunEditHint(String hint) {
        searchEdit.setHint(hint);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setTextSize(13);
        // Width 0 with weight 1 lets the field take whatever width the two buttons leave.
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        cleanButton = new TextView(context);
        cleanButton.setText("\u00d7");
        cleanButton.setTextSize(18);
        cleanButton.setPadding(16, 0, 16, 0);
        // Hidden at start to match the empty field; onTextChanged keeps it in step from then on.
        cleanButton.setVisibility(GONE);
        addView(cleanButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        cancelButton = new TextView(context);
        cancelButton.setText("取消");
        cancelButton.setTextSize(14);
        cancelButton.setPadding(16, 0, 16, 0);
        addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text reports an empty keyword first, then onClean.
                searchEdit.setText("");
                if (listener != null) {
                    listener.onClean();
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancle();
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts spaces as text, so a field with only spaces still shows the clear button.
                cleanButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onKeyWordsChange(s.toString());
                }
            }
        });
    }
}
