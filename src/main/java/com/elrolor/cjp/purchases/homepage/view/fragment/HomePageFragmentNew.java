package com.elrolor.cjp.purchases.homepage.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.live.bean.ChannelInfo;
import com.elrolor.cjp.live.view.AudienceActivity;
import com.elrolor.cjp.live.view.LiveDetailActivity;
import com.elrolor.cjp.live.view.LiveListActivity;
import com.elrolor.cjp.live.view.PreLiveActivity;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.main.helper.NavigationHelper;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.network.TokenValidator;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.view2.FindByImageActivity;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupActivityActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.findgood.view.widget.AddToTakeBookWindow;
import com.elrolor.cjp.purchases.homepage.adapter.ChooseTakeBookAdapter;
import com.elrolor.cjp.purchases.homepage.adapter.HomePageItemDecoration;
import com.elrolor.cjp.purchases.homepage.adapter.HomepageAdapterNew;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.purchases.homepage.entity.BaseTodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeLiveBean;
import com.elrolor.cjp.purchases.homepage.entity.HomePageDataBeanNet;
import com.elrolor.cjp.purchases.homepage.entity.MarketBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopFavoriteBean;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.interfaces.OnHomePageItemClickListener;
import com.elrolor.cjp.purchases.homepage.interfaces.TodayGoodsView;
import com.elrolor.cjp.purchases.homepage.presenter2.TodayGoodsPresenter;
import com.elrolor.cjp.purchases.homepage.view.GoodsImageShareActivity;
import com.elrolor.cjp.purchases.homepage.view.GoodsOrShopSearchActivity;
import com.elrolor.cjp.purchases.homepage.view.OriginalGoodsActivity;
import com.elrolor.cjp.purchases.homepage.view.SampleGoodsCenterActivity;
import com.elrolor.cjp.purchases.homepage.view.SampleRequestActivity;
import com.elrolor.cjp.purchases.homepage.view.ScanActivity;
import com.elrolor.cjp.purchases.homepage.view.TodayNewGoodsActivity;
import com.elrolor.cjp.purchases.homepage.view.VoiceSearchActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.ContentPopupWindow;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.homepage.view.widget.HomepageTodayNewGoodsView;
import com.elrolor.cjp.purchases.mine.bean.AddGoodsToBookBean;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;
import com.elrolor.cjp.purchases.mine.view.AuthenticationActivity;
import com.elrolor.cjp.purchases.mine.view.BookDetailActivity;
import com.elrolor.cjp.purchases.mine.view.FavoritesActivity;
import com.elrolor.cjp.purchases.mine.view.MyBookListActivity;
import com.elrolor.cjp.purchases.mine.view.MyMessageListActivity;
import com.elrolor.cjp.purchases.mine.view.SkimRecordActivity;
import com.elrolor.cjp.purchases.order.view.MineOrderActivity;
import com.elrolor.cjp.purchases.sample.SampleDetailActivity;
import com.elrolor.cjp.purchases.sample.bean.SampleDetailBean;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.elrolor.cjp.utils.KeyboardUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CommonDialog;
import com.elrolor.cjp.widget.SelectDialog;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Purchaser home tab. Views are injected from the layout by xUtils, so they are usable by the time
 * init() runs. Adapter clicks arrive through onItemClick, and the presenter reports back through
 * the TodayGoodsView callbacks.
 */
@ContentView(R.layout.layout_fragment_home)
public class HomePageFragmentNew extends BaseFragment implements OnHomePageItemClickListener, TodayGoodsView {

    @ViewInject(R.id.iv_search)
    private ImageView searchIcon;

    @ViewInject(R.id.tv_search)
    private TextView searchText;

    @ViewInject(R.id.iv_voice_search)
    private ImageView voiceSearchIcon;

    @ViewInject(R.id.srv_hot_goods)
    private SuperRecyclerView hotGoodsList;

    @ViewInject(R.id.tv_unread_message_count)
    private TextView unreadMessageCount;

    @ViewInject(R.id.fl_message)
    private FrameLayout messageContainer;

    @ViewInject(R.id.rl_root)
    private RelativeLayout rootLayout;

    private HomepageAdapterNew adapter;
    private TodayGoodsPresenter presenter;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private int scrollOffset;
    private NavigationHelper bannerJumper;

    private NimMessageManager.SystemNotificationListener systemNotificationListener;
    private NimMessageManager.MessageListener messageListener;


