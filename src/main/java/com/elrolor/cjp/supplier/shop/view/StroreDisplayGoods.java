/*
 * Shows a store's goods that are either visible only to agents (type 1) or hidden from the public
 * purchase market (type 2), with pull-to-refresh, paged loading and an edit mode for bulk removal.
 * initViews reads the type from the intent and the store id from UserPrefs, then asks
 * GoodsListPresenter2 for page 1. List results come back through showGoods, which merges them into
 * goods according to its mode argument and re-arms the load-more listener. Selection is kept on
 * each GoodsListBean_S plus selectAllState, and joinSelectedIds turns that into the id string sent
 * when removing items, or when adding items after GoodsSortActivity returns.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.supplier.shop.listener.GoodsPickView;
import com.elrolor.cjp.supplier.shop.listener.ItemClickListener;
import com.elrolor.cjp.supplier.shop.adapter.ChooseGoodsAdapters;
import com.elrolor.cjp.supplier.shop.presenter.GoodsListPresenter2;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.MCheckBox;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类说明：店铺展示
 */
@ContentView(R.layout.activity_strore_display_goods)
public class StroreDisplayGoods extends BlackBaseActivity implements GoodsPickView{
    //1 代理 ，2 公开
    private int type = 2;

    /**
     * Read from UserPrefs key store_id in initViews, 0 when the key is unset, and passed unchanged
     * to every presenter call.
     */
    private long storeId;

    @ViewInject(R.id.ll_check)// 全选
    private LinearLayout checkLayout;

    @ViewInject(R.id.tv_text)//不同类型 文字说明
    private TextView tipText;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;

    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.tv_choose)// 选择按钮
    private TextView chooseButton;

    @ViewInject(R.id.tv_remove)//移除按钮
    private TextView removeButton;

    @ViewInject(R.id.iv_check)//全选按钮
    private MCheckBox selectAllBox;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    /**
     * Assigned in initViews; every list, add and remove request goes through it, and list results
     * arrive in showGoods.
     */
    private GoodsListPresenter2 goodsPresenter;
    private ChooseGoodsAdapters goodsAdapter;


    private LinearLayoutManager layoutManager;

    /**
     * Built in bindEvents and handed to recyclerView there, so pull-to-refresh does nothing until
     * bindEvents has run.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    // 查询mode
    private final int modeRefresh = 1;//刷新
    /**
     * These values match the third argument of the presenter list calls: page-1 requests pass 1
     * and scroll requests pass 2, and showGoods branches on the mode it receives.
     */
    private final int modeLoadMore = 2;//加载
    private final int modeReplace = 3;//替换数据

    /**
     * Incremented before each load-more request and reset to 1 on pull-to-refresh; initViews and
     * the removal callbacks request page 1 directly without changing it.
     */
    private int pageIndex = 1;//请求页码
    /**
     * Only ever holds the last fragment written by joinSelectedIds, for example ",9"; the full id
     * list is that method's return value.
     */
    private String selectedIds = "";//选择的商品ids

    /**
     * Mirrors what the adapter shows, and is the list that select-all, item-click counting and
     * removal iterate over.
     */
    private List<GoodsListBean_S> goods=new ArrayList<>();//初始化 goodsLists
    private Map<Integer,Long> idMap=new HashMap<>();
    private List<Map<Integer,Long>> idMapList=new ArrayList<>();

    @Override
    public void initViews() {

        if (getIntent() != null){
            // Falls back to 2 when the extra is missing, so the hidden-from-public view is the
            // default.
            type = getIntent().getIntExtra("type",2);
        }


        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //设置空的分割线
        recyclerView.addItemDecoration(new DivItemDecoration(2,true));

        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the load-more progress view spans the full
        // width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = -1;

        goodsPresenter =new GoodsListPresenter2(this);

        // editMode is still 0 here from its field initializer, so the adapter starts outside edit
        // mode.
        goodsAdapter = new ChooseGoodsAdapters(this,editMode);
        recyclerView.setAdapter(goodsAdapter);

        goodsPresenter = new GoodsListPresenter2(this);

        storeId = UserPrefs.getInstance().getLong(this,"store_id",0);

        // The type picks both the header texts and which presenter query is used, and every later
        // request repeats this same branch.
        if (type == 1){
            titlePanel.setTitle("代理商才能看到的商品");
            tipText.setText("以下商品仅代理商可见");
            //代理商已设置商品 ---请求代理商
            goodsPresenter.searchGoodsList(storeId,1,1);//代理
        }else {
            titlePanel.setTitle("公开进货市场不展示的商品");
            tipText.setText("以下商品将不会在公开进货市场展示，进货商需进入您的店铺才可查看商品");
            //请求公共市场已设置商品---请求E市场
            goodsPresenter.loadGoodsList(storeId,1,1);//公开
        }


    }
