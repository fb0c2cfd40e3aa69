package com.elrolor.cjp.purchases.homepage.view.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.FallbackErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.live.bean.BaseLiveBean;
import com.elrolor.cjp.live.bean.ChannelInfo;
import com.elrolor.cjp.live.view.AudienceActivity;
import com.elrolor.cjp.live.view.LiveDetailActivity;
import com.elrolor.cjp.live.view.LiveListActivity;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.main.helper.NavigationHelper;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view2.FindByImageActivity;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.homepage.adapter.RecycleHomePageAdapter;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeHotGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeLiveBean;
import com.elrolor.cjp.purchases.homepage.interfaces.HomePageView;
import com.elrolor.cjp.purchases.homepage.presenter2.HomePresenter;
import com.elrolor.cjp.purchases.homepage.view.GoodsOrShopSearchActivity;
import com.elrolor.cjp.purchases.homepage.view.TodayNewGoodsActivity;
import com.elrolor.cjp.purchases.homepage.view.VoiceSearchActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.BannerImageView;
import com.elrolor.cjp.purchases.mine.bean.AuditInfoBean;
import com.elrolor.cjp.purchases.mine.view.FavoritesActivity;
import com.elrolor.cjp.purchases.mine.view.MyBookListActivity;
import com.elrolor.cjp.purchases.mine.view.MyMessageListActivity;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 首页
 */
@ContentView(R.layout.layout_fragment_home)
public class HomePageFragment extends BaseFragment implements HomePageView {

    @ViewInject(R.id.ll_search_title)
    private LinearLayout searchTitleLayout;
    @ViewInject(R.id.iv_search)
    private ImageView searchIcon;
    @ViewInject(R.id.tv_search)
    private TextView searchText;
    @ViewInject(R.id.iv_voice_search)
    private ImageView voiceSearchIcon;
    @ViewInject(R.id.srv_hot_goods)
    private SuperRecyclerView hotGoodsList;
    @ViewInject(R.id.tv_unread_message_count)
    private TextView unreadCountView;
    @ViewInject(R.id.fl_message)
    private FrameLayout messageLayout;

    private RecycleHomePageAdapter adapter;
    private HomePresenter presenter;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    //头部栏的颜色变化{@link setTitleBackground}
    private int scrollOffset;//recyclerview的顶部偏移量
    private NavigationHelper bannerClickHandler;
    // 系统通知监听
    private NimMessageManager.SystemNotificationListener systemNotificationListener;
    // IM消息监听
    private NimMessageManager.MessageListener imListener;
    // 初始页码
    private final int initialPage = 1;


