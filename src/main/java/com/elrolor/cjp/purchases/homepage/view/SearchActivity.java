/*
 * Shows goods results (type 1) or shop results (any other type), searched by text keyword or, for
 * goods, by image. initData reads the intent and builds the query object, filter UI, adapter and
 * refresh listener for the chosen type. Keyword changes, filter changes and retries all go through
 * startRefresh, which shows the list and calls the refresh listener. That listener asks
 * SearchPresenter for results after a 2-second delay. The presenter answers through
 * showSearchGoods, showSearchShops or cjpError, which fill the adapter, set the count text, set up
 * paging and switch between the list and the empty view. Tapping the key image crops and uploads a
 * new photo, then searches again with the uploaded URL.
 */
package com.elrolor.cjp.purchases.homepage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.adapter.GoodsAdapter;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsSearchParam;
import com.elrolor.cjp.purchases.findgood.entity.KeySearchBean;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.findgood.view.widget.GoodsFilterWindow;
import com.elrolor.cjp.purchases.homepage.entity.ShopBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopSearchParam;
import com.elrolor.cjp.purchases.homepage.interfaces.SearchResultView;
import com.elrolor.cjp.purchases.homepage.presenter2.SearchPresenter;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsOrShopSearchEmptyView;
import com.elrolor.cjp.purchases.homepage.view.widget.SearchView;
import com.elrolor.cjp.purchases.homepage.view.widget.ShopFilterDialog;
import com.elrolor.cjp.purchases.mine.adapter.FavoritesStoreAdapter;
import com.elrolor.cjp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品搜索列表页面
 *
 */
