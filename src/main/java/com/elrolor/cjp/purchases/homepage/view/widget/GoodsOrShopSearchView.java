/*
 * Provides a search bar that switches between goods and shop search and passes its user events to
 * one registered GoodsOrShopSearchListener. Tapping the search text either opens SearchActivity or
 * hands the keyword back to the calling activity. initView inflates the layout, wires every click,
 * text and focus callback, and then asks for the soft keyboard. setSearchType sets the shared
 * curType and resultMode, and the search-button handler reads both to choose its path. The text
 * watcher shows the clear icon and hides the voice icon whenever the box holds text.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.purchases.homepage.view.SearchActivity;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 商品或商铺搜索筐
 */

public class GoodsOrShopSearchView extends LinearLayout{
    private Context context;
    private ImageView cleanIcon,voiceIcon;
    private ImageView searchBoxIcon;// 筐体内搜索按钮
    private LinearLayout backtrackLayout;// 返回按钮
    private TextView searchText;// 搜索或者取消
    private TextView typeText;// 切换按钮
    private ImageView flagIcon;// 切换右边的小标识
    private ElroLorEditText searchEdit;// 搜索文本框
    private View showParentView;// 用于popupwindow的锚点
    private View lineView;
    private GoodsOrShopSearchListener listener;
    private int curType= 1;// 商品搜索类型 1-商品 2-商铺
    private boolean resultMode= false;// 是否是搜索结果界面

    /**
     * Every call site checks for a null listener, so events raised before registerListener are
     * dropped; only one listener is held, and registering again replaces it.
     */
    public interface GoodsOrShopSearchListener{
        void onCancle();
        void onClean();
        void onShowSearchType();
        void onKeyWordsChange(String word);
        void onVoiceSearch();
        void onFocusChange(boolean hasFocus);
    }

    public void registerListener(GoodsOrShopSearchListener listener){
        this.listener= listener;
    }

    public GoodsOrShopSearchView(Context context) {
        super(context);
        initView(context);
    }

    public GoodsOrShopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoodsOrShopSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Result mode shows the in-box search icon and hides the type switch, its flag and the
     * divider; normal mode does the opposite, so the two sets are never visible together.
     */
    private void setResultMode(boolean isResult){
        resultMode = isResult;

        if(isResult){
            searchBoxIcon.setVisibility(VISIBLE);
            lineView.setVisibility(GONE);
            flagIcon.setVisibility(GONE);
            typeText.setVisibility(GONE);
        }else{
            searchBoxIcon.setVisibility(GONE);
            lineView.setVisibility(VISIBLE);
            flagIcon.setVisibility(VISIBLE);
            typeText.setVisibility(VISIBLE);
        }
    }

    public int getCurType(){
        return curType;
    }

    /**
     * The mode is applied before curType changes. Only types 1 and 2 update the label and hint.
     * Any other value is still stored in curType but keeps the previous label and hint, and the
     * search button treats it like a shop search because it is not 1.
     */
    public void setSearchType(int type,boolean isResult){
        setResultMode(isResult);
        curType= type;

        if(type== 1){
            typeText.setText("商品");
            setYunEditHint("输入商品名称/规格/编号以搜索商品");
        }else if(type== 2){
            typeText.setText("商铺");
            setYunEditHint("输入商铺名称/编号以搜索商铺");
        }
    }

    public String getSearchKeyWords(){
        return searchEdit.getTextString();
    }

    public void setYunEditHint(String str){
        searchEdit.setHint(str);
    }
    /**
     * Setting text goes through the text watcher, so it also toggles the clear and voice icons and
     * calls onKeyWordsChange with the new words.
     */
    public void setKeyWords(String keywords){
        searchEdit.setText(keywords);
    }

    public View getShowParentView() {
        return showParentView;
    }

    /**
     * Makes the box focusable and focuses it at once, but the soft-keyboard request runs 800 ms
     * later on the Timer's own thread, not on the UI thread.
     */
    public void showKeyboard(){
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask(){
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEdit, 0);
            }

        }, 800);
    }


    /**
     * The ids come from view_search_shop_or_goods_box, inflated straight into this LinearLayout,
     * and all of them are looked up before any listener below is attached.
     */
    private void initView(final Context context){
        this.context= context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.view_search_shop_or_goods_box, this);
        searchEdit= (ElroLorEditText) view.findViewById(R.id.edt_search_box);
        cleanIcon= (ImageView) view.findViewById(R.id.iv_clean);
        searchText= (TextView)view.findViewById(R.id.tv_search);
        typeText= (TextView) view.findViewById(R.id.tv_type);
        showParentView= view.findViewById(R.id.v_show_parent);
        backtrackLayout= (LinearLayout)view.findViewById(R.id.view_backtrack);
        searchBoxIcon= (ImageView)view.findViewById(R.id.iv_search_box_search);
        lineView= view.findViewById(R.id.v_line);
        flagIcon= (ImageView)view.findViewById(R.id.iv_flag);
        voiceIcon= (ImageView)view.findViewById(R.id.iv_voice_search);

        // 返回
        backtrackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null){
                    listener.onCancle();
                }
            }
        });

        // 筐体内弹起商品还是商铺移动筐
        typeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null){
                    listener.onShowSearchType();
                }
            }
        });

        // 清除按钮
        cleanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs through the text watcher first, so the listener gets
                // onKeyWordsChange with an empty string before onClean.
                searchEdit.setText("");
                if(listener!= null){
                    listener.onClean();
                }
            }
        });

        // 搜索按钮
        searchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断当前搜索的商品还是商铺
                BaseActivity activity= (BaseActivity) context;

                // Example: on the goods result screen (resultMode true, curType 1) the keyword
                // goes back to the caller with RESULT_OK. In every other case, such as resultMode
                // true with curType 2, a new SearchActivity opens with the type and keyword
                // extras.
                if(!resultMode || curType != 1){
                    Intent intent= new Intent(activity,SearchActivity.class);
                    intent.putExtra("type",curType);
                    intent.putExtra("keyword",searchEdit.getTextString());
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("keyword", getSearchKeyWords());
                    activity.setResult(BaseActivity.RESULT_OK, intent);
                    activity.finish();
                }
                // The hosting activity finishes after either branch, so opening a new search
                // leaves the new SearchActivity in place of the current screen.
                activity.finish();
            }
        });

        // 筐体内搜索框
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear icon at text size 13, and empty text shows the
                // voice icon at size 12, so voice search can only be tapped while the box is
                // empty.
                if(s.length()>0){
                    cleanIcon.setVisibility(VISIBLE);
                    voiceIcon.setVisibility(GONE);
                    searchEdit.setTextSize(13);
                }else{
                    cleanIcon.setVisibility(GONE);
                    voiceIcon.setVisibility(VISIBLE);
                    searchEdit.setTextSize(12);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, typed or set in code, with the whole current text.
                if(listener!= null)
                    listener.onKeyWordsChange(s.toString());
            }
        });

        // 语音搜索
        voiceIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!= null)
                    listener.onVoiceSearch();
            }
        });

        // 监听焦点状态
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(listener!= null)
                    listener.onFocusChange(hasFocus);
            }
        });

        // Runs during construction, so every instance requests the keyboard as soon as it is
        // built.
        showKeyboard();
    }

}
