/*
 * Shows a combined goods/shop keyword search screen where typed or spoken keywords drive what the
 * list shows. refreshSearch asks SearchPresenter for search history when the keyword is empty, or
 * for first results otherwise. The presenter answers through the SearchResultView callbacks, which
 * fill one shared adapter and switch between the tip row and the recent-history area. searchType
 * (1 goods, 2 shop) comes from the launching intent, can be changed by the drop-down, and selects
 * both the presenter call and the screen opened on selection. Voice input goes through the shared
 * SpeechRecognizerManager singleton. A Handler sequences its delayed steps: message 91 starts
 * recognition and message 90 opens SearchActivity with the recognized text.
 */
package com.elrolor.cjp.purchases.homepage.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.adapter.GoodsSearchKeyWordsAdapter;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.KeySearchBean;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.homepage.entity.ActionItem;
import com.elrolor.cjp.purchases.homepage.entity.ShopBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopSearchParam;
import com.elrolor.cjp.purchases.homepage.interfaces.SearchResultView;
import com.elrolor.cjp.purchases.homepage.presenter2.SearchPresenter;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsOrShopSearchView;
import com.elrolor.cjp.purchases.homepage.view.widget.SearchDropDownWindow;
import com.elrolor.cjp.purchases.manager.SpeechRecognizerManager;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.SineWave;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 商品/店铺关键词搜索Activity
 */
@ContentView(R.layout.layout_activity_goods_or_shop_search)
public class GoodsOrShopSearchActivity extends YellowBaseActivity implements SearchResultView {


    /**
     * Search bar widget; its listener reports keyword edits, clearing, cancel, focus changes and
     * requests for the type drop-down.
     */
    @ViewInject(R.id.gsv)
    private GoodsOrShopSearchView searchView;

    /**
     * 搜索联想词列表
     */
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;

    /**
     * Row that names the keyword being searched; shown while results are listed and hidden while
     * history is shown, always the opposite of latestAreaLayout.
     */
    @ViewInject(R.id.ll_key_tip)
    private LinearLayout keyTipLayout;

    /**
     * Rewritten on every keyword change to name the keyword and the current type.
     */
    @ViewInject(R.id.tv_key_tip)
    private TextView keyTipText;

    /**
     * 最近搜索清楚按钮
     */
    @ViewInject(R.id.rl_del_area)
    private RelativeLayout delArea;

    /**
     * 最近搜索记录
     */
    @ViewInject(R.id.ll_latest_area)
    private LinearLayout latestAreaLayout;

    /**
     * 文字搜索区域
     */
    @ViewInject(R.id.ll_text_search)
    private LinearLayout textSearchLayout;

    /**
     * 语音搜索提示区域
     */
    @ViewInject(R.id.ll_voice_search)
    private LinearLayout voiceSearchLayout;



    /**
     * 说话中提示区域
     */
    @ViewInject(R.id.rl_speaking)
    private RelativeLayout speakingLayout;

    /**
     * 语音解析区域
     */
    @ViewInject(R.id.rl_analyze_content)
    private RelativeLayout analyzeLayout;

    /**
     * 开始说话按钮
     */
    @ViewInject(R.id.iv_start_listener)
    private ImageView startListenerImage;

    /**
     * 说话提示文字
     */
    @ViewInject(R.id.tv_search_type)
    private TextView searchTypeText;

    /**
     * Second hint line under the voice prompt: example goods categories for goods, a shop-name
     * hint for shops.
     */
    @ViewInject(R.id.tv_search_name_hint)
    private TextView searchNameHintText;

    /**
     * 结果解析文字
     */
    @ViewInject(R.id.tv_analyze_result)
    private TextView analyzeResultText;

    /**
     * 语音解析提示
     */
    @ViewInject(R.id.tv_analyzing)
    private TextView analyzingText;

    /**
     * 波纹
     */
    @ViewInject(R.id.sineware)
    private SineWave sineWave;


    /**
     * Prompt under the voice button, rewritten whenever searchType switches between goods and
     * shop.
     */
    @ViewInject(R.id.tv_voice_search_explain)
    private TextView voiceExplainText;

    //搜索类型选择下框
    private SearchDropDownWindow typePopup;

