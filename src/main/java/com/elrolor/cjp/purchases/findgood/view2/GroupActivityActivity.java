/*
 * Shows a paged list of group-buy activities with pull-to-refresh, load-more and a share button,
 * driven by a presenter that calls back into this view. initViews must run before bindEvents,
 * because the listeners attach to the adapter that initViews creates. Page numbers move in two
 * steps: a request sets requestedPage, and only showGroupBuys copies it into currentPage, so a
 * failed page is asked for again. Share info is requested at start and stored by showShare for the
 * share button.
 */
package com.elrolor.cjp.purchases.findgood.view2;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.SuperItemDecoration;
import com.elrolor.cjp.common.base.ItemClickListener;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.view.GroupBuyView;
import com.elrolor.cjp.purchases.findgood.adapter.GroupActivityAdapter;
import com.elrolor.cjp.purchases.findgood.presenter.GroupActivityPresenter;
import com.elrolor.cjp.purchases.homepage.entity.GroupBuyActivityBean;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_group_activity)
public class GroupActivityActivity extends YellowBaseActivity implements GroupBuyView {

    @ViewInject(R.id.iv_back)
    private ImageView backView;
    @ViewInject(R.id.ll_share)
    private LinearLayout shareLayout;
    @ViewInject(R.id.recv_group_list)
    private SuperRecyclerView groupListView;
    @ViewInject(R.id.ll_root_view)
    private LinearLayout rootLayout;

    //adapter
    private GroupActivityAdapter groupAdapter;
    //分享信息
    private ShareBean shareBean;
    //presenter
    private GroupActivityPresenter groupPresenter;

    /**
     * Last page loaded. It starts at 1, and a refresh resets it to 1.
     */
    private int currentPage;
    // Page sent with the latest loadGroupActivities.
    private int requestedPage = 1;

    @Override
    public String getName() {
        return GroupActivityActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        groupAdapter = new GroupActivityAdapter(this);
        groupPresenter = new GroupActivityPresenter(this);
        //设置适配器
        groupListView.setAdapter(groupAdapter);
        groupListView.addItemDecoration(new SuperItemDecoration.Builder().spacing(11.5F).orientation(2).build());
        //设置布局管理器
        groupListView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void bindEvents() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        groupListView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging from page 1, however far load-more had gone.
                currentPage = 1;
                requestedPage = 1;
                groupPresenter.loadGroupActivities(currentPage);
            }
        });
        //列表点击事件
        groupAdapter.setOnItemClickListener(new ItemClickListener() {
            // Each item opens the group detail screen with the id reported by the adapter, always
            // with the fixed arguments 0 and false.
            @Override
            public void onItemClick(View view, int position, int id) {
                //拼团活动跳转
                GroupGoodsDetailStartActivity.start(getContext(), id, 0,false);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before share info has arrived, a tap only shows a toast and re-requests it, so a
                // second tap is needed to open the dialog.
                if (shareBean != null) {
                    ShareManager.showShareDialog(GroupActivityActivity.this, shareBean, rootLayout);
                } else {
                    ToastUtil.show("获取分享信息失败，请稍后重试");
                    groupPresenter.loadShareInfo();
                }
            }
        });
    }

    @Override
    public void initData() {
        currentPage = 1;
        requestedPage = 1;
        // Page 1 and the share info are requested independently, and neither waits for the other.
        groupPresenter.loadGroupActivities(currentPage);
        groupPresenter.loadShareInfo();
    }

    @Override
    public void finishThis() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void cjpError(int type) {
        // An error stops the indicators, and currentPage keeps the last loaded page.
        setRefreshing(false);
    }

    @Override
    public void showGroupBuys(List<GroupBuyActivityBean> datas) {
        // Example: with currentPage 2, load-more sends page 3. When it arrives, currentPage
        // becomes 3; after an error it stays 2, and the next load-more asks for page 3 again.
        currentPage = requestedPage;
        groupAdapter.setGroupBuys(datas);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only false acts here, and it also ends a load-more. True leaves the indicators as they are.
        if (!refreshing) {
            groupListView.setRefreshing(false);
            groupListView.hideMoreProgress();
            groupListView.setLoadingMore(false);
        }
    }

    @Override
    public void enableLoadMore() {
        // The next page is requested 500 ms after more is asked for. The page counter advances
        // only when that page arrives.
        groupListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int j, int k) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestedPage = currentPage + 1;
                        groupPresenter.loadGroupActivities(requestedPage);
                    }
                }, 500);
            }
        }, 1);
    }

    @Override
    public void disableLoadMore() {
        // Removing the listener stops further page requests, and hiding progress clears any
        // spinner left from the last load.
        groupListView.removeMoreListener();
        groupListView.hideMoreProgress();
    }

    @Override
    public void showShare(boolean showShare, ShareBean bean) {
        // The bean is stored as given, even when null, and a null bean sends the next share tap
        // back to the toast-and-reload branch.
        this.shareBean = bean;
    }
}
