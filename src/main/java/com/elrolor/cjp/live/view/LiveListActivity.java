/*
 * Shows a paged list of live broadcasts with pull-to-refresh and a live-convention banner, and
 * opens the matching screen for each item according to its status. LiveListPresenter does the
 * loading: loadFirstPage passes it 1, loadMore passes 2, and results come back through
 * onLiveDataLoaded. That callback fills the adapter, refreshes the banner, and installs or removes
 * the load-more listener depending on whether the adapter holds fewer items than the reported
 * total. initData creates the adapter and presenter, then sets up the recycler, then calls reflash
 * for the first load, in that order. cjpError only stops the refresh and load-more indicators, and
 * the other ILiveListView callbacks do nothing here.
 */
package com.elrolor.cjp.live.view;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.live.adapter.LiveListAdapterNew;
import com.elrolor.cjp.live.bean.BaseLiveBean;
import com.elrolor.cjp.live.bean.ChannelInfo;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.live.interfaces.ILiveListView;
import com.elrolor.cjp.live.manager.LiveListPresenter;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NormalEmptyView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_live_list)
public class LiveListActivity extends YellowBaseActivity implements ILiveListView {

    private LiveListAdapterNew mAdapter;

    @Override
    public String getName() {
        return LiveListActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout mTitle;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView super_recycle_view;

    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    @ViewInject(R.id.iv_convention)
    private ImageView iv_convention;

    /**
     * Default banner image and link, shown until a successful load passes its own values through
     * initConversion.
     */
    private String pact_img_ = "http://img.shop.example/live_banner.png";
    private String pact_url_ = "http://www.shop.example//web/live_pact.jsp";

    private LiveListPresenter mLiveListPresenter;

    @Override
    public void initViews() {
    }

    @Override
    public void bindEvents() {


        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_convention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link can become empty after a load returns an empty pact_url, and then a tap
                // does nothing.
                if (StringUtils.isNotEmpty(pact_url_)) {
                    Intent intent = new Intent(LiveListActivity.this, ChaoJPHttpActivity.class);
                    intent.putExtra("type",1);
                    intent.putExtra("name", "shop");
                    intent.putExtra("url",pact_url_);
                    intent.putExtra("title","示例平台直播公约");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Shows the default banner straight away, before any data arrives.
        initConversion(pact_img_,pact_url_);
        mAdapter = new LiveListAdapterNew(this);
        mLiveListPresenter = new LiveListPresenter(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        super_recycle_view.setLayoutManager(manager);
        super_recycle_view.addItemDecoration(new DivItemDecoration(12, false, true));
        // Widens the load-more progress view to the full row width.
        super_recycle_view.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 2000 ms after the pull gesture before requesting the first page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFirstPage();
                    }
                }, 2000);
            }
        };
        super_recycle_view.setRefreshListener(refreshListener);
        // Hides the library's own progress view, so the swipe spinner started in reflash is the
        // loading indicator.
        super_recycle_view.getProgressView().setVisibility(View.GONE);

        // At this point the adapter is still empty, so setAdapter makes the empty view visible
        // until data arrives.
        setAdapter();
        reflash();

        mAdapter.setOnLiveListener(new LiveListAdapterNew.OnLiveListener() {
            @Override
            public void onItecClick(LiveBean item) {
                if (item != null){

                    // Preview opens the detail screen, living opens the audience player, and
                    // replay opens the replay screen. Any other status does nothing.
                    if (item.getStatus_() == BaseLiveBean.STATUS_PRE){
                        Intent intent = new Intent(LiveListActivity.this, LiveDetailActivity.class);
                        intent.putExtra("livebean", item);
                        intent.putExtra("liveId", item.id_);
                        startActivity(intent);
                    }else if (item.getStatus_() == BaseLiveBean.STATUS_LIVING){

                        if (StringUtils.isNotEmpty(item.channle_info_)){
                            // channle_info_ holds JSON. The player needs a non-empty RTMP pull URL
                            // from it, otherwise the user sees a "live does not exist" toast.
                            ChannelInfo channelInfo = (ChannelInfo) new Gson().fromJson(item.channle_info_, new TypeToken<ChannelInfo>() {
                            }.getType());

                            // Not isNotEmpty means the pull URL is empty, so this catches both a
                            // failed parse and a missing URL.
                            if (channelInfo == null || !StringUtils.isNotEmpty(channelInfo.getRtmpPullUrl())) {
                                ToastUtil.show("该直播不存在!");
                                return;
                            }

                            AudienceActivity.start(LiveListActivity.this, item.room_id_, channelInfo.getRtmpPullUrl(), item.id_);
                        }else {
                            ToastUtil.show("该直播不存在!");
                            return;
                        }
                    }else if (item.getStatus_() == BaseLiveBean.STATUS_REPLAY) {
                        //回放
                        LiveReplayActivity.start(LiveListActivity.this, item.room_id_, item.replay_url_, item.id_, false, !item.is_horizontal_);
                    }
                }
            }

            @Override
            public void onSetOrCancleRemind(LiveBean item) {
                // The presenter handles toggling the reminder for this item.
                mLiveListPresenter.setOrCancleTipNew(item);
            }

            @Override
            public void onMorePreLive() {
                Intent intent = new Intent(LiveListActivity.this, PreLiveActivity.class);
                startActivity(intent);
            }
        });
    }

    public void reflash() {
        if (super_recycle_view != null) {
            // Posting to the swipe layout defers the work until the view's message queue runs, so
            // the spinner is switched on for a view that was only just set up.
            super_recycle_view.getSwipeToRefresh().post(new Runnable() {
                @Override
                public void run() {
                    super_recycle_view.setRefreshing(true);
                    loadFirstPage();
                }
            });
        }
    }

    private void setAdapter() {
        if (mAdapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);

        }
        super_recycle_view.setAdapter(mAdapter);
    }

    private void loadFirstPage() {
        mLiveListPresenter.loadLiveData(1);
    }

    private void loadMore() {
        mLiveListPresenter.loadLiveData(2);
    }

    // 记录直播公约的图片和链接，并加载图片
    private void initConversion(String pact_img_, String pact_url_) {
        // Skips the banner update when the activity is finishing, since the load callback can
        // arrive after the user has left.
        if (!this.isFinishing()) {
            this.pact_img_ = pact_img_;
            this.pact_url_ = pact_url_;
            Glide.with(this).load(pact_img_).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.common_bg_goods_default).into(iv_convention);
        }
    }

    @Override
    public void onPreLiveDataLoaded(boolean isSuccess, long total, List<LiveBean> list, String pact_img, String pact_url) {

    }

    @Override
    public void onLiveLivingDataLoaded(boolean isSuccess, long total, List<LiveBean> list, String pact_img, String pact_url) {

    }

    @Override
    public void onLiveDataLoaded(boolean isSuccess, long total, List<LiveBean> list, String pact_img, String pact_url) {
        if (isSuccess) {

            // The empty view shows only when the total is 0 or less and the list is null or empty.
            // Any data hides it.
            if (total <= 0 && (list == null || list.size() <= 0)){
                showNoPreLivingView();
            }else {
                emptyView.setVisibility(View.GONE);
            }

            initConversion(pact_img,pact_url);

            mAdapter.setDatas(list);

            // For example, total 25 with 10 items in the adapter installs the listener, and each
            // request for more loads another page after 2000 ms. Once the item count reaches 25,
            // the listener is removed and the spinner hidden. The 1 passed to setupMoreListener is
            // the library's threshold argument.
            if (mAdapter.getItemCount() < total) {
                super_recycle_view.setupMoreListener(new OnMoreListener() {
                    @Override
                    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMore();
                            }
                        }, 2000);
                    }
                }, 1);
            } else {
                super_recycle_view.removeMoreListener();
                super_recycle_view.hideMoreProgress();
            }
        }else {
            // On failure, the fail view appears only when nothing is displayed. Items already
            // shown stay, and both loading indicators are reset.
            if (mAdapter.getItemCount() == 0){
                showLoadFailView();
            }
            super_recycle_view.hideMoreProgress();
            super_recycle_view.setLoadingMore(false);
        }
    }

    /**
     * The retry button reloads the first page, not the page that failed.
     */
    private void showLoadFailView(){
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showActionButton();
        emptyView.setText("数据加载失败");
        emptyView.setTipImage(R.drawable.common_icon_no_data_wifi);
        emptyView.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        emptyView.setButtonText("重新加载");
    }

    private void showNoPreLiveView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("抱歉，暂时没有直播预告");
        emptyView.setTipImage(R.drawable.live_icon_nothing);
        emptyView.hideActionButton();
    }

    private void showNoPreLivingView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("抱歉，暂时没有相关数据");
        emptyView.setTipImage(R.drawable.live_icon_nothing);
        emptyView.hideActionButton();
    }

    @Override
    public void onLiveDetail(boolean isSuccess, LiveBean liveBean) {

    }

    @Override
    public void onLiveShare(boolean isSuccess, LiveShareBean liveShareBean) {
    }

    @Override
    public void cjpError(int type) {
        // Ignores the error type and only stops both spinners. The list and empty view are left
        // unchanged.
        super_recycle_view.setRefreshing(false);
        super_recycle_view.setLoadingMore(false);
    }
}
