/*
 * A search field that inflates an edit text and a search icon into itself and calls one click
 * listener, passing the edit text, when a search should run. Three paths reach that listener: a
 * tap on the icon, the keyboard's search action, and text changes debounced by 600 ms. The icon
 * and keyboard paths first test the trimmed key from getKey, while the debounced path does not. A
 * separate input listener gets every text change. Both setters attach to the edit text, so they
 * only work after initView has inflated it.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.TextChangeOnSubscribe;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class SearchBox extends LinearLayout {

    private ElroLorEditText editText;
    private ImageView searchIcon;
    private String hint;
    private Context context;
    private View.OnClickListener searchListener;

    private View rootView;

    private OnInputListener inputListener;


    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


    }

    public SearchBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The hint is read before initView so the inflated edit text can show it, and the array is
        // recycled only after that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBox);
        hint = typedArray.getString(R.styleable.SearchBox_searchHint);
        initView();
        typedArray.recycle();

    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_search_box, this);
        editText = (ElroLorEditText) rootView.findViewById(R.id.edt_search_box);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search_box_search);
        if (StringUtils.isNotEmpty((CharSequence) hint)) {
            editText.setHint(hint);
        }
        setupEditorAction();
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key tested here is already trimmed by getKey, so surrounding spaces do not
                // count toward it.
                if (StringUtils.isNotEmpty((CharSequence) getKey()) && searchListener != null) {
                    searchListener.onClick(editText);
                }
            }
        });
    }

    public void setOnSearchListener(View.OnClickListener searchListener) {
        this.searchListener = searchListener;
        Observable searchOb = Observable.create(new TextChangeOnSubscribe(editText));
        // Debounce emits only after 600 ms with no newer event, so quick typing gives one search
        // for the final text instead of one per key. Results move to the main thread before the
        // listener touches views, and the stream starts only once this setter runs.
        searchOb.debounce(600L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        LogUtils.logDebug("SearchBox", "=================onCompleted=================");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("SearchBox", "=================onError=================" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        LogUtils.logDebug("SearchBox", "=================onNext 进行搜索=================" + editText.getText().toString());
                        // This path reads the field rather than the argument and skips the key
                        // check, so clearing the field still reaches the listener.
                        if (SearchBox.this.searchListener != null) {
                            SearchBox.this.searchListener.onClick(editText);
                        }
                    }
                });

    }


    public void setOnInputListener(OnInputListener inputListener) {
        // A null argument keeps any earlier listener, yet a new watcher is still attached below.
        if (inputListener != null) {
            this.inputListener = inputListener;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is read when the text changes, so this forwards to whichever listener
                // was set last, passing the untrimmed text.
                if (SearchBox.this.inputListener != null) {
                    SearchBox.this.inputListener.onInput(s.toString());
                    LogUtils.logDebug("SearchBox", "=================after text changer=================");
                }
            }
        });
    }


    public void setupEditorAction() {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; returning false for other actions leaves
                // them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("SearchBox", "soft input search ");
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden even when the key is empty and no search follows.
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    if (StringUtils.isNotEmpty((CharSequence) getKey()) && searchListener != null) {
                        searchListener.onClick(editText);
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }


    /**
     * Strips leading and trailing whitespace, so "  tea " becomes "tea".
     */
    public String getKey() {
        String key = editText.getText().toString();
        if (key != null) {
            key = key.trim();
        }
        return key;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.w("SearchBox", "onDetachedFromWindow");
    }

    public interface OnInputListener {


        public void onInput(String searchKey);
    }


}