//////////////////////////////请求成功回调/////////////////////////////

    @Override
    public void showGoods(boolean isPullToRefresh, int mode, long totalNum, List<GoodsListBean_S> datas) {

        // Results are appended before the mode is checked, so in load-more mode goods already
        // holds the earlier pages plus this page when it reaches the adapter.
        for (GoodsListBean_S goods1:datas){
            goods.add(goods1);
        }

        //__________________________替换商品_________________________//
        //如果是下拉，则替换原始数据
        if(mode == modeRefresh){//下拉
            // Clearing drops the old pages and the copy appended just above; datas is then added
            // once, so after a refresh goods holds page 1 only.
            goods.clear();
            goodsAdapter.setDatas(datas);
            //添加到当前页面总的数据集合中
            for (GoodsListBean_S gs :datas){
                goods.add(gs);
            }

        }else if(mode == modeLoadMore){//上啦
            goodsAdapter.setDatas(goods);
        }else if(mode == modeReplace){ // 删除/添加 替换数据  确定按钮
            // goods now refers to the same list object as datas rather than to a copy.
            goods = datas;
            goodsAdapter.setDatas(goods);
            goodsAdapter.setMode(3);
            //没有商品时退出编辑状态
            if (goods.size()==0) {
                // Runs only when the replaced list is empty; toggleEditMode flips editMode rather
                // than forcing it to one value.
                toggleEditMode();
            }
        }


        // The select-all box, remove button and selectAllState are reset after every result.
        selectAllState = 0;
        // Any result clears the select-all box and greys the remove button, matching
        // selectAllState 0, because the item selection flags may no longer match what is shown.
        selectAllBox.setUncheckedState();
        removeButton.setBackgroundResource(R.drawable.black_rectangle_login);
        goodsAdapter.notifyDataSetChanged();
        //1.下拉刷新成功则refresh状态变false
        recyclerView.hideMoreProgress();

        //如果当前数据小于总数据，则允许继续加载；反之没有更多了
        if(goodsAdapter.getDatas().size() < totalNum){//可以点击加载更多
            //2.添加加载的状态,添加recycle...view的监听，onMoreAsksListener()
            recyclerView.setupMoreListener(new OnMoreListener() {
                // Fires when scrolling nears the end of the list, with a threshold of 1 item set
                // by the second argument of setupMoreListener; the request passes mode 2 so
                // showGoods appends the next page.
                @Override
                public void onMoreAsked(int itemsCount, int maxLastVisiblePosition, int currentGoldPosition) {

                   // pageIndex is incremented here and reset to 1 on pull-to-refresh.
                   pageIndex++;
                    //3.当滑动到低端的时候执行了，执行后再显示加载更多的状态
                    recyclerView.showMoreProgress();

                    // Requests the page that was just incremented, for example page 3 after two
                    // pages have loaded.
                    if (type == 1){
                        goodsPresenter.searchGoodsList(storeId,pageIndex,2);
                    }else {
                        goodsPresenter.loadGoodsList(storeId,pageIndex,2);
                    }

                    //4.请求成功之后，这里不能显示加载正在加载状态
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 2 seconds after the request whether or not a response has
                            // arrived; showGoods also hides the spinner when the data lands.
                            if (goodsAdapter.getDatas().size() <= totalNum)//上拉加载时,如果当前数据集合大小不超过从网络获取的总数据量,则隐藏加载更多
                                recyclerView.hideMoreProgress();
                            LogUtils.logDebug("result","name3");
                        }
                    },2000);//延时执行请求请求数据
                }
            },1);
        }else{
            // Reached once the adapter holds at least totalNum items, for example 25 of 25;
            // removing the listener stops scrolling from asking for more pages. With 10 of 25 the
            // if-branch above arms it instead.
            recyclerView.hideMoreProgress();
            //隐藏加载,并显示没有更多状态
            recyclerView.removeMoreListener();
        }


    }

    @Override
    public void onOldClientGoodsRemoved(boolean b) {

        // Reloads page 1 in refresh mode so the list is rebuilt from the server after a successful
        // removal; a false flag leaves the list as it is.
        if(b){
            //获取数据
            goodsPresenter.searchGoodsList(storeId,1,1);
        }

    }

    @Override
    public void onNoPublicGoodsRemoved(boolean b) {
        // Same reload as for agent goods, but through the public-market query.
        if(b){
            //获取数据
            goodsPresenter.loadGoodsList(storeId,1,1);
        }
    }

    ////////////////////////////////////////////绑定事件///////////////////////////////////

    @Override
    public void bindEvents() {
        //反回键
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sends ids taken from goods; with select-all on this is every loaded item, otherwise only
        // the items whose select flag is set.
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1){
                    //删除代理商品
                    goodsPresenter.removeOldClientGoods(joinSelectedIds(goods));
                }else {
                    //删除公开
                    goodsPresenter.removeNoPublicGoods(joinSelectedIds(goods));
                }
            }
        });

        //全选
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The box's current state decides the direction. Each branch sets every loaded
                // item's flag, switches the adapter to mode 4 or mode 3, and toggles the box so it
                // matches selectAllState.
                if(!selectAllBox.isChecked()){//全选
                    selectAllState = 1;
                    goodsAdapter.setMode(4);
                    for (GoodsListBean_S goods1:goods){
                        goods1.setSelect(true);
                    }
                    selectAllBox.toggle();
                    removeButton.setBackgroundResource(R.drawable.yellow_rectangle_login);
                }else{//取消全选
                    selectAllState = 0;
                    goodsAdapter.setMode(3);
                    selectAllBox.toggle();
                    //全部取消select  的标志，同时背景颜色变为取消
                    for (GoodsListBean_S goods1:goods){
                        goods1.setSelect(false);
                    }
                    removeButton.setBackgroundResource(R.drawable.black_rectangle_login);
                }
            }
        });

        titlePanel.setOnClickRightTxt(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //toggle编辑模式,判断是否在编辑模式
                toggleEditMode();
            }
        });

        // After each tap, counts the selected items in goods. With 4 items: 4 selected checks
        // select-all, 0 selected disables and greys remove, and 2 selected enables remove and
        // clears select-all.
        goodsAdapter.setOnItemClickListener(new ItemClickListener(){
            @Override
            public void onItemClickListener(View view, int position, GoodsListBean_S item) {
                // [通过获取商品状态选中 ]具体项点击判断全选是否选中
                int flagNum=0;
                for (GoodsListBean_S goodsl:goods){
                    if (goodsl.isSelect()){
                        flagNum++;
                    }
                }
                //如果选中的数据量和总数相同则表示全选
                if (flagNum == goods.size()){
                    selectAllState = 1;
                        selectAllBox.setCheckedState();//变为真 全选
                        removeButton.setFocusable(true);
                        removeButton.setClickable(true);
                        removeButton.setBackgroundResource(R.drawable.yellow_rectangle_login);
                }else if (flagNum == 0) {
                    //如果取消了所有商品，则取消全选
                    selectAllState = 0;
                    removeButton.setClickable(false);
                    removeButton.setFocusable(false);
                    removeButton.setBackgroundResource(R.drawable.black_rectangle_login);
                    selectAllBox.setUncheckedState();
                } else{
                    //点击了其他选项
                    //只要取消了其中一项选中就表示非全选，背景颜色亮起
                        selectAllState = 0;
                        removeButton.setFocusable(true);
                        removeButton.setClickable(true);
                        // Unchecks the box only if it was checked, so a partial selection never
                        // leaves select-all showing as on.
                        if (selectAllBox.isChecked()) {
                            selectAllBox.setUncheckedState();
                        }
                        removeButton.setBackgroundResource(R.drawable.yellow_rectangle_login);
                }

            }
            @Override
            public void cjpError(int c) {

            }
        });


        //下拉刷新
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新数据
                pageIndex = 1;
                // Requests page 1 with mode 1, so showGoods replaces the list instead of appending
                // to it.
                if (type == 1){
                    goodsPresenter.searchGoodsList(storeId,1, 1);
                }else {
                    goodsPresenter.loadGoodsList(storeId,1, 1);
                }

                //4.下拉刷新测试
                //请求成功之后，这里不能显示正在加载状态
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        recyclerView.hideMoreProgress();
                        LogUtils.logDebug("result","name2");
                    }
                },2000);
            }
        };
        recyclerView.setRefreshListener(refreshListener);

        //选择按钮 chooseButton
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 17 is used for agent goods and 18 for hidden goods;
                // onActivityResult uses the code to choose which add call to make.
                Intent intent = new Intent(StroreDisplayGoods.this,GoodsSortActivity.class);

                if (type == 1){
                    startActivityForResult(intent,17);
                }else {
                    startActivityForResult(intent,18);
                }

            }
        });
    }

    //0: 未编辑状态, 1: 编辑状态. 默认为非编辑状态

    private int editMode = 0;
    /**
     * 1 after select-all and 0 otherwise; while it is 1, joinSelectedIds includes every item and
     * ignores the per-item select flags.
     */
    private int selectAllState = 0;
    /**
     * Switches between view mode, which shows the choose button, and edit mode, which shows
     * select-all and remove, keeping the adapter type and the title's right-hand text in step.
     */
    public void toggleEditMode() {
        if(editMode == 1){
            checkLayout.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
            chooseButton.setVisibility(View.VISIBLE);
            editMode = 0;
            goodsAdapter.setType(editMode);
            titlePanel.setRightText("编辑");
        }else{
            editMode = 1;
            goodsAdapter.setType(editMode);
            titlePanel.setRightText("取消");
            checkLayout.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
            chooseButton.setVisibility(View.GONE);

        }
    }

    @Override
    public void initData() {


    }

    @Override
    public void cjpError(int c) {

    }


    /////////////////////////////回调////////////////////////////////
    //当选择ACTIVITY是哪个要代理销售商品,公开进货市场不展示的商品
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //下面根据请求码判断是哪一个按钮打开的选择页面
        super.onActivityResult(requestCode, resultCode, data);
        // Code 17 adds to the agent-only set and code 18 to the hidden set; a cancelled result, a
        // null intent or an empty result string does nothing.
        if(requestCode == 17) {
            if(resultCode == RESULT_OK && data != null) {
                String goodsJson = data.getStringExtra("result");
                if(StringUtils.isNotEmpty((CharSequence) goodsJson)) {
                    // The result extra is parsed with Gson as a JSON array of GoodsListBean_S;
                    // joinSelectedIds still filters on each item's select flag unless
                    // selectAllState is 1.
                    List<GoodsListBean_S> goodsList = new Gson().fromJson(goodsJson, new TypeToken<List<GoodsListBean_S>>() {}.getType());
                    if(goodsList != null) {//将选择的商品加入
                        goodsPresenter.addOldClientGoods(joinSelectedIds(goodsList));
                    }
                }
            }
        }else if(requestCode == 18) {
            if(resultCode == RESULT_OK && data != null) {
                String goodsJson = data.getStringExtra("result");
                if(StringUtils.isNotEmpty((CharSequence) goodsJson)) {
                    List<GoodsListBean_S> goodsList = new Gson().fromJson(goodsJson, new TypeToken<List<GoodsListBean_S>>() {}.getType());
                    if(goodsList != null) {//将选择的商品加入
                        goodsPresenter.addNoPublicGoods(joinSelectedIds(goodsList));
                    }
                }
            }
        }

    }



    /**
     * Joins the ids of included items with commas and no trailing comma; an item is included when
     * selectAllState is 1 or its select flag is set. flagNum counts the included items, so only
     * the first is written without a leading comma. Example: ids 5, 7 and 9 with 7 and 9 selected
     * and select-all off give "7,9", and with select-all on they give "5,7,9". An empty list, or
     * one with nothing selected, gives an empty string.
     */
    @NonNull
    private String joinSelectedIds(List<GoodsListBean_S> goodsList) {
        //选择的商品ids
        int flagNum=0;
        StringBuilder x = new StringBuilder();
        for (GoodsListBean_S goodsBean : goodsList) {


            if (selectAllState==1) {
                //---全选后选择的商品id
                if (flagNum == 0) {
                    selectedIds = goodsBean.getId_() +"";
                    x.append(selectedIds);//id串连
                } else {
                    selectedIds = "," + goodsBean.getId_();
                    x.append(selectedIds);//id串连
                }
            }else {
                if(goodsBean.isSelect()){
                    if (flagNum == 0) {
                        selectedIds = goodsBean.getId_() +"";
                        x.append(selectedIds);//id串连
                    } else {
                        selectedIds = "," + goodsBean.getId_();
                        x.append(selectedIds);//id串连
                    }
                }
            }

            //只计已串连的id
            if (selectAllState==1 || goodsBean.isSelect()) {
                flagNum++;
            }
        }

        return x.toString();
    }
}
