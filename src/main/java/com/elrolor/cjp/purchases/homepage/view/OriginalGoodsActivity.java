/*
 * Shows a two-column, paged grid of goods for one id taken from the launching Intent, with a share
 * action in the title bar. initData builds the presenter, grid and adapter, then starts a list
 * refresh and a share-info request. The presenter answers through showOriginalGoodsList,
 * showOriginalGoodsShare and cjpError. Both refresh and load-more wait two seconds before calling
 * the presenter, and each list reply decides whether another page may be requested. Tapping an
 * item opens either the group-goods or the plain goods detail screen.
 */
package com.elrolor.cjp.purchases.homepage.view;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.homepage.adapter.OriginalGoodsAdapter;
import com.elrolor.cjp.purchases.homepage.entity.OriginalGoodsShareBean;
import com.elrolor.cjp.purchases.homepage.interfaces.OriginalGoodsShareView;
import com.elrolor.cjp.purchases.homepage.presenter2.OriginalGoodsPresenter;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NormalEmptyView;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ShareDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_original_goods)
public class OriginalGoodsActivity extends YellowBaseActivity implements OriginalGoodsShareView {

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;

    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    private OriginalGoodsAdapter adapter;
    private OriginalGoodsPresenter presenter;
    /**
     * Shared by refreshData and the swipe gesture, so a programmatic refresh and a pull-to-refresh
     * run the same delayed load.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Built on the first share tap and reused for every later tap.
     */
    private ShareDialog shareDialog;
    /**
     * Null until showOriginalGoodsShare delivers a value; every share action in the dialog does
     * nothing while it is null.
     */
    private OriginalGoodsShareBean shareBean;
    /**
     * Read once in initData from the "id" extra, and 0 when that extra is absent; every list and
     * share request uses it.
     */
    private long originalGoodsId;


    @Override
    public String getName() {
        return OriginalGoodsActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        titleBar.setAddViewRes(R.drawable.home_icon_top_share);
    }

