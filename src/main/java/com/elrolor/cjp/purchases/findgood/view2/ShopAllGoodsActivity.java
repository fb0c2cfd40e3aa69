/*
 * Lists one shop's goods in a refreshable two-column grid, optionally narrowed to a goods type
 * picked from a popup. Every load starts in refreshGoods, which shows the spinner and fires the
 * shared refresh listener. After two seconds that listener asks the presenter for page type 1 with
 * the current shop and type. The presenter answers through showShopAllGoods, which replaces the
 * adapter data, shows the total, and installs or removes the load-more listener (type 2). initData
 * creates the presenter and popup that these listeners call, so no listener may fire before it has
 * run.
 */
package com.elrolor.cjp.purchases.findgood.view2;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view.ShopAllGoodsView;
import com.elrolor.cjp.purchases.findgood.adapter.GoodsAdapter;
import com.elrolor.cjp.purchases.findgood.adapter.ShopAllGoodsTypeAdapter;
import com.elrolor.cjp.purchases.findgood.presenter.ShopAllGoodsPresenter;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsBean;
import com.elrolor.cjp.purchases.findgood.view.widget.ShopGoodsTypePopup;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsOrShopSearchEmptyView;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 全部商品
 */
@ContentView(R.layout.layout_activity_shop_all_goods)
public class ShopAllGoodsActivity extends YellowBaseActivity implements ShopAllGoodsView {

    @ViewInject(R.id.rl_back_area)
    private RelativeLayout backArea;
    @ViewInject(R.id.tv_shop_name)
    private TextView shopNameText;
    @ViewInject(R.id.tv_all_num)
    private TextView allNumText;
    @ViewInject(R.id.iv_filter)
    private ImageView filterImage;
    @ViewInject(R.id.srv_all_goods)
    private SuperRecyclerView goodsList;
    @ViewInject(R.id.v_line)
    private View dividerLine;
    @ViewInject(R.id.v_empty)
    private GoodsOrShopSearchEmptyView emptyView;

    /**
     * Built in initData with the shop id, so it can offer that shop's goods types; the filter
     * click handler needs it to exist.
     */
    private ShopGoodsTypePopup typePopup;


    /**
     * Read from the "shopId" extra; 0 means the extra was missing and makes the activity close.
     */
    private long shopId;
    /**
     * Current goods-type filter; null or empty means no filter. It goes with every load request
     * and is handed back to the popup so the popup can mark the current choice.
     */
    private String selectedType = null;
    private WrapHeightGridLayoutManager layoutManager;
    /**
     * Shared by the swipe gesture and refreshGoods, so both paths load data the same way.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private GoodsAdapter goodsAdapter;

    private ShopAllGoodsPresenter goodsPresenter;


    /**
     * From the "isPre" extra; it switches the status bar to black and blocks opening goods
     * details.
     */
    private boolean preview = false;