@ContentView(R.layout.layout_activity_search)
public class SearchActivity extends YellowBaseActivity implements SearchResultView {
    @ViewInject(R.id.gsv)
    private SearchView searchView;
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.tv_key_tip_1)
    private TextView keyTipText;
    @ViewInject(R.id.v_empty)
    private GoodsOrShopSearchEmptyView emptyView;
    @ViewInject(R.id.ll_key_tip)
    private LinearLayout keyTipLayout;
    @ViewInject(R.id.iv_key_image)
    private ImageView keyImage;

    /**
     * Live goods query, created only when searchType is 1, so it is null in shop mode.
     */
    private GoodsSearchParam goodsParam;
    private GoodsFilterWindow goodsFilter;
    /**
     * Live shop query, created only outside goods mode.
     */
    private ShopSearchParam shopParam;
    private ShopFilterDialog shopFilter;

    private SearchPresenter presenter;

    /**
     * 1 selects goods. Most branches treat any other value as shops, but applyFilter handles shops
     * only for exactly 2.
     */
    private int searchType = 1;
    /**
     * initData treats any value other than 10 as image search, while the count text and the photo
     * icon check for exactly 11.
     */
    private int keyType = 10;//10 文字搜索 11图片搜索


    private GoodsAdapter goodsAdapter;
    private FavoritesStoreAdapter storeAdapter;
    /**
     * Set in initData to the goods or shop loader. startRefresh calls it directly, so a refresh
     * must not be requested before initData has run.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private String photoPath;//保存图片搜索时图片Path
    private UploadManagerHelper uploader;


    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        searchView.registerListener(new SearchView.OnSearchListener() {
            @Override
            public void onClean() {

            }

            @Override
            public void onCancle() {
                Intent intent = new Intent();
                intent.putExtra("keyword", "");
                // The caller gets a successful result with an empty keyword.
                setResult(RESULT_OK, intent);
                finish();
            }

            // A typed keyword updates the tip and the query for the current mode, then reloads. In
            // goods mode it also returns to text search by nulling keyType in the query and
            // setting the field to 10.
            @Override
            public void onKeyWordsChange(String keyWord) {
                if(searchType==1){
                    String twoText = String.format(getString(R.string.find_from_keyword), keyWord, "商品");
                    keyTipText.setText(twoText);
                    goodsParam.keyWords = keyWord;
                    goodsParam.keyType = null;
                    keyType = 10;
                }else {
                    String twoText = String.format(getString(R.string.find_from_keyword), keyWord, "店铺");
                    keyTipText.setText(twoText);
                    shopParam.keyword_ = keyWord;
                }
                startRefresh();
            }

            @Override
            public void onFilter() {

                if (searchType == 1) {
                    goodsFilter.show(searchView, new GoodsFilterWindow.FilterChangeListener() {
                        @Override
                        public void onChange(boolean setParamOk, GoodsSearchParam bean) {
                            if (setParamOk) {
                                applyFilter(bean, null);
                            }
                        }

                        // Resetting the goods filter also clears the search box text.
                        public void onReset() {
                            searchView.setKeyWords("");
                        }
                    }, goodsParam);
                } else {
                    shopFilter.show(searchView
                            , new ShopFilterDialog.ShopFilterListener() {
                                @Override
                                public void onChange(boolean setParamOk, ShopSearchParam bean) {
                                    if (setParamOk) {
                                        applyFilter(null, bean);
                                    }
                                }
                            }
                            , shopParam);
                }
            }

            @Override
            public void onVoiceSearch() {

                // registerActivity is called before the voice screen starts. This screen then
                // closes and passes searchType on.
                com.elrolor.cjp.purchases.homepage.view.VoiceSearchActivity.registerActivity();

                Intent intent = new Intent(SearchActivity.this, com.elrolor.cjp.purchases.homepage.view.VoiceSearchActivity.class);
                intent.putExtra("searchType", searchType);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSearchClick() {
                // Any open GoodsOrShopSearchActivity is finished first, so the new one carrying
                // the current keyword replaces it instead of stacking. This screen then closes.
                ActivityStack.getInstance().finishActivity(GoodsOrShopSearchActivity.class.getName());
                Intent intent = new Intent(SearchActivity.this, GoodsOrShopSearchActivity.class);
                intent.putExtra("type", searchType);
                intent.putExtra("keyword", searchView.getSearchKeyWords());
                startActivity(intent);
                finish();
            }
        });

        keyImage.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // The clip screen gets a one-item list holding the current photo path. Request
                // code 153 routes the cropped result back to onActivityResult.
                ArrayList<String> localFileList = new ArrayList<>();
                localFileList.add(photoPath);
                Intent clipIntent = new Intent(com.elrolor.cjp.purchases.homepage.view.SearchActivity.this, ClipActivity.class);
                clipIntent.putExtra("data", localFileList);
                startActivityForResult(clipIntent, 153);
            }
        });
    }

    /**
     * Posted to the swipe layout so the list, the empty view and the spinner change on the UI
     * thread before loading. Because the listener waits 2 seconds, results arrive at least that
     * much later. Does nothing while the recycler view is not bound.
     */
    public void startRefresh(){
        if(recyclerView!=null){
            recyclerView.getSwipeToRefresh().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setVisibility(android.view.View.VISIBLE);
                    emptyView.setVisibility(android.view.View.GONE);
                    recyclerView.setRefreshing(true);
                    refreshListener.onRefresh();
                }
            });
        }

    }
    /**
     * 应用过滤条件并重新搜索, 由过滤回调
     */
    private void applyFilter(final GoodsSearchParam goodsParamSearch, final ShopSearchParam shopSearchParam) {

        // Copies only the filter fields into the live query, so keyWords and keyType of the goods
        // query are kept. Input that does not match the mode, such as shop params in goods mode,
        // changes nothing but still triggers a reload.
        if (searchType == 1 && goodsParamSearch!=null) {

            goodsParam.types = goodsParamSearch.types;
            goodsParam.styles = goodsParamSearch.styles;
            goodsParam.spaces = goodsParamSearch.spaces;
            goodsParam.prices = goodsParamSearch.prices;
            goodsParam.calls = goodsParamSearch.calls;

            goodsParam.show_select_type = goodsParamSearch.show_select_type;
            goodsParam.show_select_style = goodsParamSearch.show_select_style;
            goodsParam.show_select_space = goodsParamSearch.show_select_space;
            goodsParam.show_select_price = goodsParamSearch.show_select_price;
            goodsParam.show_select_call = goodsParamSearch.show_select_call;

            updateFilterState(goodsParamSearch, null);
        } else if (searchType == 2 && shopSearchParam!=null) {

            // For shops the keyword is copied from the filter result as well, so the dialog's
            // keyword replaces the current one.
            shopParam.keyword_ = shopSearchParam.keyword_;
            shopParam.setReplace_(shopSearchParam.getReplace_());
            shopParam.setReturns_(shopSearchParam.getReturns_());
            shopParam.setReal_(shopSearchParam.getReal_());
            shopParam.setFactory_(shopSearchParam.getFactory_());
            shopParam.setHonest_(shopSearchParam.getHonest_());
            updateFilterState(null, shopSearchParam);
        }
        startRefresh();
    }

    /**
     * Turns the filter marker on when any filter is set: for goods, any of the five string fields
     * is non-empty; for shops, any of the five flags is true. For example, goods with only prices
     * filled turn it on. A null argument turns it off.
     */
    private void updateFilterState(GoodsSearchParam goodsSearchParam, ShopSearchParam shopSearchParam) {

        if (searchType == 1) {
            if (goodsSearchParam != null) {
                if (StringUtils.isEmpty(goodsSearchParam.types)
                        && StringUtils.isEmpty(goodsSearchParam.styles)
                        && StringUtils.isEmpty(goodsSearchParam.spaces)
                        && StringUtils.isEmpty(goodsSearchParam.prices)
                        && StringUtils.isEmpty(goodsSearchParam.calls)) {
                    searchView.setFilter(false);
                } else {
                    searchView.setFilter(true);
                }
            } else {
                searchView.setFilter(false);
            }
        } else {
            if (shopSearchParam != null) {
                if (shopSearchParam.getReturns_() || shopSearchParam.getReplace_()
                        || shopSearchParam.getFactory_() || shopSearchParam.getReal_()
                        || shopSearchParam.getHonest_()) {
                    searchView.setFilter(true);
                } else {
                    searchView.setFilter(false);
                }
            } else {
                searchView.setFilter(false);
            }
        }
    }

    @Override
    public void initData() {
        presenter = new SearchPresenter(this);

        Intent intent = getIntent();
        // With the extras missing, this defaults to goods search (1) and text search (10).
        searchType = intent.getIntExtra("type", 1);
        keyType = intent.getIntExtra("keyType", 10);

        photoPath = getIntent().getStringExtra("photoPath");

        String keyWord = intent.getStringExtra("keyword");

        if (searchType == 1) {//商品
            searchView.setYunEditHint("输入商品名称/规格/编号以搜索商品");

            goodsParam = new GoodsSearchParam();
            // The query carries the intent's keyType until a typed keyword sets it to null.
            goodsParam.keyType = keyType;
            goodsFilter = new GoodsFilterWindow(this);

            goodsAdapter = new GoodsAdapter(SearchActivity.this, new GoodsAdapter.OnGoodsClickListener() {
                @Override
                public void goGoodsDetail(GoodsBean goods) {

                    // Group-buy goods open their own detail screen, and all other goods open
                    // GoodsDetailActivity with the goods id.
                    if(goods.isGroupGoods()){//团购商品
                        GroupGoodsDetailStartActivity.start(SearchActivity.this,goods.id_,0,false);
                    }else {
                        Intent intent = new Intent(SearchActivity.this,GoodsDetailActivity.class);
                        intent.putExtra("goodsId",goods.id_);
                        startActivity(intent);
                    }

                }
            });


            // Goods show in a two-column grid, and the load-more spinner is stretched to full
            // width.
            WrapHeightGridLayoutManager goodsLayoutManager = new WrapHeightGridLayoutManager(this, 2);
            recyclerView.setLayoutManager(goodsLayoutManager);
            recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Each refresh waits 2 seconds before calling the presenter with 1 as the
                    // first argument. The load-more path passes 2.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadGoodsData(1, goodsParam);
                        }
                    },2000);
                }
            };
            recyclerView.setRefreshListener(refreshListener);
            recyclerView.setAdapter(goodsAdapter);

            //判断是否为图片搜索
            if (keyType != 10) {//图片搜索
                // Image search takes the keyword extra as the query keyword, shows the photo in
                // keyImage and starts loading at once. The text branch below only fills the box
                // and does not call startRefresh.
                goodsParam.keyWords = keyWord;

                Glide.with(this)
                        .load(photoPath)
                        .asBitmap()
                        .centerCrop()
                        .into(keyImage);

                //请求接口数据展示
                startRefresh();
            }else {//文字搜索
                if (StringUtils.isNotEmpty(keyWord)) {
                    searchView.setKeyWords(keyWord);
                    goodsParam.keyWords = keyWord;
                } else {
                    searchView.setKeyWords("");
                    goodsParam.keyWords = "";
                }
            }

            updateFilterState(goodsParam, null);

        } else {//店铺
            // Shops list in a single column. Here the refresh listener is only stored in the
            // field, where startRefresh picks it up.
            shopParam = new ShopSearchParam();
            shopFilter = new ShopFilterDialog(this);
            searchView.setYunEditHint("输入商铺名称/编号以搜索商铺");
            storeAdapter = new FavoritesStoreAdapter(SearchActivity.this, new FavoritesStoreAdapter.StoreDetailListener() {
                @Override
                public void goStoreDetail(long shopId) {

                    Intent intent = new Intent(SearchActivity.this, ShopActivity.class);
                    intent.putExtra("shopId", shopId);
                    startActivity(intent);
                }
            });


            LinearLayoutManager shopLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(shopLayoutManager);
            refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            presenter.loadShopsData(1, shopParam);
                        }
                    },2000);

                }
            };
            recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

            recyclerView.setAdapter(storeAdapter);

            if (StringUtils.isNotEmpty(keyWord)) {
                searchView.setKeyWords(keyWord);
                shopParam.keyword_ = keyWord;

            } else {
                searchView.setKeyWords("");
                shopParam.keyword_ = "";
            }
            updateFilterState(null, shopParam);
        }
    }

    //由泛点控制键盘的消失
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On each finger-down, the focus is cleared and the soft keyboard hidden when the focused
        // view is an EditText and the touch falls outside its vertical band. The event is then
        // passed to super in every case, so the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            android.view.View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (v != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Compares only the y axis: raw screen y against the view's top and bottom in window
     * coordinates. For example, a field at top 100 with height 50 keeps the keyboard for y 120. It
     * hides it for y 160, and also for exactly 100 or 150 because both bounds are strict. A null
     * or non-EditText view never hides it.
     */
    public boolean shouldHideKeyboard(android.view.View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int top = l[1],
                    bottom = top + v.getHeight();
            if (event.getRawY() > top && event.getRawY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showKeySearchHistory(boolean isRefresh, List<KeySearchBean> keySearchBeanList) {
    }

    @Override
    public void showSearchGoods(boolean isRefresh, int page, long totalCount, List<GoodsBean> goodsBeen) {
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);

        // A null list reports 0 results but leaves the adapter's earlier items in place.
        long resultCount = totalCount;
        if (goodsBeen != null) {

            goodsAdapter.setDatas(goodsBeen);
            goodsAdapter.notifyDataSetChanged();

        }else {

            resultCount = 0;
        }


        String text = goodsParam.keyWords;
        if (text==null){
            text = "";
        }

        keyTipLayout.setVisibility(android.view.View.VISIBLE);
        if(keyType==11){//展示图标
            keyImage.setVisibility(android.view.View.VISIBLE);
        }else {
            keyImage.setVisibility(android.view.View.GONE);
        }

        // For image search (keyType 11) the tip shows the word for picture instead of the keyword.
        if(keyType==11){
            text = "图片";
        }

        String twoText = String.format(getString(R.string.find_from_keyword_count), resultCount, text,"商品");

        SpannableString s = new SpannableString(twoText);
        String countStr = String.valueOf(resultCount);
        // Colors characters 3 up to 3 plus the digit count, so 120 results color characters 3 to
        // 5. This lines up with the number only if the format text places it at index 3.
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_primary_yellow2)), 3, 3 + countStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        keyTipText.setText(s);

        // While the adapter holds fewer items than totalCount, a load-more listener with threshold
        // 1 asks for more after 2 seconds. For example, 20 of 45 keeps paging, while 45 of 45
        // removes the listener and hides the spinner.
        if (goodsAdapter.getDatas().size() < totalCount) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadGoodsData(2, goodsParam);
                        }
                    }, 2000);

                }
            }, 1);
        }else {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
        // Called last so the empty check sees the adapter's final contents.
        updateEmptyState(false);
    }

    /**
     * The list stays visible whenever either adapter holds items, even after an error. Otherwise
     * the list and tip are hidden and the empty view shows state 2 with a retry that calls
     * startRefresh, or, without an error, state 0 for goods or 1 for shops.
     */
    private void updateEmptyState(boolean isError){
        if ( (goodsAdapter != null && goodsAdapter.getDatas().size() > 0)
                ||(storeAdapter!=null && storeAdapter.getDatas().size()>0)) {
            recyclerView.setVisibility(android.view.View.VISIBLE);
            keyTipLayout.setVisibility(android.view.View.VISIBLE);

            if(searchType==1){
                if(keyType==11){//展示图标
                    keyImage.setVisibility(android.view.View.VISIBLE);
                }else {
                    keyImage.setVisibility(android.view.View.GONE);
                }
            }
            emptyView.setVisibility(android.view.View.GONE);
        } else {
            recyclerView.setVisibility(android.view.View.GONE);
            keyTipLayout.setVisibility(android.view.View.GONE);
            if(isError){//当前为错误页面,展示重试
                emptyView.showState(2, new GoodsOrShopSearchEmptyView.OnEmptyActionListener() {
                    @Override
                    public void onGo() {


                    }

                    @Override
                    public void onReload() {
                        startRefresh();
                    }
                });
            }else {
                if(searchType==1){
                    emptyView.showState(0, null);
                }else {
                    emptyView.showState(1, null);
                }
            }

            emptyView.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void showSearchShops(boolean isRefresh, int page, long totalCount, List<ShopBean> shopBeen) {
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);

        long resultCount = totalCount;
        // Like the goods path, a null list reports 0 results without clearing the adapter.
        if (shopBeen != null) {
            //有数据
            storeAdapter.setDatas(shopBeen);
            storeAdapter.notifyDataSetChanged();
        } else {

            resultCount = 0;
        }

        String text = shopParam.keyword_;
        if (text == null)
            text = "";

        keyTipLayout.setVisibility(android.view.View.VISIBLE);
        String twoText = String.format(getString(R.string.find_from_keyword_count), resultCount, text,"店铺");
        SpannableString s = new SpannableString(twoText);
        String countStr = String.valueOf(resultCount);
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_primary_yellow2)), 3, 3 + countStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        keyTipText.setText(s);

        // Paging follows the same rule as goods: it continues while fewer shops are held than
        // totalCount.
        if (storeAdapter.getDatas().size() < totalCount) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            presenter.loadShopsData(2, shopParam);
                        }
                    }, 2000);
                }
            }, 1);
        }else {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }

        updateEmptyState(false);
    }

    /**
     * Stops every spinner, then shows the retry state only if no items are already held.
     */
    @Override
    public void cjpError(int what) {
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);
        recyclerView.hideMoreProgress();

        updateEmptyState(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Needs request 153 from the key image tap, RESULT_OK and a non-empty "result" list. The
        // first item's path becomes the photo shown once the upload finishes.
        if(requestCode==153 && resultCode==RESULT_OK&& data!=null && data.getParcelableArrayListExtra("result")!=null && data.getParcelableArrayListExtra("result").size()>0){
            //裁切图片之后得到的图片，将用于添加到待上传的附件中
            ArrayList<UploadFileBean> datas = data.getParcelableArrayListExtra("result");

            if(datas!=null && datas.size()>0){
                photoPath = datas.get(0).getPath();
            }

            //上传图片
            uploadImage(datas);
        }
    }

    /**
     * Of all the callbacks, only onAllComplete acts on the upload.
     */
    private void uploadImage(ArrayList<UploadFileBean> datas){

        uploader = UploadManagerHelper.getInstance();
        uploader.uploadFiles(datas, new UploadManagerHelper.UploadCallback() {
            @Override
            public void onStart(int index) {

            }

            @Override
            public void onUploading(int index, double rate) {

            }

            @Override
            public void onComplete(int index, String url) {

            }

            @Override
            public void onUploadFail(int index, int error_type) {

            }

            @Override
            public void onAllComplete(final List<BaseUrlBean> fileList) {
                // Needs at least one uploaded file and Util.isOnMainThread() to be true. Otherwise no new search
                // starts and the key image keeps its old picture.
                if (fileList!=null&&fileList.size()>0 && Util.isOnMainThread()) {

                    Glide.with(SearchActivity.this)
                            .load(photoPath)
                            .asBitmap()
                            .centerCrop()
                            .into(keyImage);

                    //图片上传完成过后再走搜索
                    goodsParam.keyWords = fileList.get(0).getUrl_();
                    // The first uploaded file's URL becomes the goods keyword, so the next load
                    // searches by that URL.
                    startRefresh();

                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.clear(keyImage);

        if (uploader != null)
            uploader.reset();
    }
}