    @Override
    public void bindEvents() {
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setOnClickAddition(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created lazily, so the dialog and its listener exist once however often the
                // share icon is tapped.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(OriginalGoodsActivity.this, "分享", 2, new ShareDialog.ShareListener() {
                        @Override
                        public void shareModifyPrice() {
                            //无改价分享
                            ToastUtil.show("请选择商品进行改价分享!");
                        }

                        @Override
                        public void shareCopyLink() {
                            // Each channel checks shareBean because the share info is requested
                            // asynchronously in initData and may not have arrived, or may have
                            // arrived as null.
                            if (shareBean != null)
                                ShareManager.getInstance().copyToClipboard(shareBean.url_);
                        }

                        @Override
                        public void shareWeChat() {
                            if (shareBean != null)
                                ShareManager.getInstance().shareWeChat(shareBean, true);
                        }

                        @Override
                        public void shareWeChatCycle() {
                            if (shareBean != null)
                                ShareManager.getInstance().shareWeChat(shareBean, false);
                        }

                        @Override
                        public void shareQq() {
                            if (shareBean != null)
                                ShareManager.getInstance().shareToQq(shareBean);
                        }

                        @Override
                        public void shareSms() {
                            // The SMS body is the title and URL joined by a single space; the
                            // second argument is passed empty.
                            if (shareBean != null)
                                ShareManager.getInstance().sendSms(shareBean.title_ + " " + shareBean.url_, "");
                        }

                    });
                }
                // The dialog is given recyclerView as the view to show against.
                shareDialog.show(recyclerView);
            }
        });

    }

    @Override
    public void initData() {
        originalGoodsId = getIntent().getLongExtra("id", 0);
        presenter = new OriginalGoodsPresenter(this);

        WrapHeightGridLayoutManager manager = new WrapHeightGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        // Makes the load-more progress view as wide as its parent.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Waits 2000 ms, then loads with argument 1. The spinner started by refreshData or
                // by the swipe stays up until showOriginalGoodsList or cjpError clears it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadOriginalGoods(originalGoodsId, 1);
                    }
                }, 2000);
            }
        };

        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // isDestroyed needs API 17, hence the annotation. The check keeps Glide.with from
            // being called on a destroyed activity, which Glide rejects.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isDestroyed()) {
                    // Image loads pause while the list moves and resume once it settles, so a
                    // fling does not start requests for rows scrolled past.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(OriginalGoodsActivity.this).resumeRequests();
                    } else {
                        Glide.with(OriginalGoodsActivity.this).pauseRequests();
                    }
                }
            }
        });

        adapter = new OriginalGoodsAdapter(this, new OriginalGoodsAdapter.GoodsDetailListener() {
            @Override
            public void goGoodsDetail(GoodsBean bean) {

                // Group goods go through GroupGoodsDetailStartActivity.start with 0 and false;
                // other goods open GoodsDetailActivity with the id under "goodsId".
                if(bean.isGroupGoods()){
                    GroupGoodsDetailStartActivity.start(OriginalGoodsActivity.this, bean.id_, 0, false);
                }else {
                    Intent intent = new Intent(OriginalGoodsActivity.this, GoodsDetailActivity.class );
                    intent.putExtra("goodsId",bean.id_);
                    startActivity(intent);
                }

            }
        });

        recyclerView.setAdapter(adapter);

        // refreshData posts its work to the swipe layout, so the first load starts after this
        // method returns. The presenter, adapter and refreshListener are all assigned before this
        // call, which the posted runnable relies on.
        refreshData();

        // Runs alongside the list load; its reply only fills shareBean.
        presenter.loadShareInfo(originalGoodsId);

    }

    /**
     * The success flag is ignored: the title, banner and goods are applied as given, then both
     * spinners stop.
     */
    @Override
    public void showOriginalGoodsList(boolean success, long total, List<GoodsBean> goods, String title, String bannerUrl) {
        titleBar.setTitle(title);
        adapter.setBannerUrl(bannerUrl);
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);
        adapter.setDatas(goods);
        adapter.notifyDataSetChanged();
        // More pages exist while the adapter holds fewer items than total. With total 45 and 20
        // items held, a load-more listener that requests argument 2 is installed. Once 45 are
        // held, the listener is removed and the footer spinner is hidden. Each reply that still
        // falls short installs the listener again.
        if (adapter.getDatas().size() < total)
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadOriginalGoods(originalGoodsId, 2);
                        }
                    }, 2000);
                }
            }, 1);
        else {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
        // Runs last so it sees the list that was just set.
        updateEmptyView();
    }

    public void refreshData() {
        // The null guard covers a call made before view injection has filled the field.
        if (recyclerView != null)
            recyclerView.getSwipeToRefresh().post(new Runnable() {
                @Override
                public void run() {
                    // Hides the empty view while loading; updateEmptyView decides again when data
                    // returns.
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // setRefreshing(true) only shows the spinner and does not fire the listener,
                    // so onRefresh is called directly to start the load.
                    recyclerView.setRefreshing(true);
                    refreshListener.onRefresh();
                }
            });
    }

    private void updateEmptyView() {
        // The empty view shows when there is no adapter, no list, or a list of size zero.
        if (adapter == null || adapter.getDatas() == null || adapter.getDatas().size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the refresh and load-more spinners but leaves the current items and the empty view as
     * they are.
     */
    @Override
    public void cjpError(int errorCode) {
        if (recyclerView != null) {
            recyclerView.setRefreshing(false);
            recyclerView.setLoadingMore(false);
            recyclerView.hideMoreProgress();
        }
    }


    /**
     * Stores the bean whatever the success flag says, so a failed reply can replace an earlier
     * value.
     */
    @Override
    public void showOriginalGoodsShare(boolean success, OriginalGoodsShareBean shareBean) {
        this.shareBean = shareBean;
    }

}