    @Override
    public String getName() {
        return ShopAllGoodsActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initViews() {
        layoutManager = new WrapHeightGridLayoutManager(this, 2);
        goodsList.setLayoutManager(layoutManager);
        // Stretches the load-more progress view to full width so it spans the whole row rather
        // than one grid cell.
        goodsList.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is bound to the calling (main) thread's looper, so the request
                // starts there two seconds later with whatever shop and filter are current at that
                // moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goodsPresenter.loadShopGoods(1, shopId, selectedType);
                    }
                }, 2000);
            }
        };
        goodsList.setRefreshListener(refreshListener);
        goodsList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pauses Glide image loads while the list moves and resumes them when it settles.
                // This is skipped once the activity is finishing, so Glide is not asked about an
                // activity on its way out.
                if (!isFinishing()) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(ShopAllGoodsActivity.this).resumeRequests();
                    } else {
                        Glide.with(ShopAllGoodsActivity.this).pauseRequests();
                    }
                }
            }
        });

        goodsAdapter = new GoodsAdapter(ShopAllGoodsActivity.this, new GoodsAdapter.OnGoodsClickListener() {
            @Override
            public void goGoodsDetail(GoodsBean bean) {
                // In preview mode a toast replaces navigation. Group goods open through
                // GroupGoodsDetailStartActivity; all other goods open GoodsDetailActivity with the
                // id in the "goodsId" extra.
                if(preview){
                    ToastUtil.show("预览状态下，不能查看商品详情!");
                }else {
                    if (bean.isGroupGoods()) {
                        GroupGoodsDetailStartActivity.start(ShopAllGoodsActivity.this, bean.id_,0,false);
                    } else {
                        Intent intent = new Intent(ShopAllGoodsActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("goodsId", bean.id_);
                        startActivity(intent);
                    }
                }
            }
        });
        goodsList.setAdapter(goodsAdapter);
    }


    /**
     * Null or empty type shows the empty-filter drawable; any other value shows the active-filter
     * drawable.
     */
    private void updateFilterIcon(String selectedType) {
        if (StringUtils.isEmpty(selectedType)) {
            filterImage.setImageResource(R.drawable.selector_shop_all_good_empty_filter);
        } else {
            filterImage.setImageResource(R.drawable.selector_shop_all_good_not_empty_filter);
        }
    }

    /**
     * 绑定事件
     */
    @Override
    public void bindEvents() {

        backArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored under the divider line. Picking a type stores it, closes
                // the popup, updates the icon and reloads from the first page with the new filter.
                typePopup.show(dividerLine, selectedType, new ShopAllGoodsTypeAdapter.OnSelectListener() {
                    @Override
                    public void onShopAllGoodsTypeSelect(String typeId) {
                        selectedType = typeId;
                        typePopup.dismiss();
                        updateFilterIcon(selectedType);
                        refreshGoods();
                    }
                });
            }
        });

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        shopId = getIntent().getLongExtra("shopId", 0);
        preview = getIntent().getBooleanExtra("isPre", false);
        String tempShopName = getIntent().getStringExtra("shopName");

        // Preview mode uses a black status bar; normal mode uses the primary color.
        if (preview) {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
        }else {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary), 0);
        }

        if (shopId == 0) {
            ToastUtil.show("未获取到店铺相关信息");
            finish();
        }
        // A missing or empty name falls back to a fixed placeholder title.
        if(StringUtils.isEmpty(tempShopName)){
            tempShopName = "该店铺未取名";
        }

        shopNameText.setText(tempShopName);

        // Both objects must exist before refreshGoods, because the refresh listener calls the
        // presenter.
        goodsPresenter = new ShopAllGoodsPresenter(this);
        typePopup = new ShopGoodsTypePopup(this, shopId);

        refreshGoods();
    }

    /**
     * setRefreshing(true) on SwipeRefreshLayout does not call its OnRefreshListener, so the
     * listener is invoked by hand. Posting to the swipe layout makes both steps run after the view
     * is laid out.
     */
    private void refreshGoods() {
        goodsList.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                goodsList.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }


    /**
     * Each call replaces the whole adapter list with shopGoods. The more-listener stays only while
     * fewer items are shown than the total. For example, 20 of 45 keeps it (threshold 1) and
     * queues a type 2 load two seconds after it fires, while 45 of 45 removes it and hides its
     * progress view.
     */
    @Override
    public void showShopAllGoods(boolean isSuccess, int type, long totalCount, List<ShopAllGoodsBean> shopGoods) {
        goodsList.setRefreshing(false);
        goodsList.setLoadingMore(false);

        goodsAdapter.setDatas(shopGoods);
        goodsAdapter.notifyDataSetChanged();


        allNumText.setText("(" + totalCount + ")");

        if (goodsAdapter.getDatas().size() < totalCount) {
            goodsList.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goodsPresenter.loadShopGoods(2, shopId, selectedType);
                        }
                    }, 2000);
                }
            }, 1);
        } else {
            goodsList.removeMoreListener();
            goodsList.hideMoreProgress();
        }

        // A failed load passes true, so an empty list shows the error state rather than the
        // no-goods state.
        updateEmptyView(isSuccess ? false : true);
    }

    /**
     * Stops all three progress indicators and leaves the current list and empty view as they are.
     */
    @Override
    public void cjpError(int code) {
        goodsList.setRefreshing(false);
        goodsList.setLoadingMore(false);
        goodsList.hideMoreProgress();
    }


    /**
     * Hidden whenever the adapter holds any item. Otherwise state 2 (after an error) offers only
     * reload. State 3 adds an action that returns to the main purchases screen.
     */
    private void updateEmptyView(boolean error) {
        if (goodsAdapter != null && goodsAdapter.getDatas().size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            if (error) {
                emptyView.showState(2, new GoodsOrShopSearchEmptyView.OnEmptyActionListener() {
                    @Override
                    public void onReload() {
                        refreshGoods();
                    }

                    @Override
                    public void onGo() {
                        //do nothing
                    }
                });
            } else {
                emptyView.showState(3, new GoodsOrShopSearchEmptyView.OnEmptyActionListener() {
                    @Override
                    public void onReload() {
                        refreshGoods();
                    }

                    @Override
                    public void onGo() {
                        Intent intent = new Intent(ShopAllGoodsActivity.this, PurchasesMainActivity.class);
                        intent.putExtra("current", 2);
                        // REORDER_TO_FRONT brings an existing PurchasesMainActivity forward
                        // instead of stacking a new one. The "current" extra 2 goes with it, and
                        // this screen then finishes.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