    /**
     * The list the adapter shows. It is set either from the cached copy or from a successful
     * network load, and the callbacks below edit its beans in place before calling
     * notifyDataSetChanged.
     */
    private List<HomePageDataBeanNet> homeDataList;
    private SelectDialog commentMenu;
    private AddToTakeBookWindow takeBookWindow;
    private List<BookListBean> bookList;
    private ChooseTakeBookAdapter chooseTakeBookAdapter;

    private ContentPopupWindow takeBookPopup;

    @Override
    public void init() {
        bannerJumper = new NavigationHelper(getActivity());
        presenter = new TodayGoodsPresenter(this);
        UserPrefs.getInstance().getString(getActivity(), "purchash");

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

        messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotLoggedIn()) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(getActivity(), MyMessageListActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Every incoming IM message re-reads the unread count so the badge on the message button
        // stays current.
        messageListener = new NimMessageManager.MessageListener() {
            @Override
            public void income(List<IMMessage> messages) {
                loadUnreadCount();
            }
        };
        NimMessageManager.getInstance().addMessageListener(messageListener);

        systemNotificationListener = new NimMessageManager.SystemNotificationListener() {
            @Override
            public void income(SystemNotificationBean bean) {
                if (bean.getType() == 2) {
                    loadUnreadCount();
                }
            }
        };
        NimMessageManager.getInstance().addSystemNotificationListener(systemNotificationListener);

        adapter = new HomepageAdapterNew(getActivity(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Adds up the vertical scroll distance. dy is positive when the list scrolls down, so the
        // sum is the distance from the top.
        hotGoodsList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
            }
        });
        hotGoodsList.setLayoutManager(layoutManager);
        // Makes the load-more progress view span the full list width.
        hotGoodsList.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;


        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh waits 2000 ms before loading, so the spinner stays up at least two
                // seconds. The Handler is created on the thread that calls onRefresh, which is the
                // UI thread here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadHomeData();
                    }
                }, 2000);
            }
        };
        hotGoodsList.setRefreshListener(refreshListener);
        hotGoodsList.addItemDecoration(new HomePageItemDecoration(new HomePageItemDecoration.ItemOffsetProvider() {
            @Override
            public int getOffset(int position) {

                // The gap after item "position" is its own bottom space plus the next item's top
                // space. For example, 8 + 12 gives 20. The last item, or any index outside the
                // list, gets 0.
                int offset = 0;
                if (null != homeDataList && homeDataList.size() > position && position < homeDataList.size() - 1 ) {
                    try {
                        offset = homeDataList.get(position).getDown_space_() + homeDataList.get(position + 1).getUs_space_();
                    } catch (Exception e) {
                        e.printStackTrace();
                        offset = 0;
                    }
                }
                return offset;
            }
        }));
        hotGoodsList.setAdapter(adapter);
        // Cached data is shown first so the screen is not empty while the network refresh below
        // runs. The cache is applied only if no data has arrived yet.
        loadCachedHomeData();
        refreshHomeData();
    }

    private void loadUnreadCount() {
        // The unread count is read on the io thread and delivered on the main thread, because
        // showUnreadCount touches views.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int count = NimMessageManager.getInstance().getUnreadCount(2);
                subscriber.onNext(count);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                showUnreadCount(count);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void showUnreadCount(int count) {
        if (count > 0) {
            String text;
            // The badge is capped at two digits. A count of 150 shows "99". Zero or negative hides
            // the badge.
            if (count > 99) {
                text = String.valueOf(99);
            } else {
                text = String.valueOf(count);
            }
            unreadMessageCount.setVisibility(View.VISIBLE);
            unreadMessageCount.setText(text);
        } else {
            unreadMessageCount.setVisibility(View.GONE);
        }
    }

    /**
     * Starts false so the first onStart does not load again. init() already starts a refresh.
     */
    private boolean needRefresh;

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only when coming back after onStop, for example returning from another activity.
        // The flag is then cleared so the next start does not repeat the load.
        if (needRefresh) {
            presenter.loadHomeData();
        }
        needRefresh = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        needRefresh = true;
    }

    private void refreshHomeData() {
        if (null != hotGoodsList) {
            // This is posted to the swipe view so it runs after the view is attached and laid out.
            // setRefreshing(true) does not call the refresh listener, so onRefresh is invoked by
            // hand to start the load.
            hotGoodsList.getSwipeToRefresh().post(new Runnable() {
                @Override
                public void run() {

                    hotGoodsList.setRefreshing(true);
                    refreshListener.onRefresh();
                }
            });
        }
    }

    @Override
    public void cjpError(int errorCode) {
        // Any load error only stops the spinner. Whatever list is on screen, cached or earlier, is
        // kept.
        hotGoodsList.setRefreshing(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment sits in a pager it may stay resumed while hidden, so the badge is also
        // refreshed when the tab becomes visible.
        if (isVisibleToUser) {
            loadUnreadCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUnreadCount();
    }

    @Override
    public boolean onItemClick(int itemId, Object data) {
        // Returns false only when the login dialog was shown for 107–110 or 129. The other
        // login-gated cases (116, 119, 120, 121, 124) break and still return true.
        switch (itemId) {
            case 101:// 轮播图
                if (bannerJumper != null) {
                    bannerJumper.handleBannerClick((BannerBean) data, 1);
                }
                break;
            case 102:
                ((PurchasesMainActivity)getActivity()).showFindGoodsTab();
                break;
            case 103://最近上新商品
                startActivity(new Intent(getActivity(), TodayNewGoodsActivity.class));
                break;
            case 105:
                ((PurchasesMainActivity)getActivity()).showFindGoodsTabAlt();
                break;
            case 106: {//拍照找货
                Intent intent = new Intent(getContext(), FindByImageActivity.class);
                startActivity(intent);
            }
                break;
            case 107:// 我的订单
                if (isNotLoggedIn()) {
                    showLoginDialog();
                    return false;
                } else {
                    MineOrderActivity.start(getContext());
                }
                break;
            case 108:// 足迹
                if (isNotLoggedIn()) {
                    showLoginDialog();
                    return false;
                } else {
                    startActivity(new Intent(getContext(), SkimRecordActivity.class));
                }
                break;
            case 109:// 拿货本列表
                if (isNotLoggedIn()) {
                    showLoginDialog();
                    return false;
                } else {
                    startActivity(new Intent(getContext(), MyBookListActivity.class));
                }
                break;
            case 110:// 我的收藏
                if (isNotLoggedIn()) {
                    showLoginDialog();
                    return false;
                } else {
                    startActivity(new Intent(getContext(), FavoritesActivity.class));
                }
                break;
            case 111: {
                //查看热点事件详情
                long blogId;
                // Anything that is not a Long, null included, leaves blogId at 0. In that case no
                // url extra is sent and the page opens without one.
                try {
                    blogId = (long) data;
                } catch (Exception e) {
                    e.printStackTrace();
                    blogId = 0;
                }
                Intent intent2 = new Intent(getActivity(), ChaoJPHttpActivity.class);
                intent2.putExtra("name", "headline");
                intent2.putExtra("type", 1);
                if (blogId > 0) {
                    intent2.putExtra("url", "http://www.portal.example/blogdetail?id=" + blogId);
                }
                startActivity(intent2);
            }
                break;
            case 112:
                // The channel info arrives as a JSON string. Playback starts only when it parses
                // and has a non-empty pull URL. Otherwise a not-found toast is shown.
                HomeLiveBean hlb = (HomeLiveBean) data;
                if (hlb != null) {
                    ChannelInfo channelInfo = new Gson().fromJson(hlb.channle_info_, new TypeToken<ChannelInfo>() {
                    }.getType());
                    if (channelInfo != null && StringUtils.isNotEmpty(channelInfo.getRtmpPullUrl())) {
                        AudienceActivity.start(getActivity(), hlb.room_id_, channelInfo.getRtmpPullUrl(),hlb.id_);
                    } else {
                        ToastUtil.show("该直播不存在!");
                    }
                } else {
                    ToastUtil.show("该直播不存在!");
                }
                break;
            case 113: {
                Intent intent2 = new Intent(getActivity(), PreLiveActivity.class);
                startActivity(intent2);
            }
                break;
            case 114: {
                Intent intent3 = new Intent(getActivity(), LiveListActivity.class);
                intent3.putExtra("current_type", 0);
                startActivity(intent3);
            }
                break;
            case 115://商品详情
                // data must be a non-null Long here. Unboxing null or another type throws, because
                // this case has no try/catch.
                long goodsId = (long) data;
                if (goodsId <= 0) {
                    ToastUtil.show("商品不存在");
                    break;
                }
                Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                intent.putExtra("goodsId", goodsId);
                startActivity(intent);
                break;
            case 116:
                if (isNotLoggedIn()) {
                    showLoginDialog();
                    break;
                }
                try {
                    TodayGoodsBean bean = (TodayGoodsBean) data;
                    if (bean != null) {
                        presenter.dislikeShop(bean.shop_);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 117: {
                if (isNotLoggedIn()) {
                    showLoginDialog();
                } else {
                    TodayGoodsBean bean = (TodayGoodsBean) data;
                    if (bean != null) {
                        if (bean.is_focus_) {
                            presenter.cancelShopFavorite(bean.shop_, bean);
                        } else {
                            presenter.addShopFavorite(bean.shop_, bean);
                        }
                    }
                }
                break;
            }
            case 118: {
                if (isNotLoggedIn()) {
                    showLoginDialog();
                } else {
                    // bean must not be null, since it is dereferenced straight away. A goods item
                    // with no images cannot be shared.
                    TodayGoodsBean bean = (TodayGoodsBean) data;
                    List<GoodsImageBean> imgBeans = bean.goodsImgList;
                    if (imgBeans != null && imgBeans.size() > 0) {
                        double price = bean.price_;
                        Intent intent1 = new Intent(getContext(), GoodsImageShareActivity.class);
                        intent1.putExtra("price", price);
                        intent1.putExtra("imgsJson", new Gson().toJson(imgBeans));
                        intent1.putExtra("mainUrl", bean.main_img_);
                        intent1.putExtra("goodsName", bean.name_);
                        startActivity(intent1);
                    } else {
                        ToastUtil.showToastDirect("分享失败，该商品没有图片!");
                    }
                }
            }
            break;
            case 119://点赞
                if (isNotLoggedIn()) {
                    showLoginDialog();
                    break;
                }
                try {
                    TodayGoodsBean bean = (TodayGoodsBean) data;
                    if (bean != null) {
                        // Sends the opposite of the current like state. The bean is updated only
                        // when onGoodsLikeResult reports success.
                        if (bean.is_like_) {
                            presenter.toggleGoodsLike(bean.id_, false, bean);
                        } else {
                            presenter.toggleGoodsLike(bean.id_, true, bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 120://添加拿货本
                if (isNotLoggedIn()) {
                    showLoginDialog();
                    break;
                }
                TodayGoodsBean bean1 = (TodayGoodsBean) data;
                if (bean1 != null) {
                    showAddToTakeBookWindow(bean1);
                }
                break;
            //常在市场：收藏
            case 121: {
                if (isNotLoggedIn()) {
                    showLoginDialog();
                    break;
                }
                MarketBean.HomeShopListBean homeShopListBean = (MarketBean.HomeShopListBean) data;

                // The request is picked from the current favourite flag. The flag itself changes
                // only in the shop-bean result callbacks below.
                if (homeShopListBean.isFavorite()) {
                    presenter.cancelShopFavorite(homeShopListBean.getId_(), homeShopListBean);
                } else {
                    presenter.addShopFavorite(homeShopListBean.getId_(), homeShopListBean);
                }
            }
            break;
            //常在市场：进入店铺
            case 122: {
                long shopId = (long) data;
                if (shopId > 0) {
                    Intent intent1 = new Intent(context, ShopActivity.class);
                    intent1.putExtra("shopId", shopId);
                    startActivity(intent1);
                } else {
                    ToastUtil.show("店铺不存在");
                }
            }
            break;
            case 123://今日原创
                long id1 = (long) data;
                Intent intent1 = new Intent(getContext(), OriginalGoodsActivity.class);
                intent1.putExtra("id", id1);
                startActivity(intent1);
                break;
            //首页精选商品：留言
            case 124:
                if (isNotLoggedIn()) {
                    showLoginDialog();
                    break;
                }
                final HomepageTodayNewGoodsView.GoodsCommentTarget target = (HomepageTodayNewGoodsView.GoodsCommentTarget) data;
                // No comment in the target means a new comment on the goods. Someone else's
                // comment gets a reply addressed to that user. The user's own comment opens the
                // copy/delete menu instead.
                if (target.comment == null) {//评论商品
                    showCommentInput(new CommonDialog.ResultCallback() {
                        @Override
                        public void after(String s) {
                            presenter.addGoodsComment(target.goods, s, null);
                        }
                    });
                } else if (target.comment.user_ != UserPrefs.getInstance().getUserId()) {//回复评论
                    showCommentInput(new CommonDialog.ResultCallback() {
                        @Override
                        public void after(String s) {
                            presenter.addGoodsComment(target.goods, s, target.comment.user_);
                        }
                    });
                } else {
                    showCommentMenu(target.goods, target.comment);
                }
                break;

            case 127:
                Intent intent4 = new Intent(context, ChaoJPHttpActivity.class);
                intent4.putExtra("type", 1);
                intent4.putExtra("name", "shop");
                intent4.putExtra("url", (String) data);
                intent4.putExtra("title", "");
                startActivity(intent4);

                break;

            case 128:
                try {
                    // A non-null Long is forwarded on the RxBus as event 132. Null switches to the
                    // market tab. A wrong type is caught and the click is ignored.
                    if (data != null) {
                        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.CHANGE_PAGE_TO_MARKET, (Long) data));
                    } else {
                        ((PurchasesMainActivity)getActivity()).showMarketTab();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 129://点击消息按钮
                if (isNotLoggedIn()) {
                    showLoginDialog();
                    return false;
                } else {
                    Intent intent3 = new Intent(getContext(), MyMessageListActivity.class);
                    startActivity(intent3);
                }
                break;
            case 130: {
                Intent intent2 = new Intent(getContext(), ScanActivity.class);
                startActivity(intent2);
            }
                break;
            case 131://点击语音搜索按钮
                Intent intent5 = new Intent(getContext(), VoiceSearchActivity.class);
                startActivity(intent5);
                break;
            case 132:
                HomeLiveBean bean = (HomeLiveBean) data;
                if (bean != null) {
                    Intent intent11 = new Intent(getActivity(), LiveDetailActivity.class);
                    intent11.putExtra("livebean", bean);
                    intent11.putExtra("liveId", bean.id_);
                    startActivity(intent11);
                } else {
                    ToastUtil.show("该直播不存在!");
                }
                break;
            case 133:// 直播轮播图
                if (bannerJumper != null) {
                    bannerJumper.handleBannerClick((BannerBean) data, 4);
                }
                break;
            case 134:// 兜团好货
                long groupGoodsId = (long) data;
                GroupGoodsDetailStartActivity.start(getContext(), groupGoodsId, 0, false);
                break;
            case 135:// 兜团活动
                Intent startGroup2 = new Intent(getContext(), GroupActivityActivity.class);
                startActivity(startGroup2);
                break;
            case 136:// 兜团好货商品详情
                try {
                    long goodsId2 = (long) data;
                    GroupGoodsDetailStartActivity.start(getContext(), goodsId2, 0, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 137:// 样品详情
                try {
                    long sampleId = (long) data;
                    SampleDetailActivity.start(getContext(), sampleId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 138:// 样品中心
                startActivity(new Intent(getContext(), SampleGoodsCenterActivity.class));
                break;
            case 139:// 提交样品需求
                SampleDetailBean sampleBean = (SampleDetailBean) data;
                // getSelectShop() must be non-null, because its name and header image are read
                // directly.
                SampleRequestActivity.start(getContext(), sampleBean.getId_(), sampleBean.isIs_subscribe_(),
                        sampleBean.getShop_(), sampleBean.getSelectShop().name_, sampleBean.getSelectShop().header_img_);
                break;
        }
        return true;
    }

    /**
     * Each call builds a new window. The add itself starts with presenter.loadBookList, whose book
     * list comes back through showBookList.
     */
    public void showAddToTakeBookWindow(TodayGoodsBean goods) {
        takeBookWindow = new AddToTakeBookWindow(getActivity(), new AddToTakeBookWindow.TakeBookListener() {
            @Override
            public void onTakeBook(GoodsDetailBean bean) {
            }

            @Override
            public void onTakeBook(BaseTodayGoodsBean bean) {
                // If a token is stored and buyer quality is not 2, the auth prompt is shown
                // instead of adding.
                if (StringUtils.isNotEmpty(UserPrefs.getInstance().getToken()) && UserPrefs.getInstance().getBuyerQuality() != 2) {
                    showAuthDialog();
                } else {
                    if (bean != null) {
                        // Starts a fresh book list before the presenter fetches page 1. Later
                        // pages are appended to it in showBookList.
                        bookList = new ArrayList<>();
                        presenter.loadBookList(1, true, (TodayGoodsBean) bean);
                    }
                }
            }

            @Override
            public void onBuyNow(GoodsDetailBean bean) {
            }
        });

        // Format position is 1 for buyer quality 2 and 0 otherwise.
        takeBookWindow.setDisplayMode(UserPrefs.getInstance().getBuyerQuality() == 2 ? 1 : 0);
        takeBookWindow.showTodayGoods(rootLayout, goods);
    }

    public void showAuthDialog() {
        View authView = View.inflate(getContext(), R.layout.view_not_identity, null);
        DialogManager.getInstance().createBuilder(getActivity())
                .setMessageView(authView)
                .setLeftText("稍后提醒")
                .setRightText("马上认证")
                .setLeftTextColor(R.color.color_primary_99)
                .setRightTextColor(R.color.color_primary_33)
                .setCancelable(true)
                .setTitle("认证提示")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button opens authentication. Both buttons close the
                        // dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void showCommentMenu(final TodayGoodsBean goods, final GoodsComentBean comment) {
        if (goods == null || comment == null) {
            return;
        }
        // Dismisses any open menu so only one comment menu exists at a time.
        if (commentMenu != null && commentMenu.isShowing()) {
            commentMenu.dismiss();
        }
        List<String> items = new ArrayList<>();
        items.add("复制评论");
        items.add("删除评论");

        commentMenu = new SelectDialog.SelectDialogBuilder(getActivity())
                .setItems(items).setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        commentMenu.dismiss();
                        // Item 0 copies the comment text to the clipboard. Any other position
                        // deletes the comment.
                        if (position == 0) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(comment.content_);
                        } else {
                            presenter.deleteGoodsComment(goods, comment);
                        }
                    }
                })
                .create();

        commentMenu.show();
    }

    private void showCommentInput(final CommonDialog.ResultCallback callback) {
        View input = View.inflate(getContext(), R.layout.view_edittext_input, null);
        final ElroLorEditText edit = (ElroLorEditText) input.findViewById(R.id.edt_input);
        edit.setHint("请输入评论内容");
        DialogManager.getInstance().createBuilder(getActivity())
                .setMessageView(input)
                .setLeftText("取消")
                .setRightText("确定")
                .setCancelable(true)
                .setTitle("评论")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input that is empty after trimming keeps the dialog open and shows a
                        // toast. Valid input is passed to the callback untrimmed, then the
                        // keyboard is hidden before the dialog closes.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            String value = edit.getTextString();
                            if (!StringUtils.isEmpty((CharSequence) value.trim())) {
                                if (callback != null) {
                                    callback.after(edit.getTextString());
                                }
                                KeyboardUtils.hideKeyboard(getContext(), edit);
                                dialog.dismiss();
                            } else {
                                ToastUtil.show("请输入内容");
                            }
                        } else {
                            KeyboardUtils.hideKeyboard(getContext(), edit);
                            dialog.dismiss();
                        }
                    }
                })
                .create().show();
    }

    @Override
    public void showHomePageData(boolean success, final List<HomePageDataBeanNet> list) {
        // A failed load leaves the current list and the cache untouched. The adapter receives the
        // same list reference that the later callbacks edit.
        if (success) {
            homeDataList = list;
            if (null != adapter) {
                adapter.updateData(homeDataList);
            }
            cacheHomeData(homeDataList);
        }
    }

    private void cacheHomeData(final List<HomePageDataBeanNet> list) {
        // Null or empty results are not written, so the last non-empty cache survives an empty
        // response.
        if (null != list && list.size() > 0) {
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    // Gson serialisation and the preference write run on the io thread. Errors are
                    // ignored, and the screen does not depend on the cache write.
                    String json = new Gson().toJson(list);
                    UserPrefs.getInstance().saveString(ElroLorApplication.getInstance(), "purchase_home_data", json);
                    subscriber.onNext(true);
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
        }
    }

    private void loadCachedHomeData() {
        Observable.create(new Observable.OnSubscribe<List<HomePageDataBeanNet>>() {
            @Override
            public void call(Subscriber<? super List<HomePageDataBeanNet>> subscriber) {
                String jsonData = UserPrefs.getInstance().getString(ElroLorApplication.getInstance(), "purchase_home_data");

                List<HomePageDataBeanNet> list = null;
                // A missing or empty cache entry leaves the list null, and nothing is shown from
                // cache.
                if (StringUtils.isNotEmpty(jsonData)) {
                    list = new Gson().fromJson(jsonData, new TypeToken<List<HomePageDataBeanNet>>() {}.getType());
                }
                subscriber.onNext(list);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<HomePageDataBeanNet>>() {
            @Override
            public void call(List<HomePageDataBeanNet> list) {
                // The cache is applied only while no data is loaded. A network result that arrived
                // first is never replaced by older cached data.
                if (null != list && list.size() > 0
                        && (null == homeDataList || homeDataList.size() == 0)) {
                    homeDataList = list;
                    adapter.updateData(homeDataList);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    @Override
    public void onGoodsUnfavoriteResult(boolean success, ShopFavoriteBean bean, String msg, TodayGoodsBean goods) {
        if (success) {
            updateShopFocus(goods.shop_, false);
        } else {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void onGoodsFavoriteResult(boolean success, ShopFavoriteBean bean, String msg, TodayGoodsBean goods) {
        if (success) {
            updateShopFocus(goods.shop_, true);
        } else {
            ToastUtil.show(msg);
        }
    }

    /**
     * Updates every today-goods item of that shop in the type 5 sections, because one shop can
     * appear on several items. The adapter is notified even when no list is loaded.
     */
    private void updateShopFocus(long shopId, boolean focus) {
        if (homeDataList != null && homeDataList.size() > 0) {
            for (HomePageDataBeanNet bn : homeDataList) {
                if (bn.getType_() == 5 && bn.getLatelyGoodsByHome() != null
                        && bn.getLatelyGoodsByHome().getLatelyGoodsList() != null 
                        && bn.getLatelyGoodsByHome().getLatelyGoodsList().size() > 0) {
                    for (TodayGoodsBean bean : bn.getLatelyGoodsByHome().getLatelyGoodsList()) {
                        if (bean.shop_ == shopId) {
                            bean.is_focus_ = focus;
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * These overloads handle favourites clicked on market shop beans (case 121). The goods-based
     * overloads above update every item of the shop.
     */
    @Override
    public void onShopUnfavoriteResult(boolean success, ShopFavoriteBean bean, String msg, MarketBean.HomeShopListBean shopBean) {
        if (success) {
            shopBean.setFavorite(false);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void onShopFavoriteResult(boolean success, ShopFavoriteBean bean, String msg, MarketBean.HomeShopListBean shopBean) {
        if (success) {
            shopBean.setFavorite(true);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void onShopDisliked(boolean success, String msg) {
        if (success) {
            // A successful dislike reloads today's goods, which returns through showTodayGoods.
            presenter.loadTodayGoods();
        } else {
            ToastUtil.show("请稍后重试");
        }
    }

    @Override
    public void showTodayGoods(List<TodayGoodsBean> goods) {
        if (homeDataList != null && homeDataList.size() > 0) {
            for (int i = 0; i < homeDataList.size(); i++) {
                // Type 5 sections receive the newly loaded goods list.
                if (homeDataList.get(i).getType_() == 5) {//最近上新
                    if (goods != null && goods.size() != 0) {
                        homeDataList.get(i).setTodayNewGoods(goods);
                    } else {
                        homeDataList.remove(i);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGoodsLikeResult(boolean success, TodayGoodsBean goods, String msg, boolean like) {
        if (success) {
            // The bean changes only on success. The adapter is refreshed either way, so the view
            // re-reads the current state.
            goods.is_like_ = like;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentResult(boolean success, TodayGoodsBean goods, GoodsComentBean comment, String msg) {
        if (success) {
            // The comment list is created on first use. A new comment is appended at the end.
            if (goods.goodsCommentList == null) {
                goods.goodsCommentList = new ArrayList<>();
            }
            goods.goodsCommentList.add(comment);
        } else {
            ToastUtil.show(msg);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentDeleteResult(boolean success, TodayGoodsBean goods, GoodsComentBean comment, String msg) {
        if (success) {
            if (goods.goodsCommentList != null && goods.goodsCommentList.size() > 0) {
                for (GoodsComentBean bean : goods.goodsCommentList) {
                    // Matches by id_, not by object identity, because the result may carry a
                    // different bean instance. The break is required. Removing inside a for-each
                    // and then iterating again would throw ConcurrentModificationException.
                    if (bean.id_ == comment.id_) {
                        goods.goodsCommentList.remove(bean);
                        break;
                    }
                }
            }
        } else {
            ToastUtil.show(msg);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddGoodsToBookResult(boolean success, List<AddGoodsToBookBean> goodsList, long bookId, String bookName) {
        if (success) {
            showAddBookSuccessDialog("加入拿货簿", bookId, bookName);
        } else {
            showAddBookFailedDialog("加入拿货簿", goodsList, bookId, bookName);
        }
    }

    @Override
    public void showBookList(int pageNo, List<BookListBean> books, boolean showWindow, TodayGoodsBean goods) {
        // Page 1 replaces the book list. With exactly one book the goods go straight into it and
        // no chooser is shown. Later pages are appended.
        if (pageNo == 1) {
            this.bookList = books;
            if (this.bookList != null && this.bookList.size() == 1) { //如果只有一个拿货簿，则直接拿货
                presenter.addGoodsToBook(books.get(0).getId_(), goods.id_, goods.shop_, goods.productList, books.get(0).getName_());
                return;
            }
        } else {
            this.bookList.addAll(books);
        }

        if (showWindow) {
            showChooseBookWindow(this.bookList, goods);
        } else if (null != chooseTakeBookAdapter) {
            // When the chooser is already open, it receives the full book list loaded so far.
            chooseTakeBookAdapter.setDatas(this.bookList);
            chooseTakeBookAdapter.notifyDataSetChanged();
        }
    }

    private void showChooseBookWindow(List<BookListBean> books, final TodayGoodsBean goods) {
        // Any open chooser is closed first, so a new one never stacks on top of an old one.
        if (takeBookPopup != null && takeBookPopup.isShowing()) {
            takeBookPopup.dismiss();
        }
        View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.view_choose_take_book_window, null);
        RelativeLayout close = (RelativeLayout) menuView.findViewById(R.id.rl_close);
        SuperRecyclerView srv = (SuperRecyclerView) menuView.findViewById(R.id.srv_take_books);
        Button confirm = (Button) menuView.findViewById(R.id.btn_sure_add);

        srv.setLayoutManager(new LinearLayoutManager(getActivity()));
        srv.addItemDecoration(new DivItemDecoration(2, true));

        takeBookPopup = new ContentPopupWindow(getActivity()).withContentView(menuView);
        chooseTakeBookAdapter = new ChooseTakeBookAdapter(getActivity());
        chooseTakeBookAdapter.setDatas(books);
        chooseTakeBookAdapter.notifyDataSetChanged();
        srv.setAdapter(chooseTakeBookAdapter);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeBookPopup.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first selected book is used, even if the adapter returns several.
                List<BookListBean> chooseBooks = chooseTakeBookAdapter.getSelectedBooks();
                if (null == chooseBooks || chooseBooks.size() == 0) {
                    ToastUtil.show("请选择一个拿货簿");
                    return;
                }

                presenter.addGoodsToBook(chooseBooks.get(0).getId_(), goods.id_, goods.shop_,
                        goods.productList, chooseBooks.get(0).getName_());
                takeBookPopup.dismiss();
            }
        });

        takeBookPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 成功加入拿货簿弹窗
     */
    private void showAddBookSuccessDialog(String title, final long bookId, final String bookName) {
        View successView = View.inflate(getActivity(), R.layout.view_add_take_book_success, null);
        DialogManager.getInstance().createBuilder(getActivity())
                .setMessageView(successView)
                .setLeftText("继续逛")
                .setRightText("去拿货簿看看")
                .setLeftTextColor(R.color.color_primary_99)
                .setCancelable(true).setTitle(title)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(getContext(), BookDetailActivity.class);
                            intent.putExtra("id", bookId);
                            intent.putExtra("name", bookName);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 加入拿货簿失败弹窗
     */
    private void showAddBookFailedDialog(String title, final List<AddGoodsToBookBean> goodsList, final long bookId, final String bookName) {
        View successView = View.inflate(getActivity(), R.layout.view_add_take_book_failed, null);
        DialogManager.getInstance().createBuilder(getActivity())
                .setMessageView(successView)
                .setLeftText("知道了")
                .setRightText("重新添加")
                .setLeftTextColor(R.color.color_primary_99)
                .setCancelable(true).setTitle(title)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Retrying resends the goods list that was returned with the failed
                            // result, to the same book.
                            presenter.addBookGoods(goodsList, bookId, bookName);
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * An expired token counts as not logged in. Every login-gated action checks this first.
     */
    private boolean isNotLoggedIn() {
        return TokenValidator.isTokenExpired(UserPrefs.getInstance().getToken());
    }

    private void showLoginDialog() {
        DialogManager.getInstance().createBuilder(getActivity())
                .setTitle("提示")
                .setCancelable(true)
                .setMessage((CharSequence) "您需要先登录再使用该功能，是否登录？")
                .setLeftText("稍后登录")
                .setRightText("立即登录")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(getContext(), LoginPhoneActivity.class);
                            // REORDER_TO_FRONT brings an existing login screen forward instead of
                            // stacking a second instance.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }
                    }
                })
                .create().show();
    }
}
