/*
 * Lets the user pick a shop search keyword and hands it back to the caller. Typing asks
 * SearchPresenter for matching keywords, and an empty box reloads the default list. Results arrive
 * in showKeySearch, which fills the list and switches between the latest tip and the keyword tip.
 * Picking an item, or cancelling, sets RESULT_OK with a keyword extra and finishes. A touch-down
 * outside the vertical band of the focused text field hides the keyboard.
 */
package com.elrolor.cjp.purchases.market;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.view.KeySearchView;
import com.elrolor.cjp.purchases.findgood.adapter.GoodsSearchKeyWordsAdapter;
import com.elrolor.cjp.purchases.findgood.entity.KeySearchBean;
import com.elrolor.cjp.purchases.findgood.view.widget.GoodsSearchView;
import com.elrolor.cjp.purchases.market.filter.SearchPresenter;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *  店铺搜索页面
 */
@ContentView(R.layout.layout_activity_store_search)
public class StoreSearchActivity extends YellowBaseActivity implements KeySearchView{

    @ViewInject(R.id.gsv)
    private GoodsSearchView searchView;
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView resultList;
    @ViewInject(R.id.tv_latest_tip)
    private TextView latestTipText;
    @ViewInject(R.id.ll_key_tip)
    private LinearLayout keyTipLayout;
    @ViewInject(R.id.tv_key_tip)
    private TextView keyTipText;

    private GoodsSearchKeyWordsAdapter keyWordsAdapter;

    private SearchPresenter presenter;

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        searchView.setYunEditHint("输入商铺名称/编号以搜索商铺");
    }

    @Override
    public void bindEvents() {
        // On each text change the tip repeats the words, then either searches them or, when empty,
        // reloads the default list.
        searchView.registerListener(new GoodsSearchView.SearchListener() {
            @Override
            public void onClean() {
            }

            @Override
            public void onKeyWordsChange(String keyWords) {
                keyTipText.setText("搜索与 \"" + keyWords + "\" 相关的商品");
                if (StringUtils.isNotEmpty(keyWords)) {
                    presenter.searchKeyWords(keyWords);
                } else {
                    presenter.reload();
                }
            }

            // Cancel also returns RESULT_OK, but with an empty keyword, so the caller tells it
            // apart only by that emptiness.
            @Override
            public void onCancle() {
                Intent intent = new Intent();
                intent.putExtra("keyword", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        presenter = new SearchPresenter(this);


        // Picking an item returns its key_ as the keyword and closes. Null items or items of other
        // types are ignored.
        keyWordsAdapter = new GoodsSearchKeyWordsAdapter(this, new GoodsSearchKeyWordsAdapter.OnKeyWordSelectListener() {
            @Override
            public void onSelectGoodsKeyWords(Object v) {
                if (v != null && v instanceof KeySearchBean) {
                    KeySearchBean keyBean = (KeySearchBean) v;
                    Intent intent = new Intent();
                    intent.putExtra("keyword", keyBean.key_);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        resultList.setLayoutManager(manager);

        resultList.setAdapter(keyWordsAdapter);

        // A keyword passed in fills the box and is searched at once. Otherwise the default list
        // loads.
        String keyword = getIntent().getStringExtra("keyword");
        if (StringUtils.isNotEmpty(keyword)) {
            searchView.setKeyWords(keyword);

            presenter.searchKeyWords(keyword);
        } else {
            presenter.reload();
        }

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside the focused text field, focus is cleared and the keyboard
        // hidden. Normal dispatch always continues afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                v.clearFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (v != null && manager.isActive()) {
                    manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Only the vertical band is checked: with the field at window y 200 and height 80, raw y 250
     * counts as inside and 300 as outside, at any x. Null or non-EditText focus gives false.
     */
    public boolean isOutsideEditText(View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int top = location[1];
            int bottom = top + v.getHeight();
            if (ev.getRawY() > top && ev.getRawY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showKeySearch(int type, boolean success, int total, List<KeySearchBean> result) {
        // Ends the loading-more state before the list is updated.
        resultList.setLoadingMore(false);
        if (result != null) {
            keyWordsAdapter.setDatas(result);
            keyWordsAdapter.notifyDataSetChanged();

            // type 0 shows the latest-searches tip; any other value shows the keyword tip.
            if (type == 0) {
                keyTipLayout.setVisibility(View.GONE);
                latestTipText.setVisibility(View.VISIBLE);
            } else {
                keyTipLayout.setVisibility(View.VISIBLE);
                latestTipText.setVisibility(View.GONE);
            }
        } else {
            // A null result keeps the previous items and shows the latest tip.
            keyTipLayout.setVisibility(View.GONE);
            latestTipText.setVisibility(View.VISIBLE);
        }
        // More is offered only while fewer items than total are shown. The request goes out 2
        // s later with whatever keywords are in the box then.
        if (keyWordsAdapter.getDatas().size() < total) {
            resultList.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.searchKeyWords(searchView.getSearchKeyWords()); //加载更多数据请求
                        }
                    }, 2000);
                }
            }, 1);
        } else {
            resultList.removeMoreListener();
            resultList.hideMoreProgress();
        }
    }

    @Override
    public void cjpError(int code) {
        // An error only ends the loading-more state, and the list keeps its items.
        resultList.setLoadingMore(false);
    }
}
