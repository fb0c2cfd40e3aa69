/*
 * A search bar built from an inflated layout with a text box, a back area, a clear button, a voice
 * button and a filter area, each of which reports to the single OnSearchListener set through
 * registerListener. A TextWatcher on the box shows the clear button while there is text and the
 * voice button while it is empty, and forwards every change to onKeyWordsChange. Each callback is
 * skipped while no listener is set, so the view works before registration.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

/**
 * Description:搜索面板
 */
public class SearchView extends LinearLayout {

    private TextView searchBox;

    private LinearLayout backtrackLayout;
    private ImageView cleanView;
    private ImageView voiceView;
    private ImageView filterIcon;
    private RelativeLayout filterArea;

    private OnSearchListener listener;
    private Context context;

    /**
     * Replaces any earlier listener; passing null silences every callback.
     */
    public void registerListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Trimmed, so a box holding only spaces yields an empty string.
     */
    public String getSearchKeyWords() {
        return searchBox.getText().toString().trim();
    }

    public void setYunEditHint(String hint) {
        searchBox.setHint(hint);
    }

    /**
     * Sets the real text, not the hint, so the TextWatcher runs and onKeyWordsChange is called.
     */
    public void setKeyWords(String hint) {
        searchBox.setText(hint);
    }

    /**
     * true shows the selected filter icon and false the plain one; it only swaps the image.
     */
    public void setFilter(boolean status){
        if(status){
            filterIcon.setImageResource(R.drawable.top_icon_filter_s);
        } else{
            filterIcon.setImageResource(R.drawable.top_icon_filter);
        }
    }

    private void initView(Context context){
        this.context = context;

        // Inflating with this as root attaches the layout directly as this LinearLayout's
        // children.
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_search_goods_new_box, this);
        searchBox = (TextView) view.findViewById(R.id.edt_search_box);
        cleanView = (ImageView) view.findViewById(R.id.iv_clean);
        filterIcon = (ImageView)view.findViewById(R.id.iv_filter);
        filterArea = (RelativeLayout)view.findViewById(R.id.rl_filter_area);
        backtrackLayout = (LinearLayout) view.findViewById(R.id.view_backtrack);
        voiceView = (ImageView)view.findViewById(R.id.iv_voice_search);

        backtrackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancle();
                }
            }
        });

        cleanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher, so onKeyWordsChange("") arrives before
                // onClean.
                searchBox.setText("");
                if (listener != null) {
                    listener.onClean();
                }
            }
        });

        voiceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onVoiceSearch();
                }
            }
        });

        filterArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onFilter();
                }
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // setTextSize(float) uses sp, so text is drawn at 13sp while present and the empty
                // hint at 12sp.
                if (s.length() > 0) {
                    cleanView.setVisibility(VISIBLE);
                    voiceView.setVisibility(GONE);
                    searchBox.setTextSize(13);
                } else {
                    cleanView.setVisibility(GONE);
                    voiceView.setVisibility(VISIBLE);
                    searchBox.setTextSize(12);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including the programmatic ones from setKeyWords and the
                // clear button.
                if (listener != null) {
                    listener.onKeyWordsChange(s.toString());
                }
            }
        });

        // A tap on the box itself is reported as onSearchClick, separately from typing.
        searchBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchClick();
                }
            }
        });
    }

    public interface OnSearchListener {
        /**
         * 点击了取消之后
         */
        void onCancle();

        /**
         * 清除了关键字之后
         */
        void onClean();

        /**
         * 关键字变化之后
         */
        void onKeyWordsChange(String keyWords);

        /**
         * 点击搜索之后
         */
        void onSearchClick();

        /**
         * Called from the voice button, which is visible only while the box is empty.
         */
        void onVoiceSearch();

        /**
         * Called on a tap anywhere in the filter area, not only on the icon.
         */
        void onFilter();
    }

}
