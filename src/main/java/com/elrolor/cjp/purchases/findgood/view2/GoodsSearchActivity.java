/*
 * Lets the user pick a search keyword and hands it back to the calling screen as the "keyword"
 * extra of a RESULT_OK result. initData builds the presenter and list adapter, then either runs a
 * goods search for a keyword passed in by the caller or loads the keyword list. Each later edit in
 * the search widget makes the same choice. The presenter answers through showKeySearch, which
 * refills the adapter, switches between the two tip views and sets up or removes paged loading. A
 * touch outside the focused EditText hides the soft keyboard.
 */
package com.elrolor.cjp.purchases.findgood.view2;

import android.content.Context;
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
import com.elrolor.cjp.purchases.findgood.presenter.GoodsSearchKeyWordsPresenter;
import com.elrolor.cjp.purchases.findgood.entity.KeySearchBean;
import com.elrolor.cjp.purchases.findgood.view.widget.GoodsSearchView;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_goods_search)
public class GoodsSearchActivity extends YellowBaseActivity implements KeySearchView {

    @ViewInject(R.id.gsv)
    private GoodsSearchView searchView;
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.tv_latest_tip)
    private TextView latestTipView;
    @ViewInject(R.id.ll_key_tip)
    private LinearLayout keyTipLayout;
    @ViewInject(R.id.tv_key_tip)
    private TextView keyTipView;

    private GoodsSearchKeyWordsAdapter keyWordsAdapter;
    //presenter
    private GoodsSearchKeyWordsPresenter searchPresenter;

    @Override
    public String getName() {
        return GoodsSearchActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        // The presenter used by this listener is created in initData, so it must exist before the
        // first keyword change fires.
        searchView.registerListener(new GoodsSearchView.SearchListener() {
            @Override
            public void onClean() {

            }

            @Override
            public void onCancle() {
                // Cancelling still reports RESULT_OK, but with an empty keyword, so the caller
                // must treat "" as no selection.
                Intent intent = new Intent();
                intent.putExtra("keyword","");
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onKeyWordsChange(String word) {
                keyTipView.setText("搜索与 \"" + word + "\" 相关的商品");
                // A non-empty word runs the goods search. Clearing the field falls back to the
                // keyword list.
                if (StringUtils.isNotEmpty(word))
                    searchPresenter.loadGoodsData(word, GoodsSearchActivity.this);
                else
                    searchPresenter.loadGoodsKeyWords();
            }
        });
    }

    @Override
    public void initData() {
        //初始化presenter
        searchPresenter = new GoodsSearchKeyWordsPresenter(this);

        keyWordsAdapter = new GoodsSearchKeyWordsAdapter(this, new GoodsSearchKeyWordsAdapter.OnKeyWordSelectListener() {
            @Override
            public void onSelectGoodsKeyWords(Object o) {
                // Only KeySearchBean items end the screen, and the picked key is saved locally
                // before it is returned.
                if (o != null && o instanceof KeySearchBean) {
                    KeySearchBean bean = (KeySearchBean) o;
                    Intent intent = new Intent();
                    intent.putExtra("keyword", bean.key_);
                    //更新用户记录
                    searchPresenter.saveLocalKeyWords(bean.key_);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(GoodsSearchActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(keyWordsAdapter);

        Intent intent = getIntent();
        String keyWord = intent.getStringExtra("keyword");
        // A keyword from the caller is put back into the search widget and searched at once.
        if (StringUtils.isNotEmpty(keyWord)) {
            searchView.setKeyWords(keyWord);
            searchPresenter.loadGoodsData(keyWord, this);
        } else {
            searchPresenter.loadGoodsKeyWords();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only ACTION_DOWN is examined, and every event still reaches super.dispatchTouchEvent, so
        // normal dispatch continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev))
            {
                v.clearFocus();
                InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (v != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Returns true only when v is an EditText and the touch's raw Y lies outside its vertical
     * span; X is ignored. Example: top 100 and height 50 give the span 100..150, so rawY 120
     * returns false, while 150 or 200 returns true because both bounds are exclusive.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            if ((event.getRawY() > top) && (event.getRawY() < bottom)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showKeySearch(int type, boolean success, int num, List<KeySearchBean> datas) {
        // Any pending load-more spinner is stopped before the new data is shown.
        recyclerView.setLoadingMore(false);
        if (datas != null) {
            keyWordsAdapter.setDatas(datas);
            keyWordsAdapter.notifyDataSetChanged();
            // Type 0 shows the latest-keywords tip, and any other type shows the tip for the typed
            // word. A null list leaves the adapter's old data in place and shows the latest tip.
            if (type == 0) {
                keyTipLayout.setVisibility(View.GONE);
                latestTipView.setVisibility(View.VISIBLE);
            } else {
                keyTipLayout.setVisibility(View.VISIBLE);
                latestTipView.setVisibility(View.GONE);
            }
        } else {
            keyTipLayout.setVisibility(View.GONE);
            latestTipView.setVisibility(View.VISIBLE);
        }

        // The adapter's current size is compared with num. With 20 items and num 45, a load-more
        // listener is set with threshold 1; with 45 items and num 45, it is removed. The next page
        // is requested 2000 ms after more is asked, using whatever keyword the widget holds at
        // that moment.
        if (keyWordsAdapter.getDatas().size() < num) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchPresenter.loadMoreGoodsData(searchView.getSearchKeyWords(), GoodsSearchActivity.this);
                        }
                    }, 2000);
                }
            }, 1);
        } else {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }

    }

    @Override
    public void cjpError(int error) {
        // Only the loading indicators are reset. The more listener stays, so scrolling can ask
        // again.
        recyclerView.setLoadingMore(false);
        recyclerView.hideMoreProgress();
    }
}
