/*
 * Lists the signed-in user's past live broadcasts page by page and opens the replay player when a
 * finished item with a replay URL is tapped. Loading goes through LiveReplayListPresenter, which
 * answers through getMyLiveSuccess, getMyLiveFail or cjpError. currentPage is the shared state:
 * the first load, pull-to-refresh and a successful certification return reset it to 1, and
 * loadMore increments it. The response's real-shop value chooses between showing the list and a
 * panel explaining why live is unavailable. From that panel an uncertified user can open the store
 * certification screen, and a successful return reloads the list.
 */
package com.elrolor.cjp.live.view;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.SuperItemDecoration;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.live.adapter.LiveReplayListAdapter;
import com.elrolor.cjp.live.bean.BaseLiveBean;
import com.elrolor.cjp.live.bean.GetLiveListResult;
import com.elrolor.cjp.live.bean.LiveForecastBean;
import com.elrolor.cjp.live.interfaces.ILiveReplayListView;
import com.elrolor.cjp.live.manager.LiveReplayListPresenter;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.shop.view.StoreEntityActivity;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NormalEmptyView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_live_replay_list)
public class LiveReplayListActivity extends BlackBaseActivity implements ILiveReplayListView {

    /**
     * Request code for the store certification screen; a RESULT_OK return with it reloads the
     * first page.
     */
    private static final int REQUEST_ENTITY_AUTHOR = 1;

    @ViewInject(R.id.title)
    private TitlePanelLayout mTitle;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView super_recycle_view;

    @ViewInject(R.id.nev_empty)
    private NormalEmptyView mEmptyView;

    /* 如果不能直播时的布局 */
    @ViewInject(R.id.rl_can_not_live)
    private RelativeLayout mLayoutCanNotLive;

    /* 提示不能直播文字布局 */
    @ViewInject(R.id.tv_live_forbidden)
    private TextView mTextViewForbidenTip;

    /* 去认证logo */
    @ViewInject(R.id.tv_goto_certificate)
    private TextView mTextViewGotoCertificate;

    /**
     * 1-based number of the last page requested; stepped back when a later page fails.
     */
    private int currentPage;

    /**
     * Items gathered across pages: replaced by page 1 and appended to by later pages.
     */
    private List<LiveForecastBean> mDatas;

    private LiveReplayListAdapter mAdapter;

    private LiveReplayListPresenter mPresenter;

