/*
 * Lets the user pick goods from a paged list and returns the picks to the caller as JSON in the
 * "result" extra. initViews reads the store id, the "from" extra and optional preset goods from
 * the "data" extra, then asks GoodsListPresenter for the first page as a reset load. The "from"
 * value picks the request: the live-goods request for "LIVE", the goods request with a final
 * argument of 1 for "FightTheGroup", and the plain goods request otherwise. The presenter answers
 * through showGoods, which rebuilds or extends goodsList and the adapter data and installs a
 * load-more listener while items remain. Category picks, pull-to-refresh and load-more share
 * classifyId and pageIndex, while selection state lives on the beans and the adapter, with the
 * checkbox and bottom button mirroring it.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.supplier.goods.view.popup.ClassifyPopup;
import com.elrolor.cjp.supplier.shop.listener.GoodsView;
import com.elrolor.cjp.supplier.shop.listener.ItemClickListener;
import com.elrolor.cjp.supplier.shop.adapter.ChooseGoodsAdapters;
import com.elrolor.cjp.supplier.shop.presenter.GoodsListPresenter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.MCheckBox;
import com.elrolor.cjp.widget.NormalEmptyView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_goods_sort)
public class GoodsSortActivity extends BlackBaseActivity implements GoodsView {
    //横向布局标题
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true ;
    }

    //列表
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;
    //适配器
    private ChooseGoodsAdapters adapter;
    //下拉刷新监听器
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    //业务逻辑
    private GoodsListPresenter presenter;
    //分类弹窗
    private ClassifyPopup classifyPopup;
    //分类
    private List<GoodsClassifyBean> classifies;
    private LinearLayoutManager layoutManager;

    @ViewInject(R.id.ll_check)
    private LinearLayout checkLayout;
    @ViewInject(R.id.iv_check)
    private MCheckBox checkBox;
    @ViewInject(R.id.tv_remove)
    private TextView removeButton;
    @ViewInject(R.id.tv_select_tip)
    private TextView selectTipText;
    //请求参数
    private long storeId;
    /**
     * Category filter sent with refresh and load-more requests; it is set only by a popup pick,
     * and null means all categories.
     */
    private String classifyId;

    //已加载的商品列表
    private List<GoodsListBean_S> goodsList = new ArrayList<>();

    /**
     * Page counter for load-more. It is set back to 1, the page just loaded, when a refresh or reset result arrives, and
     * it is incremented before each load-more request.
     */
    private int pageIndex = 0 ;

    /**
     * These values go to the presenter and come back as the loadType argument of showGoods; the
     * reset value 4 is also tested as a literal there.
     */
    private final int LOAD_TYPE_REFRESH = 1 ;
    private final int LOAD_TYPE_MORE = 2;
    private final int LOAD_TYPE_RESET = 4;
    //默认全部分类
    private int selectedIndex = 0;

    //需要是否全部选择
    private int allSelected = 0;

    @ViewInject(R.id.empty_view)
    private NormalEmptyView emptyView;
    @ViewInject(R.id.rl_bottom_button)
    private RelativeLayout bottomButtonLayout;

    //加载次数
    private int loadCount = 0;
    /**
     * Raw "from" extra; only "LIVE" and "FightTheGroup" change the request, so any other value,
     * including null, uses the plain goods request.
     */
    private String fromSource;
    //预设定一些已经选择的商品
    private List<GoodsListBean_S> presetGoods;
    //适配器模式
    private int adapterMode = 1;
    //是否启用返回数据
    private int resultRequested = 0;

    @Override
    public void initViews() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2,true));
        // Stretches the load-more progress view to the full list width.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Starts the adapter in mode 1; a reset result switches it to mode 3 and the select-all
        // controls switch it to mode 4.
        adapter = new ChooseGoodsAdapters(this,adapterMode);
        recyclerView.setAdapter(adapter);

        presenter = new GoodsListPresenter(this,titlePanel) ;

        // A store id that was never saved gives 0, which is still sent with every goods request.
        storeId =  UserPrefs.getInstance().getLong(this, "store_id", 0);

        fromSource = getIntent().getStringExtra("from");

        String goodLists = getIntent().getStringExtra("data");
        // A missing or empty "data" extra leaves presetGoods null, which initData and showGoods
        // treat as having no preset goods.
        if (StringUtils.isNotEmpty((CharSequence) goodLists)){
            Gson gson = new Gson();
            presetGoods = gson.fromJson(goodLists, new TypeToken<List<GoodsListBean_S>>() {}.getType());
        }

        //根据不同的页面进行区分
        if (StringUtils.isNotEmpty((CharSequence) fromSource) && fromSource.equals("LIVE")){
            // The first page is requested as a reset with no category, so the later result resets
            // pageIndex and sets adapter mode 3.
            presenter.loadLiveGoodsList(1,null,LOAD_TYPE_RESET);
        }else if (StringUtils.isNotEmpty((CharSequence) fromSource) && fromSource.equals("FightTheGroup")){
            presenter.loadGoodsList(1,storeId,LOAD_TYPE_RESET,null,1);
        }else {
            presenter.loadGoodsList(1,storeId,LOAD_TYPE_RESET,null,null);
        }
    }

    /**
     * 显示商品
     *
     * @param flag      标志
     * @param loadType  加载类型
     * @param total     总数
     * @param goods     商品
     */
    @Override
    public void showGoods(boolean flag, final int loadType, final long total, List<GoodsListBean_S> goods) {
        // Stops the pull-to-refresh spinner whatever the result.
        recyclerView.setRefreshing(false);
        // A total of 0 only swaps in the empty view; goodsList, pageIndex, loadCount and the
        // adapter data keep their previous values.
        if (total == 0){
            emptyView.setVisibility(View.VISIBLE);
            bottomButtonLayout.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            bottomButtonLayout.setVisibility(View.VISIBLE);

            // Incoming beans are appended first. For load-more this append is the whole merge,
            // while refresh and reset clear the list and add the page again, so a reset of 10
            // items leaves 10 and a following 10-item page makes 20.
            for (GoodsListBean_S bean: goods){
                goodsList.add(bean);
            }

            if (loadType == LOAD_TYPE_REFRESH) {
                goodsList.clear();
                pageIndex = 1 ;
                adapter.setDatas(goods);

                for (GoodsListBean_S bean : goods) {
                    goodsList.add(bean);
                }

            }else if (loadType == LOAD_TYPE_MORE){
                // Hands the adapter goodsList itself, so it shows every page loaded so far.
                adapter.setDatas(goodsList);
            }else {
                // Reset path: same rebuild as refresh, then the adapter is put in mode 3.
                goodsList.clear();
                pageIndex = 1 ;
                adapter.setDatas(goods);

                for (GoodsListBean_S bean : goods) {
                    goodsList.add(bean);
                }
                //进入的时候需要是非全部选择的模式
                adapter.setMode(3);
            }

            // Every non-empty load clears the select-all box; the button colours depend only on
            // whether preset goods were passed in.
            checkBox.uncheck();
            //进入的时候需要先初始化布局
            if(presetGoods==null||presetGoods.size()<=0){
                removeButton.setBackgroundResource(R.drawable.black_rectangle_login);
                removeButton.setTextColor(ContextCompat.getColor(this,R.color.color_primary_99));
            }else {
                removeButton.setBackgroundResource(R.drawable.yellow_rectangle_login);
                removeButton.setTextColor(ContextCompat.getColor(this,R.color.color_primary_33));
            }

            adapter.notifyDataSetChanged();

            recyclerView.hideMoreProgress();
            // Load-more stays installed only while the adapter shows fewer items than the total.
            // For example, a total of 25 with 20 shown installs it, and 25 shown removes it.
            if (adapter.getDatas().size() < total){
                recyclerView.setupMoreListener(new OnMoreListener() {
                    @Override
                    public void onMoreAsked(int i, int i1, int i2) {
                        // pageIndex is incremented before the request; after a refresh or reset it
                        // is 1, so the first load-more asks for page 2.
                        pageIndex++;
                        recyclerView.showMoreProgress();
                        Handler handler = new Handler();
                        // The request is posted with a 2000 ms delay on a main-thread Handler, and
                        // the progress view is hidden as soon as the request is issued, not when
                        // its page arrives.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // loadType is the one captured when this listener was installed.
                                // After a reset or any other type the current classifyId is
                                // kept.
                                if(loadType == 4){
                                    if (StringUtils.isContentEqual(fromSource,"LIVE")){
                                        presenter.loadLiveGoodsList(pageIndex,classifyId,LOAD_TYPE_MORE);
                                    }else if (StringUtils.isNotEmpty((CharSequence) fromSource) && fromSource.equals("FightTheGroup")){
                                        presenter.loadGoodsList(pageIndex,storeId,LOAD_TYPE_MORE,classifyId,1);
                                    }else {
                                        presenter.loadGoodsList(pageIndex,storeId,LOAD_TYPE_MORE,classifyId,null);
                                    }
                                }else {
                                    if (StringUtils.isContentEqual(fromSource,"LIVE")){
                                        presenter.loadLiveGoodsList(pageIndex,classifyId,LOAD_TYPE_MORE);
                                    }else if (StringUtils.isNotEmpty((CharSequence) fromSource) && fromSource.equals("FightTheGroup")){
                                        presenter.loadGoodsList(pageIndex,storeId,LOAD_TYPE_MORE,classifyId,1);
                                    }else {
                                        presenter.loadGoodsList(pageIndex,storeId,LOAD_TYPE_MORE,classifyId,null);
                                    }
                                }

                                recyclerView.hideMoreProgress();
                                LogUtils.logDebug("result","name3");
                            }
                        },2000);
                    }
                },1);
            }else {

                recyclerView.hideMoreProgress();
                recyclerView.removeMoreListener();
            }

            //  如果需要启动返回机制 返回数据
            if(resultRequested==1&&loadCount!=0&&loadType!=4){
                Intent intent = new Intent();
                Gson gson = new Gson();
                intent.putExtra("result",gson.toJson(adapter.getSelectedGoods()));
                setResult(RESULT_OK,intent);
                finish();
            }

            // Counts non-empty results only; empty totals return before this line.
            loadCount++;
        }
    }

    @Override
    public void setClassifies(List<GoodsClassifyBean> list) {
        // Kept so that a popup position can be mapped to a category id. The list arrives after the
        // title-right click has built classifyPopup and called loadGoodsClassify.
        this.classifies = list;
        classifyPopup.setClassifies(list);
    }

    @Override
    public void bindEvents() {
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position, GoodsListBean_S bean) {
                // Counts selected beans across every loaded page in goodsList. For example, 3 of 5
                // selected shows "(3)" on the button and unchecks the box.
                int counts = 0 ;
                for (GoodsListBean_S dataBean : goodsList){
                    if (dataBean.isSelect()){
                        counts +=1;
                    }else {
                        counts = counts;
                    }
                }

                // An empty goodsList gives 0 == 0 and takes this all-selected branch rather than
                // the zero branch.
                if (counts == goodsList.size()){
                    allSelected = 1 ;
                    checkBox.check();
                    removeButton.setEnabled(true);
                    removeButton.setText("添加选择商品"+"("+counts+")");
                    removeButton.setBackgroundResource(R.drawable.yellow_rectangle_login);
                    removeButton.setTextColor(ContextCompat.getColor(GoodsSortActivity.this,R.color.color_primary_33));
                }else if (counts == 0){
                    removeButton.setEnabled(false);
                    removeButton.setText("添加选择商品");
                    removeButton.setBackgroundResource(R.drawable.black_rectangle_login);
                    removeButton.setTextColor(ContextCompat.getColor(GoodsSortActivity.this,R.color.color_primary_99));
                    checkBox.uncheck();
                }else {
                    allSelected = 0;
                    removeButton.setEnabled(true);
                    if (checkBox.isCheckedState()){
                        checkBox.uncheck();
                    }
                    removeButton.setText("添加选择商品"+"("+counts+")");
                    removeButton.setBackgroundResource(R.drawable.yellow_rectangle_login);
                    removeButton.setTextColor(ContextCompat.getColor(GoodsSortActivity.this,R.color.color_primary_33));
                }
            }

            @Override
            public void cjpError(int code) {

            }
        });

        // A tap on the box itself sets mode 4 but only toggles it when unchecked; when it is
        // already checked, the box stays checked and only the button text is reset. The button
        // takes the active style in both cases.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setMode(4);
                if (!checkBox.isCheckedState()){
                    checkBox.toggleCheck();
                    updateConfirmText(true);
                }else {
                    updateConfirmText(false);
                }
                //为了处理预设商品的时候的样式变化
                removeButton.setBackgroundResource(R.drawable.yellow_rectangle_login);
                removeButton.setTextColor(ContextCompat.getColor(GoodsSortActivity.this,R.color.color_primary_33));
            }
        });

        // A tap on the surrounding row flips every loaded bean, the adapter mode (4 for all, 3 for
        // none), the box and the button state together.
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkBox.isCheckedState()){
                    allSelected = 1;
                    adapter.setMode(4);
                    updateConfirmText(true);
                    for (GoodsListBean_S bean : goodsList){
                        bean.setSelect(true);
                    }
                    checkBox.toggleCheck();

                    removeButton.setEnabled(true);
                    removeButton.setBackgroundResource(R.drawable.yellow_rectangle_login);
                    removeButton.setTextColor(ContextCompat.getColor(GoodsSortActivity.this,R.color.color_primary_33));
                }else {
                    allSelected = 0;
                    adapter.setMode(3);
                    checkBox.toggleCheck();
                    updateConfirmText(false);
                    for (GoodsListBean_S bean: goodsList){
                        bean.setSelect(false);
                    }

                    removeButton.setEnabled(false);
                    removeButton.setBackgroundResource(R.drawable.black_rectangle_login);
                    removeButton.setTextColor(ContextCompat.getColor(GoodsSortActivity.this,R.color.color_primary_99));
                }
            }
        });

        titlePanel.setOnClickRightTxt(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup and listener are built on every title-right tap; its categories are
                // filled later by setClassifies.
                classifyPopup = new ClassifyPopup(GoodsSortActivity.this);
                classifyPopup.build(titlePanel);
                classifyPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                        selectedIndex = index;
                        // Index 0 means all classifies, so the requests below send null.
                        // classifyId is then null too, and refresh and load-more
                        // reuse it.
                        classifyId = index == 0 ? null : classifies.get(index).getId_()+"";

                        // A category pick reloads page 1 as a reset, so the list is rebuilt,
                        // pageIndex goes back to 1 and the adapter returns to mode 3.
                        if (StringUtils.isNotEmpty((CharSequence) fromSource) && fromSource.equals("LIVE")){
                            if (selectedIndex == 0){
                                presenter.loadLiveGoodsList(1,null,LOAD_TYPE_RESET);
                            }else {
                                presenter.loadLiveGoodsList(1,classifyId,LOAD_TYPE_RESET);
                            }
                        }else if (StringUtils.isNotEmpty((CharSequence) fromSource) && fromSource.equals("FightTheGroup")) {
                            if (selectedIndex == 0){
                                presenter.loadGoodsList(1,storeId,LOAD_TYPE_RESET,null,1);
                            }else {
                                presenter.loadGoodsList(1,storeId,LOAD_TYPE_RESET,classifyId,1);
                            }
                        }else {
                            if (selectedIndex == 0){
                                presenter.loadGoodsList(1,storeId,LOAD_TYPE_RESET,null,null);
                            }else {
                                presenter.loadGoodsList(1,storeId,LOAD_TYPE_RESET,classifyId,null);
                            }
                        }

                        LogUtils.logDebug("IDS",classifyId+"");
                        classifyPopup.dismiss();
                    }
                });
                // Marks the previously picked position in the fresh popup.
                classifyPopup.setSelectedIndex(selectedIndex);
                classifyPopup.show();
                // Categories are requested on every popup open and reach the popup through
                // setClassifies.
                presenter.loadGoodsClassify(storeId);
            }
        });

        // Pull-to-refresh re-requests the first page as LOAD_TYPE_REFRESH with the current
        // classifyId. showGoods therefore rebuilds goodsList from the result.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (StringUtils.isContentEqual(fromSource,"LIVE")){
                    presenter.loadLiveGoodsList(1,classifyId,LOAD_TYPE_REFRESH);
                }else if (StringUtils.isNotEmpty((CharSequence) fromSource) && fromSource.equals("FightTheGroup")) {
                    presenter.loadGoodsList(1,storeId,LOAD_TYPE_REFRESH,classifyId,1);
                }else {
                    presenter.loadGoodsList(1,storeId,LOAD_TYPE_REFRESH,classifyId,null);
                }

                // Hides the more-progress view 2000 ms after the refresh request, independent of
                // when the result arrives.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.hideMoreProgress();
                        LogUtils.logDebug("result","name2");
                    }
                },2000);
            }
        };

        recyclerView.setRefreshListener(refreshListener);

        //返回选中的商品
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks that a result was requested, then returns the adapter's selected goods as
                // JSON and closes.
                resultRequested = 1;
                Intent intent = new Intent();
                Gson gson = new Gson();
                intent.putExtra("result",gson.toJson(adapter.getSelectedGoods()));
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //根据全选的情况调整按钮文字
    private void updateConfirmText(boolean checked){
        // The checked text shows the adapter's row count, e.g. 12 loaded rows gives "(12)", not a
        // count of selected beans.
        if (checked){
            removeButton.setText("添加选择商品"+"("+adapter.getDatas().size()+")");
        }else {
            removeButton.setText("添加选择商品");
        }
    }

    @Override
    public void initData() {
        // The live-display tip is shown only when opened with "LIVE".
        if (StringUtils.isContentEqual("LIVE",fromSource)){
            selectTipText.setVisibility(View.VISIBLE);
            selectTipText.setText("选中的商品将会在直播页面显示，方便客户购买");
        }else {
            selectTipText.setVisibility(View.GONE);
        }

        // Preset goods go to the adapter even when the list is empty; only a non-empty list
        // activates the button.
        if (presetGoods!=null){
            if (presetGoods.size()>0){
                removeButton.setEnabled(true);
                removeButton.setBackgroundResource(R.drawable.yellow_rectangle_login);
                removeButton.setTextColor(ContextCompat.getColor(this,R.color.color_primary_33));
            }

            adapter.setGoods(presetGoods);
        }
    }

    @Override
    public void cjpError(int errorType) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press closes the screen here, without setting a
        // result; repeats go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
