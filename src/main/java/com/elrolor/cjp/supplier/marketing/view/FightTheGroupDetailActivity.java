/*
 * Shows the detail header for one group-buy activity and the paged list of groups opened under it,
 * for the bean the list screen passes under the "data" extra. initData reads that bean, wires up
 * the presenter and adapter, and calls refreshData, which shows the spinner and, after 1 second,
 * asks the presenter for the detail by the bean's id_. onGroupDetailLoaded fills the adapter,
 * records the total in totalCount, and switches paging on or off. Tapping a row flips its isOpen
 * flag, and when a row opens, the presenter is asked for that group's member info.
 */
package com.elrolor.cjp.supplier.marketing.view;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.marketing.interfaces.FightTheGroupView;
import com.elrolor.cjp.supplier.marketing.adapter.GoodsAllGroupAdater;
import com.elrolor.cjp.supplier.marketing.entity.FightTheGroupListBean;
import com.elrolor.cjp.supplier.marketing.entity.GoodsOpenGroupBean;
import com.elrolor.cjp.supplier.marketing.entity.GroupDetailBaseBean;
import com.elrolor.cjp.supplier.marketing.presenter.FightTheGroupPresenter;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_fight_the_group_detail)
public class FightTheGroupDetailActivity extends BlackBaseActivity implements FightTheGroupView{


    @Override
    public String getName() {
        return FightTheGroupDetailActivity.class.getSimpleName();
    }

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.srv_group)
    private SuperRecyclerView recyclerView;

    @Override
    public void initViews() {

    }

    @Override
    public boolean isBar() {
        return true;
    }

    private FightTheGroupPresenter presenter;

    private GoodsAllGroupAdater adapter;

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private FightTheGroupListBean groupBean;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Total from the most recent detail load, or 0 before the first load arrives; it is passed
     * along with each member-info request.
     */
    private long totalCount;

    @Override
    public void initData() {
        // Requires the "data" extra, because the refresh and paging calls all read groupBean.id_.
        groupBean = (FightTheGroupListBean)getIntent().getSerializableExtra("data");
        presenter = new FightTheGroupPresenter(this);
        adapter = new GoodsAllGroupAdater(this, new GoodsAllGroupAdater.OnAttendUserListener() {
            @Override
            public void onAttendUser(GoodsOpenGroupBean mGoodsOpenGroupBean) {
                // Flips the flag first, then acts on the new value: opening a row requests data
                // through the presenter, while closing only redraws.
                mGoodsOpenGroupBean.isOpen = !mGoodsOpenGroupBean.isOpen;
                if(mGoodsOpenGroupBean.isOpen) {
                    presenter.getGroupInfoList(mGoodsOpenGroupBean.id_,totalCount);
                }else{
                    adapter.notifyDataSetChanged();
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1 second before requesting the first detail page for this activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.getReflashGroupDetail(groupBean.id_);
                    }
                },1000);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setAdapter(adapter);

        refreshData();
    }

    private void refreshData(){
        // Posting to the swipe layout lets the spinner appear once the view is attached, then runs
        // the same delayed reload a manual pull would.
        recyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    @Override
    public void onMessageResult(boolean result, String errorMsg) {

    }

    @Override
    public void cjpError(int code) {
        // Clears both spinners and the load-more footer on any error.
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);
        recyclerView.hideMoreProgress();
    }

    @Override
    public void onGroupDeleted(boolean result, int index) {

    }

    @Override
    public void onGroupListPageLoaded(boolean result, long total, List<FightTheGroupListBean> datas) {

    }

    /**
     * Sets the header detail before the rows so that one notify redraws both. While fewer rows are
     * held than total, a one-item-threshold load-more listener fetches the next detail page 2
     * seconds after the user nears the end; otherwise the listener is removed and the footer
     * hidden.
     */
    @Override
    public void onGroupDetailLoaded(boolean result, GroupDetailBaseBean mGroupDetailBaseBean, long total, List<GoodsOpenGroupBean> datas) {
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);
        totalCount = total;
        adapter.setGroupDetail(mGroupDetailBaseBean);
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
        if(adapter.getDatas().size() < total){
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.getMoreGroupDetail(groupBean.id_);
                        }
                    },2000);
                }
            },1);
        }else{
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
    }

    @Override
    public void onOperationResult(boolean result, Object value) {

    }

    @Override
    public void onGroupEnded(boolean result, List<FightTheGroupListBean> datas) {

    }

    @Override
    public void onShareInfoLoaded(boolean result, ShareBean mShareBean) {

    }
}