    @Override
    public String getName() {
        return LiveReplayListActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // The presenter gets this view, so its results come back through the ILiveReplayListView
        // callbacks.
        mPresenter = new LiveReplayListPresenter(this);
        mAdapter = new LiveReplayListAdapter(this);
        super_recycle_view.setAdapter(mAdapter);
        super_recycle_view.addItemDecoration(new SuperItemDecoration.Builder()
                .spacing(12)
                .orientation(2)
                .build());
        super_recycle_view.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void bindEvents() {
        mAdapter.setOnLiveListener(new LiveReplayListAdapter.OnLiveListener() {
            @Override
            public void onItecClick(LiveForecastBean item) {
                // Only items in replay status with a non-empty replay URL open the player, and
                // other taps are ignored; the supplier flag is always true from this list, and the
                // item's erect flag chooses portrait.
                if (item.getStatus_() == BaseLiveBean.STATUS_REPLAY && StringUtils.isNotEmpty(item.getReplay_url_())){
                    LiveReplayActivity.start(LiveReplayListActivity.this,
                            item.getRoom_id_(),
                            item.getReplay_url_(),
                            item.getId_(),
                            true,
                            item.is_erect_());
                }
            }
        });
        super_recycle_view.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from the first page, whose result replaces mDatas.
                currentPage = 1;
                mPresenter.getAnchorLiveReplayList(UserPrefs.getInstance().getUserId(), currentPage);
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
        currentPage = 1;
        mPresenter.getAnchorLiveReplayList(UserPrefs.getInstance().getUserId(), currentPage);
    }

    @Override
    public void finishThis() {

    }

    @Override
    public LiveReplayListActivity getContext() {
        return this;
    }

    /**
     * Stops both spinners so a failed load does not leave them spinning.
     */
    @Override
    public void cjpError(int status) {
        super_recycle_view.setRefreshing(false);
        // Shares getMyLiveFail's handling, so the page counter is stepped back as for any other
        // failure.
        getMyLiveFail(status, null);
    }

    private void loadMore() {
        // Incremented before the request, so getMyLiveSuccess sees a page above 1 and appends.
        currentPage++;
        mPresenter.getAnchorLiveReplayList(UserPrefs.getInstance().getUserId(), currentPage);
    }

    @Override
    public void getMyLiveSuccess(GetLiveListResult result) {
        if (result != null) {
            // A value of 2 shows the list, or the empty view when the total is zero; 1 shows the
            // in-progress notice; any other value shows the panel with a certification button.
            if (result.get_real_shop_() == 2) {
                if (result.getTotalResult() == 0) {
                    showDataView(true);
                } else {
                    showDataView(false);
                    // Page 1 replaces the list; later pages append, or assign when nothing was
                    // loaded before.
                    if (currentPage == 1) {
                        mDatas = result.getPdList();
                    } else {
                        if (mDatas != null)
                            mDatas.addAll(result.getPdList());
                        else
                            mDatas = result.getPdList();
                    }
                    mAdapter.setDatas(mDatas);
                }
            } else if (result.get_real_shop_() == 1) {
                showCanNotLiveView(1);
            } else {
                showCanNotLiveView(0);
            }
        }
        // Load-more stays enabled while fewer items are shown than the server's total; 10 shown of
        // 25 keeps the listener, 25 of 25 removes it and hides its progress.
        if (mAdapter.getItemCount() < result.getTotalResult()) {
            super_recycle_view.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    // The next page is requested two seconds after the end of the list is reached.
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
    }

    @Override
    public void getMyLiveFail(int status_, String message) {
        // A failed later page is asked for again at the next scroll to the end.
        if (currentPage > 1) {
            currentPage--;
        }
        // The load-more footer is hidden on every failure, first page included.
        super_recycle_view.hideMoreProgress();
        super_recycle_view.setLoadingMore(false);
    }

    private void showDataView(boolean err) {
        // err true means an empty result and shows the empty view; both branches hide the
        // can't-live panel.
        if (err) {
            mLayoutCanNotLive.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mLayoutCanNotLive.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void showCanNotLiveView(int shopStatus) {

        // The panel takes the empty view's place; the list itself is not hidden here.
        mLayoutCanNotLive.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        // Status 0 adds a certification button that fetches store details before opening the form;
        // status 1 shows only a notice; other values show a contact notice.
        if (shopStatus == 0) {
            mTextViewForbidenTip.setText("您还没有通过实体店认证，认证通过后，\n" +
                    "有机会抢先体验超级直播功能");
            mTextViewGotoCertificate.setText("去认证");
            mTextViewGotoCertificate.setVisibility(View.VISIBLE);

            mTextViewGotoCertificate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gainStoreMainInfo();
                }
            });
        } else if (shopStatus == 1){
            mTextViewForbidenTip.setText("您的店铺正在进行认证，暂时不可以直播哦~");
            mTextViewGotoCertificate.setVisibility(View.GONE);
        } else {
            mTextViewForbidenTip.setText("想开通超级直播功能？\n快去联系超级小二吧\n000-0000-0000");
            mTextViewGotoCertificate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from certification reloads, starting from page 1, so the list
        // reflects the shop's new state.
        if(requestCode == REQUEST_ENTITY_AUTHOR){
            if(resultCode == RESULT_OK){
                currentPage = 1;
                mPresenter.getAnchorLiveReplayList(UserPrefs.getInstance().getUserId(), currentPage);
            }
        }
    }

    public void gainStoreMainInfo() {
        // The store id comes from saved user preferences; the fetched store fields become extras
        // for StoreEntityActivity.
        long id = UserPrefs.getInstance().getStoreId();

        ApiClient.getService(ApiService.class)
                .getShopById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>() {
                    @Override
                    public void call(CJPResult<StoreBean> response) {
                        if(response.status == CJPResult.SUCCESS){
                            StoreBean data = response.data;
                            Intent i = new Intent(LiveReplayListActivity.this,StoreEntityActivity.class);

                            i.putExtra("area", data.getAdress_());
                            i.putExtra("address", data.getDetail_());
                            i.putExtra("phone", data.getPhone_());
                            i.putExtra("code", data.getCode_());
                            i.putExtra("Id", data.getId_());
                            // A missing shop-quality record is sent as status 0.
                            i.putExtra("real_", data.getShopQuality() == null ? 0 : data.getShopQuality().getStatus_());

                            // Started for a result so that onActivityResult can reload the list
                            // after certification.
                            startActivityForResult(i,REQUEST_ENTITY_AUTHOR);
                        }else{
                            ToastUtil.show("获取店铺信息失败");
                        }
                    }
                },new ErrorSubscriber(null));
    }
}
