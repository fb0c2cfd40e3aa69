/*
 * Shows a paged list of upcoming live sessions, each opening a detail screen or toggling a
 * reminder. initViews creates the presenter and adapter, and bindEvents, which uses that adapter,
 * then attaches the item and back-button listeners. initData asks the presenter for data with
 * argument 1, and load-more requests pass 2. Each result comes back through onPreLiveDataLoaded,
 * which fills the adapter, switches the empty view and adds or removes the bottom-of-list
 * load-more listener.
 */
package com.elrolor.cjp.live.view;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.SuperItemDecoration;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.live.adapter.PreLiveListAdapter;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.live.interfaces.ILiveListView;
import com.elrolor.cjp.live.manager.LiveListPresenter;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;
import com.elrolor.cjp.widget.NormalEmptyView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_pre_live)
public class PreLiveActivity extends YellowBaseActivity implements ILiveListView {
    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout mTitle;

    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView super_recycle_view;
    private PreLiveListAdapter mAdapter;
    private LiveListPresenter mLiveListPresenter;

    @Override
    public String getName() {
        return PreLiveActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // The presenter receives this activity as its ILiveListView, so its results return through
        // the on…Loaded callbacks below.
        mLiveListPresenter=new LiveListPresenter(this);
        mAdapter=new PreLiveListAdapter(this);
        super_recycle_view.setAdapter(mAdapter);
        super_recycle_view.addItemDecoration(new SuperItemDecoration.Builder().spacing(12).orientation(2).build());
        super_recycle_view.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void bindEvents() {
        mAdapter.setOnLiveListener(new PreLiveListAdapter.OnLiveListener() {
            @Override
            public void onItecClick(LiveBean bean) {
                // The detail screen gets both the whole bean under "livebean" and its id_ under
                // "liveId".
                Intent intent=new Intent(PreLiveActivity.this,LiveDetailActivity.class);
                intent.putExtra("livebean",bean);
                intent.putExtra("liveId",bean.id_);
                startActivity(intent);
            }

            @Override
            public void onSetOrCancleRemind(LiveBean bean) {
                 // The presenter decides whether to set or cancel the reminder from the bean it is
                 // given.
                 mLiveListPresenter.setOrCancleTip(bean);
            }
        });
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The first request is issued with argument 1, and the retry button in showLoadFailView
        // issues the same request.
        mLiveListPresenter.loadPreLiveData(1);
    }

    @Override
    public void cjpError(int errorCode) {

    }

    @Override
    public void onLiveDataLoaded(boolean success, long total_count_, List<LiveBean> item_list_, String location, String tip) {

    }

    @Override
    public void onLiveLivingDataLoaded(boolean success, long total_count_, List<LiveBean> item_list_, String location, String tip) {

    }

    @Override
    public void onPreLiveDataLoaded(boolean success, long total_count_, List<LiveBean> item_list_, String location, String tip) {
        // A zero total only shows the empty message; the adapter is still given item_list_ so the
        // list matches the server state.
        if(success){
            if(total_count_>0){
                emptyView.setVisibility(View.GONE);
            }else {
                showNoPreLiveView();
            }
            mAdapter.setDatas(item_list_);
            // The listener stays installed while the adapter holds fewer rows than the server
            // total: with total_count_ 25 and 10 rows it is set up, and once the count reaches 25
            // it is removed and the spinner hidden.
            if (mAdapter.getItemCount()<total_count_) {
                //还有未加载的数据，滑到底部后延时加载下一页
                super_recycle_view.setupMoreListener(new OnMoreListener() {
                    @Override
                    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                        // The Handler is created on the UI thread inside the callback, so loadMore
                        // runs on that thread 2000 ms after the list reaches the bottom.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                loadMore();
                            }
                        },2000);

                    }
                }, 1);
            } else {
                super_recycle_view.removeMoreListener();
                super_recycle_view.hideMoreProgress();
            }
        }else {
            // When a request fails, rows already shown stay on screen, and the failure view with
            // its retry button appears only if nothing was loaded yet.
            if(mAdapter.getItemCount()==0) {
                showLoadFailView();
            }
            super_recycle_view.hideMoreProgress();
            // Clearing the loading-more flag lets the list ask for more again on the next scroll
            // to the bottom.
            super_recycle_view.setLoadingMore(false);
        }
    }

    private void showNoPreLiveView(){
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("\u62b1\u6b49\uff0c\u6682\u65f6\u6ca1\u6709\u76f4\u64ad\u9884\u544a");
        emptyView.setTipImage(R.drawable.live_icon_nothing);
        emptyView.hideActionButton();
    }

    private void showLoadFailView(){
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showActionButton();
        emptyView.setText("\u6570\u636e\u52a0\u8f7d\u5931\u8d25");
        emptyView.setTipImage(R.drawable.common_icon_no_data_wifi);
        emptyView.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveListPresenter.loadPreLiveData(1);
            }
        });
        emptyView.setButtonText("\u91cd\u65b0\u52a0\u8f7d");
    }

    private void loadMore(){
        mLiveListPresenter.loadPreLiveData(2);

    }

    @Override
    public void onLiveDetail(boolean success, LiveBean item_) {

    }

    @Override
    public void onLiveShare(boolean success, LiveShareBean shareBean) {

    }
}