    /**
     * One adapter holds history keywords, goods or shops; each presenter callback replaces its
     * data, and the select listener branches on the item's runtime type.
     */
    private GoodsSearchKeyWordsAdapter keyWordsAdapter;
   //当前搜索类型
    private int searchType = 1;

    /**
     * Assigned only in initData; every presenter request in this class goes through this field.
     */
    private SearchPresenter presenter;

    /**
     * Shop request object; only keyword_ is set here, kept equal to keyword, and the same instance
     * is passed for the first request and for load-more.
     */
    private ShopSearchParam shopSearchParam = new ShopSearchParam();

    //语音回调监听
    private SpeechRecognizerManager.RecognitionListener voiceListener;

    /**
     * Current typed or recognized keyword; empty means refreshSearch loads search history instead
     * of results. A missing intent value is turned into an empty string in initData.
     */
    private String keyword = "";
    //是否是仅仅选择，不进行内部搜索
    private boolean onlyMode = false;

    /**
     * True while the inline voice panel is active; onStart reads it to queue recognition again
     * after the activity returns to the foreground.
     */
    private boolean speaking = false;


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
        SpeechRecognizerManager.getInstance().init(this);
    }

    @Override
    public void bindEvents() {
        searchView.registerListener(new GoodsOrShopSearchView.GoodsOrShopSearchListener() {
            @Override
            public void onClean() {
                // Clearing returns to history mode: the keyword is emptied in both places, so
                // refreshSearch loads records rather than results.
                keyTipLayout.setVisibility(View.GONE);
                latestAreaLayout.setVisibility(View.VISIBLE);
                keyword = "";
                shopSearchParam.keyword_ = keyword;
                refreshSearch();
            }

            @Override
            public void onCancle() {
                // Cancel hands an empty keyword back to the caller with RESULT_OK, not
                // RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("keyword","");
                setResult(RESULT_OK,intent);
                finish();
            }

            // Goods searches read keyword directly, while shop searches read shopSearchParam, so
            // the shop keyword is copied in every mode to stay current when the type changes.
            @Override
            public void onKeyWordsChange(String keyWords_) {
                keyword = keyWords_;
                shopSearchParam.keyword_ = keyWords_;
                if (searchType == 1) {
                    keyTipText.setText("搜索与 \""+keyWords_+"\" 相关的商品");
                } else {
                    keyTipText.setText("搜索与 \""+keyWords_+"\" 相关的店铺");
                }

                refreshSearch();
            }

            @Override
            public void onVoiceSearch() {
                // Opens the separate voice screen with the current type; this is distinct from the
                // inline voice panel toggled by setSpeaking.
                Intent intent = new Intent(GoodsOrShopSearchActivity.this, VoiceSearchActivity.class);
                intent.putExtra("searchType", searchType);
                startActivity(intent);
            }

            @Override
            public void onFocusChange(boolean hasFocus) {
                // Focusing the text field leaves voice mode, which cancels recognition and drops
                // any pending start or result jump.
                if (hasFocus) {
                    setSpeaking(false);
                }
            }

            @Override
            public void onShowSearchType() {
                // The popup is built once and reused; later taps toggle it between shown and
                // dismissed.
                if (typePopup == null) {
                    typePopup = new SearchDropDownWindow(GoodsOrShopSearchActivity.this);
                    typePopup.setmItemClickListener(new SearchDropDownWindow.OnActionItemClickListener() {

                        @Override
                        public void onItemClick(ActionItem item, int position) {
                            // Position 0 selects goods (type 1) and any other position selects
                            // shops (type 2). The search view, the type field and the voice prompt
                            // are all updated before refreshSearch, so the current keyword is
                            // searched under the new type.
                            if (position == 0) {
                                searchView.setSearchType(1, onlyMode);
                                searchType = 1;
                                voiceExplainText.setText("点击 说出您要的商品");
                                refreshSearch();
                            } else {
                                searchView.setSearchType(2, onlyMode);
                                searchType = 2;
                                voiceExplainText.setText("点击 说出您要的店铺");
                                refreshSearch();
                            }
                        }
                    });
                }

                if (typePopup.isShowing()) {
                    typePopup.dismiss();
                } else {
                    typePopup.showAsDropDown(searchView.getShowParentView());
                }
            }



        });

        delArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes search records for the current type only.
                presenter.deleteSearchRecord(searchType);
            }
        });

        voiceSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops text focus and the keyboard, then setSpeaking(true) queues recognition to
                // start one second later rather than at once.
                searchView.clearFocus();
                hideKeyboard(v);
                setSpeaking(true);
            }
        });

        startListenerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
               // Tapping the mic after a result or a failure queues recognition again with the
               // same one-second delay.
               setSpeaking(true);
            }
        });

        voiceListener = new SpeechRecognizerManager.RecognitionListener() {
            @Override
            public void onStart(boolean usePermission) {
                // usePermission false is handled like a failed recognition and shows the retry
                // prompt.
                if (usePermission) {
                    speakingLayout.setVisibility(View.VISIBLE);
                    analyzeLayout.setVisibility(View.GONE);
                } else {
                    showUnrecognized();
                }

            }

            @Override
            public void onEnd(String result) {
                // Only non-empty text schedules the jump to results; empty text, like any error,
                // shows the retry prompt.
                if (StringUtils.isNotEmpty((CharSequence) result)) {
                    showResult(result);
                } else {
                    showUnrecognized();
                }
            }
            @Override
            public void onError(int errorCode, String errorMsg) {
                showUnrecognized();
            }
        };
        SpeechRecognizerManager.getInstance().addListener(voiceListener);

        setupKeyboardListener();
    }

    @Override
    protected void onStop() {
        // Removing both messages keeps a pending recognition start (91) and a pending jump to
        // results (90) from firing while the screen is not visible.
        super.onStop();
        SpeechRecognizerManager.getInstance().removeWave(sineWave);
        handler.removeMessages(91);
        handler.removeMessages(90);
    }

    private void showResult(String result) {
        analyzeLayout.setVisibility(View.VISIBLE);
        speakingLayout.setVisibility(View.GONE);
        startListenerImage.setVisibility(View.VISIBLE);
        analyzeResultText.setVisibility(View.VISIBLE);
        analyzeResultText.setText(result);
        analyzingText.setText("正在为您搜索\n“" + result + "”");

        // Any earlier pending jump is dropped, so only the latest result opens SearchActivity. The
        // 2 s delay leaves the recognized text on screen first, and the text travels in obj to the
        // handler.
        handler.removeMessages(90);
        Message message = new Message();
        message.what = 90;
        message.obj = result;
        handler.sendMessageDelayed(message, 2000);
    }

    /**
     * Uses the same panel switch as showResult but schedules nothing, so the user must tap the mic
     * to try again.
     */
    private void showUnrecognized() {
        analyzeLayout.setVisibility(View.VISIBLE);
        speakingLayout.setVisibility(View.GONE);
        startListenerImage.setVisibility(View.VISIBLE);
        analyzeResultText.setVisibility(View.VISIBLE);
        analyzeResultText.setText("未识别出您说的关键词");
        analyzingText.setText("请点击话筒重说");
    }

    //是否正在说话
    private void setSpeaking(boolean speaking) {
        // Turning voice on replaces any pending start with one 1000 ms later via message 91.
        // Turning it off cancels recognition and both pending messages before swapping back to the
        // text panel.
        if (speaking) {
            this.speaking = true;
            textSearchLayout.setVisibility(View.GONE);
            voiceSearchLayout.setVisibility(View.VISIBLE);
            handler.removeMessages(91);
            handler.sendEmptyMessageDelayed(91, 1000);
        } else {
            SpeechRecognizerManager.getInstance().cancel();
            handler.removeMessages(90);
            handler.removeMessages(91);
            this.speaking = false;
            textSearchLayout.setVisibility(View.VISIBLE);
            voiceSearchLayout.setVisibility(View.GONE);
        }
    }

    //刷新搜索界面
    private void refreshSearch() {
        // Hint text follows the search view's own type, while the request below follows
        // searchType; the drop-down sets both together.
        if (searchView.getCurType() == 1) {
            showGoodsHint();
        } else {
            showShopHint();
        }

        // A non-empty keyword requests goods or shops with 1; an empty one loads history records
        // for the current type.
        if (StringUtils.isNotEmpty(keyword)) {
            if (searchType == 1) {
                presenter.searchGoodsByKeyword(1, keyword);
            } else {
                presenter.loadShopsData(1, shopSearchParam);
            }
        } else {
            presenter.loadSearchRecord(searchType);
        }
    }

    @Override
    public void initData() {
        // Reads the intent extras 'only' (default false), 'type' (default 1) and 'keyword', which
        // may be absent and is normalized below.
        onlyMode = getIntent().getBooleanExtra("only", false);
        searchType = getIntent().getIntExtra("type",1);
        keyword = getIntent().getStringExtra("keyword");
        presenter = new SearchPresenter(this);
        searchView.setSearchType(searchType, onlyMode);
        keyWordsAdapter = new GoodsSearchKeyWordsAdapter(this, new GoodsSearchKeyWordsAdapter.OnKeyWordSelectListener() {
            @Override
            public void onSelectGoodsKeyWords(Object data) {
                if (data != null) {
                    if (data instanceof  KeySearchBean) {
                        KeySearchBean bean = (KeySearchBean) data;
                        // In only-mode a goods keyword is returned to the caller and this screen
                        // closes. Shop keywords, and all keywords outside only-mode, open
                        // SearchActivity instead.
                        if (onlyMode && searchType == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("type", searchType);
                            intent.putExtra("keyword", bean.key_);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = new Intent(GoodsOrShopSearchActivity.this,SearchActivity.class);
                            intent.putExtra("type",searchType);
                            intent.putExtra("keyword",bean.key_);
                            startActivity(intent);
                        }
                    }

                    if (data instanceof  GoodsBean) {
                        GoodsBean bean = (GoodsBean) data;
                        // Group goods open through their own start helper; other goods open
                        // GoodsDetailActivity by id.
                        if (bean.isGroupGoods()) {
                            GroupGoodsDetailStartActivity.start(GoodsOrShopSearchActivity.this,bean.id_,0,false);
                        } else {
                            Intent intent = new Intent(GoodsOrShopSearchActivity.this, GoodsDetailActivity.class);
                            intent.putExtra("goodsId", bean.id_);
                            startActivity(intent);
                        }

                    }


                    if (data instanceof  ShopBean) {
                        ShopBean bean = (ShopBean) data;
                        Intent intent = new Intent(GoodsOrShopSearchActivity.this, ShopActivity.class);
                        intent.putExtra("shopId",bean.id_);
                        startActivity(intent);
                    }
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(keyWordsAdapter);

        // Null or empty becomes "", so later isNotEmpty checks compare against an empty string
        // rather than null.
        if (StringUtils.isEmpty(keyword)) {
            keyword = "";
        }
        searchView.setKeyWords(keyword);


        if (searchType == 1) {
            voiceExplainText.setText("点击 说出您要的商品");
        } else {
            voiceExplainText.setText("点击 说出您要的店铺");
        }
    }


    //隐藏键盘
    private void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides only when a view is given and the input method is active. HIDE_NOT_ALWAYS leaves a
        // keyboard that was shown as forced.
        if (view != null && manager.isActive()) {
            manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void showKeySearchHistory(boolean isSuccess, List<KeySearchBean> list) {
        // Clears any refresh or load-more indicator first, since the same list may have been
        // paging results.
        recyclerView.setLoadingMore(false);
        recyclerView.setRefreshing(false);
        if (list != null) {
            keyWordsAdapter.setDatas(list);
            keyWordsAdapter.notifyDataSetChanged();
            keyTipLayout.setVisibility(View.GONE);
            latestAreaLayout.setVisibility(View.VISIBLE);
        }
        // History has no paging, so load-more is switched off even when list is null.
        recyclerView.removeMoreListener();
        recyclerView.hideMoreProgress();
    }

    @Override
    public void showSearchGoods(boolean isSuccess, int page, long count, List<GoodsBean> list) {
        recyclerView.setLoadingMore(false);
        recyclerView.setRefreshing(false);
        if (list != null) {
            keyWordsAdapter.setDatas(list);
            keyWordsAdapter.notifyDataSetChanged();
            keyTipLayout.setVisibility(View.VISIBLE);
            latestAreaLayout.setVisibility(View.GONE);
        } else {
            keyTipLayout.setVisibility(View.GONE);
            latestAreaLayout.setVisibility(View.VISIBLE);
        }

        // Paging stays on while the adapter holds fewer items than the reported total. For
        // example, 20 of count 45 sets a listener, while 45 of 45 removes it. Each load-more waits
        // 2 s, then calls the presenter with 2 and the search view's current text.
        if (keyWordsAdapter.getDatas().size() < count) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(final int i, int i1, final int i2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.searchGoodsByKeyword(2, searchView.getSearchKeyWords());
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
    public void showSearchShops(boolean isSuccess, int page, long count, List<ShopBean> list) {
        recyclerView.setLoadingMore(false);
        recyclerView.setRefreshing(false);
        if (list != null) {
            keyWordsAdapter.setDatas(list);
            keyWordsAdapter.notifyDataSetChanged();
            keyTipLayout.setVisibility(View.VISIBLE);
            latestAreaLayout.setVisibility(View.GONE);
        } else {
            keyTipLayout.setVisibility(View.GONE);
            latestAreaLayout.setVisibility(View.VISIBLE);
        }

        // Follows the same paging rule as goods, but load-more passes shopSearchParam, whose
        // keyword_ tracks the latest typed text.
        if (keyWordsAdapter.getDatas().size() < count) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int i, int i1, int i2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadShopsData(2, shopSearchParam);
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
    public void cjpError(int type) {
        // On any error all three list indicators are cleared so the list does not stay in a
        // loading state; the shown data is left as it was.
        recyclerView.setLoadingMore(false);
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The wave view is attached here and detached in onStop, matching the visible lifetime.
        SpeechRecognizerManager.getInstance().addWave(sineWave);
        // Both branches reset the voice panel to its speaking state; they differ only in which
        // hint text is shown.
        if (searchView.getCurType() == 1) {
            speakingLayout.setVisibility(View.VISIBLE);
            analyzeLayout.setVisibility(View.GONE);
            showGoodsHint();
        } else {
            speakingLayout.setVisibility(View.VISIBLE);
            analyzeLayout.setVisibility(View.GONE);
            showShopHint();
        }

        // onStop removed any pending start, so voice mode queues one again here, one second after
        // returning.
        if (speaking) {
            handler.sendEmptyMessageDelayed(91, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener added in bindEvents is removed here so the singleton stops calling into
        // this destroyed screen.
        SpeechRecognizerManager.getInstance().removeListener(voiceListener);
    }

    private void showShopHint() {
        searchTypeText.setText("请说出您要搜索的商铺\n^_^");
        searchNameHintText.setText("店铺名称");
    }

    private void showGoodsHint() {
        searchTypeText.setText("请说出您要搜索的商品\n^_^");
        searchNameHintText.setText("灯饰风格\n灯饰类型\n风格+类型");
    }

    /**
     * Created without a Looper, so it binds to the thread that constructs the activity, the main
     * thread. It runs the delayed voice steps.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 90:
                    // Opens results for the text in obj, using searchType as it is when the
                    // message is handled, not when it was sent.
                    Intent intent = new Intent(GoodsOrShopSearchActivity.this,SearchActivity.class);
                    intent.putExtra("type", searchType);
                    intent.putExtra("keyword", (String) msg.obj);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);


                    break;
                case 91:
                    SpeechRecognizerManager.getInstance().start();
                    break;
            }
        }
    };


    //软键盘监听
    private void setupKeyboardListener() {
        textSearchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                GoodsOrShopSearchActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getScreenHeight();
                // Gap between the full screen height and the bottom of the visible frame; with a
                // keyboard up it is large, for example 1920 − 1100 = 820.
                int heightDifference = screenHeight - r.bottom;

                //大于0就说明键盘弹出了
                if (heightDifference <= 0) {
                    // Zero or less hides the voice entry and above 100 px shows it; a gap from 1
                    // to 100 px leaves the visibility unchanged.
                    voiceSearchLayout.setVisibility(View.GONE);
                } else if (heightDifference > 100) {
                    voiceSearchLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //获得屏幕高度
    private int getScreenHeight() {

        // Returns the default display's height in pixels, which is compared with the visible frame
        // bottom above.
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


}