    /**
     * Wires the search entries, IM badge listeners, adapter callbacks and list, then triggers the
     * first load.
     */
    @Override
    public void init() {
        bannerClickHandler = new NavigationHelper(getActivity());
        presenter = new HomePresenter(this);
        UserPrefs.getInstance().getString(this.getActivity(), "purchash");

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoodsOrShopSearchActivity.class);
                startActivity(intent);
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoodsOrShopSearchActivity.class);
                startActivity(intent);
            }
        });
        voiceSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VoiceSearchActivity.class);
                startActivity(intent);
            }
        });
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyMessageListActivity.class);
                startActivity(intent);
            }
        });
        imListener = new NimMessageManager.MessageListener() {
            @Override
            public void income(List<IMMessage> messages) {
                fetchUnreadCount();
            }
        };
        // Every incoming IM batch recounts unread messages rather than adding to the badge.
        NimMessageManager.getInstance().addMessageListener(imListener);
        systemNotificationListener = new NimMessageManager.SystemNotificationListener() {
            @Override
            public void income(SystemNotificationBean msg) {
                // Only notifications of type 2 refresh the badge, the same value passed to
                // getUnreadCount.
                if(msg.getType() == 2){
                    fetchUnreadCount();
                }
            }
        };
        NimMessageManager.getInstance().addSystemNotificationListener(systemNotificationListener);


        adapter = new RecycleHomePageAdapter(getActivity(), new RecycleHomePageAdapter.HomePageListener() {
            @Override
            public void onGoodsClick(long goodsId) {
                openGoodsDetail(goodsId);
            }

            @Override
            public void onVideoClick() {
                ((PurchasesMainActivity) getActivity()).showFindGoodsTab();
            }

            @Override
            public void onTodayNewClick() {//更多新品
                Intent intent = new Intent(getActivity(), TodayNewGoodsActivity.class);
                getActivity().startActivity(intent);
            }

            @Override
            public void onBookClick() {//我的厂商
                Intent intent = new Intent(getActivity(), MyBookListActivity.class);
                getActivity().startActivity(intent);
            }

            @Override
            public void onFavClick() {//收藏夹
                Intent intent = new Intent(getActivity(), FavoritesActivity.class);
                getActivity().startActivity(intent);
            }

            @Override
            public void onBannerClick(BannerBean bannerBean) {
                bannerClickHandler.handleBannerClick(bannerBean, 1);
            }

            // Opens the live list.
            @Override
            public void onMoreLiveClick() {
                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                startActivity(intent);
            }

            @Override
            public void onLiveClick(HomeLiveBean bean) {
                if(bean != null){
                    // Status 2 with channel info opens the player directly with the pull URL.
                    // Every other status goes to the detail page.
                    if (bean.getStatus_() == BaseLiveBean.STATUS_LIVING && StringUtils.isNotEmpty(bean.channle_info_)){
                        ChannelInfo info = new Gson().fromJson(
                                bean.channle_info_,
                                new com.google.gson.reflect.TypeToken<ChannelInfo>() {}.getType());
                        // If the JSON has no pull URL, a toast is shown and no player opens.
                        if(info != null && StringUtils.isNotEmpty(info.getRtmpPullUrl())){
                            AudienceActivity.start(getActivity(),bean.room_id_,info.getRtmpPullUrl(), bean.id_);
                        }else{
                            ToastUtil.show("该直播不存在!");
                        }
                    }else{
                        Intent intent = new Intent(getActivity(), LiveDetailActivity.class);
                        intent.putExtra("livebean", bean);
                        intent.putExtra("liveId",bean.id_);
                        startActivity(intent);
                    }
                }else{
                    ToastUtil.show("该直播不存在!");
                }
            }

            @Override
            public void onFindFromImageClick() {
                Intent intent = new Intent(getActivity(), FindByImageActivity.class);
                startActivity(intent);
            }
        });
        // Two-column grid for the hot goods.
        WrapHeightGridLayoutManager manager = new WrapHeightGridLayoutManager(getActivity(), 2);
        hotGoodsList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollOffset is a running sum of dy since creation and is not reset here. Past
                // 180 dp the title turns solid colorPrimary; at or below it, the gradient drawable
                // is used.
                scrollOffset += dy;
                int maxOffset = DisplayUtils.dip2px(getActivity(), 180);
                if (scrollOffset <= maxOffset) {
                    setTitleBackground(false);
                } else {
                    setTitleBackground(true);
                }
            }
        });
        hotGoodsList.setLayoutManager(manager);
        // -1 is MATCH_PARENT, so the load-more progress view spans the full width.
        hotGoodsList.getMoreProgressView().getLayoutParams().width = -1;
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {//等待两秒后刷新
                // Each pull waits 2000 ms before reloading, so repeated pulls queue repeated
                // reloads.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // initialPage is 1, so a refresh always reloads from the first page.
                        presenter.loadData(initialPage);
                        loadAuditStatus();//审核状态
                    }
                }, 2000);
            }
        };
        hotGoodsList.setRefreshListener(refreshListener);
        hotGoodsList.setAdapter(adapter);
        autoRefresh();
    }

    private void loadAuditStatus() {
        ApiClient.getService(ApiService.class).checkBuyerQuality()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<AuditInfoBean>>() {

                    @Override
                    public void call(CJPResult<AuditInfoBean> auditInfoBeanCJPResult) {
                        // Approved only when the call succeeds with status 1 and the record status
                        // is 3. Any other response collapses the adapter.
                        if( auditInfoBeanCJPResult.status==CJPResult.SUCCESS){
                            if(auditInfoBeanCJPResult.data.status_==3){
                                showApprovedState();
                            }else{
                                showUnapprovedState();
                            }
                        }else{
                            showUnapprovedState();
                        }
                    }
                }, new FallbackErrorSubscriber(new ErrorListener() {
                    @Override
                    public void cjpError(int code) {
                        // Of the errors, only code 3 collapses the adapter; other errors leave it
                        // as it was.
                        if(code==3){
                            showUnapprovedState();
                        }
                    }
                }));
    }
    private void fetchUnreadCount(){
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The count is read when the emission runs, on the subscriber's scheduler, and
                // delivered on the main thread.
                subscriber.onNext(NimMessageManager.getInstance().getUnreadCount(2));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    updateUnreadBadge(integer);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
    }
    /**
     * Counts above 99 show as "99", e.g. 150 shows "99". Zero or negative hides the badge.
     */
    private void updateUnreadBadge(int total){
        if(total>0){
            String text;
            if(total> 99){
                text = String.valueOf(99);
            }else{
                text = String.valueOf(total);
            }
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText(text);
        }else{
            unreadCountView.setVisibility(View.GONE);
        }
    }
    /**
     * 用于首页刚进入时，手动触发SwipeRefreshLayout更新数据。
     */
    private void autoRefresh() {
        if (hotGoodsList != null) {
            // Posting waits until the swipe view is attached so the spinner can show.
            // setRefreshing(true) does not call the listener, so onRefresh is invoked by hand.
            hotGoodsList.getSwipeToRefresh().post(new Runnable() {
                @Override
                public void run() {
                    hotGoodsList.setRefreshing(true);
                    refreshListener.onRefresh();
                }
            });
        }
    }

    private void setTitleBackground(boolean scroll) {
        if (scroll) {
            searchTitleLayout.setBackgroundResource(R.color.colorPrimary);
        } else {
            searchTitleLayout.setBackgroundResource(R.drawable.home_title_bg);
        }
    }

    private void openGoodsDetail(long gid) {
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("goodsId", gid);
        getActivity().startActivity(intent);
    }

    @Override
    public void showHomeData(boolean isNewData, List<BannerBean> banners, List<HomeLiveBean> lives, long totalCount, List<HomeHotGoodsBean> goods) {
        // Banners, lives and goods are replaced as a whole, then refresh and load-more indicators
        // are cleared.
        adapter.setBanners(banners, true);
        adapter.setLives(lives);
        adapter.setDatas(goods);
        adapter.notifyDataSetChanged();
        hotGoodsList.setRefreshing(false);
        hotGoodsList.setLoadingMore(false);
        // More items remain, e.g. 20 of 45, so a load-more listener is installed that requests
        // page 2 after 2000 ms.
        if (adapter.getDatas().size() < totalCount) {
            hotGoodsList.setupMoreListener(new com.malinskiy.superrecyclerview.OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadData(2);
                        }
                    }, 2000);
                }
            }, 1);
        } else {
            hotGoodsList.removeMoreListener();
            hotGoodsList.hideMoreProgress();
        }
    }

    @Override
    public void cjpError(int status) {
        hotGoodsList.hideMoreProgress();
        hotGoodsList.setLoadingMore(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // While visible, the banner advances every 6000 ms. Removing first keeps exactly one
            // pending tick; when hidden, rotation stops.
            autoScrollHandler.removeMessages(1);
            autoScrollHandler.sendEmptyMessageDelayed(1, autoScrollInterval);
            fetchUnreadCount();
        } else {
            autoScrollHandler.removeMessages(1);
        }
    }

    private final long autoScrollInterval = 6000;

    private void autoScrollBanner() {
        autoScrollHandler.removeMessages(1);
        // Only the first list child is checked. Once it is no longer the banner, rotation stops
        // until the next visibility change.
        View view = hotGoodsList.getChildAt(0);
        BannerImageView biv = (BannerImageView) view.findViewById(R.id.biv);
        if (biv != null) {
            biv.showNextPage();
            autoScrollHandler.sendEmptyMessageDelayed(1, autoScrollInterval);
        }
    }

    private Handler autoScrollHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case 1:
                    autoScrollBanner();
                    break;
            }
        };
    };


    public void showApprovedState() {
        // No-op until init has created the adapter, since audit results can arrive at any time.
        if(adapter!=null){
            adapter.expand();
        }
    }

    public void showUnapprovedState() {
        if(adapter!=null){
            adapter.collapse();
        }
    }
}
