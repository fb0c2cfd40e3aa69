/*
 * Shows the user's sample requests in a paged list fed by SamplePresenter, which replies through
 * showSampleRequests or showSampleError. init builds the presenter, asks for page 1 and wires the
 * adapter, then installs the swipe-refresh listener. sampleList holds the rows shown so far: a
 * first-page reply replaces them and a later-page reply appends to them. The load-more listener
 * stays installed only while fewer rows are shown than the reported total. pageIndex is shared by
 * refresh, load-more, the error rollback and the reload after a submitted report.
 */
package com.elrolor.cjp.purchases.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.purchases.homepage.entity.SampleRequestBean;
import com.elrolor.cjp.purchases.homepage.view.SampleGoodsCenterActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsOrShopSearchEmptyView;
import com.elrolor.cjp.purchases.mine.adapter.AllSampleAdapter;
import com.elrolor.cjp.purchases.mine.callback.SampleRequestCallback;
import com.elrolor.cjp.purchases.mine.presenter2.SamplePresenter;
import com.elrolor.cjp.purchases.sample.view.SubmitSampleReportActivity;
import com.elrolor.cjp.supplier.sample.SampleReportActivity;
import com.elrolor.cjp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation, and the ViewInject fields are
 * filled from its views.
 */
@ContentView(R.layout.all_sample_fragment)
public class AllSampleActivityFragment extends BaseFragment implements SampleRequestCallback {
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LinearLayoutManager layoutManager;
    private AllSampleAdapter adapter;
    private SamplePresenter presenter;
    /**
     * Page number of the latest request: starts at 1, is reset to 1 on refresh and after a
     * submitted report, is raised before each load-more request and is lowered again when a later
     * page fails.
     */
    private int pageIndex = 1;

    /**
     * Type codes compared with the type passed back to showSampleRequests and showSampleError: 1
     * replaces the list and 2 appends to it.
     */
    private final int firstPage = 1;
    private final int loadMorePage = 2;
    @ViewInject(R.id.v_empty)
    private GoodsOrShopSearchEmptyView emptyView;
    /**
     * Rows shown so far; on a later page this list becomes the adapter's data.
     */
    private List<SampleRequestBean> sampleList=new ArrayList<SampleRequestBean>();

    @Override
    public void init() {
        initRecyclerView();
        initRefresh();
    }

    private void initRecyclerView() {
        presenter = new SamplePresenter(this);
        // The first page is requested as soon as the presenter exists, and its reply arrives
        // through showSampleRequests.
        presenter.loadMySamples(pageIndex, 1,firstPage);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // Stretches the load-more progress view to the full width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Type 2 opens SampleReportActivity with the id under "id". Type 1 opens
        // SubmitSampleReportActivity for a result under request code 10, with the id under
        // "sampleId", so a finished submission reloads the list in onActivityResult. Any other
        // type does nothing.
        adapter = new AllSampleAdapter(getActivity(), new AllSampleAdapter.OnReportListener() {
            @Override
            public void onSubmitReport(long id, int type) {
                if (type==2){
                    Intent intent=new Intent(getActivity(),SampleReportActivity.class);
                    intent.putExtra("type",0);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }else if (type==1){
                    Intent intent = new Intent(getActivity(), SubmitSampleReportActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("sampleId", id);
                    startActivityForResult(intent, 10);
                }

            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void initRefresh() {
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 1 with the first-page type, so the reply replaces
                // the list.
                pageIndex=1;
                presenter.loadMySamples(pageIndex, 1,firstPage);
                // The more-progress view is hidden after a fixed 2000 ms, whether or not the reply
                // has arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.hideMoreProgress();
                        LogUtils.logDebug("result", "name2");
                    }
                }, 2000);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
    }

    @Override
    public void showSampleRequests(boolean success, final int type, final long total, List<SampleRequestBean> data) {
        // On a first page, an empty reply shows the empty view and returns early, leaving the
        // adapter and the more listener as they were.
        if (type==firstPage){
            if (data.size()==0){
                showEmptyView();
                return;
            }
            // The adapter takes the page list itself, and sampleList is refilled with the same
            // rows so that later pages can be appended to them.
            sampleList.clear();
            adapter.setDatas(data);
            for (SampleRequestBean bean: data){
                sampleList.add(bean);
            }
        }else if(type==loadMorePage){
            for (SampleRequestBean bean: data){
                sampleList.add(bean);
            }
            adapter.setDatas(sampleList);
        }
        adapter.notifyDataSetChanged();
        recyclerView.hideMoreProgress();

        // More loading stays on while fewer rows are shown than total. For example, 20 of 35 keeps
        // the listener, and 35 of 35 removes it.
        if (adapter.getDatas().size() < total) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    recyclerView.showMoreProgress();
                    // The page is raised before the request, and showSampleError lowers it again
                    // if that page fails.
                    pageIndex = pageIndex + 1;
                    presenter.loadMySamples(pageIndex, 2,firstPage);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.getDatas().size() <= total) {
                                recyclerView.hideMoreProgress();
                            }
                            LogUtils.logDebug("result", "name3");
                        }
                    }, 2000);
                }
            }, 1);
        } else {
            recyclerView.hideMoreProgress();
            recyclerView.removeMoreListener();
        }
    }

    /**
     * Hides the list and shows empty state 5. Its go action opens SampleGoodsCenterActivity and
     * finishes the host activity, and its reload action does nothing.
     */
    private void showEmptyView(){
        recyclerView.setVisibility(View.GONE);
        emptyView.showState(5, new GoodsOrShopSearchEmptyView.OnEmptyActionListener() {
            @Override
            public void onReload() {

            }

            @Override
            public void onGo() {
                startActivity(new Intent(getActivity(), SampleGoodsCenterActivity.class));
                getActivity().finish();
            }
        });
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSampleError(int type) {
        // A failed first page shows the empty view. A failed later page stops the progress, clears
        // the loading flag and undoes the page increment, so the next scroll asks for the same
        // page again.
        if (type==firstPage)
            showEmptyView();
        else{
            recyclerView.hideMoreProgress();
            recyclerView.setLoadingMore(false);
            pageIndex = pageIndex - 1;
        }
    }

    @Override
    public void cjpError(int type) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed submission started with request code 10 reloads from page 1.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            pageIndex = 1;
            presenter.loadMySamples(pageIndex, 1,firstPage);
        }
    }
}
