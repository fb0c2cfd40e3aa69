/*
 * Shows a paged list of the user's sample requests. Each page is requested through SamplePresenter
 * with a fixed third argument of 2, and results come back through the SampleRequestCallback
 * methods. A refresh (the first load, pull-to-refresh, or returning OK from the submit screen)
 * resets pageNo to 1 and replaces the rows. A load-more raises pageNo and appends. After each
 * result, the more-listener is kept armed only while fewer rows are shown than the reported total.
 */
package com.elrolor.cjp.purchases.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.purchases.homepage.entity.SampleRequestBean;
import com.elrolor.cjp.purchases.homepage.view.SampleGoodsCenterActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsOrShopSearchEmptyView;
import com.elrolor.cjp.purchases.mine.callback.SampleRequestCallback;
import com.elrolor.cjp.purchases.mine.adapter.AllSampleAdapter;
import com.elrolor.cjp.purchases.mine.presenter2.SamplePresenter;
import com.elrolor.cjp.purchases.sample.view.SubmitSampleReportActivity;
import com.elrolor.cjp.supplier.sample.SampleReportActivity;
import com.elrolor.cjp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.all_sample_fragment)
public class RequestSuccessFragment extends BaseFragment implements SampleRequestCallback {
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.v_empty)
    private GoodsOrShopSearchEmptyView emptyView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private SamplePresenter presenter;
    private LinearLayoutManager layoutManager;
    private AllSampleAdapter adapter;
    /**
     * One-based page counter shared by every path: reset to 1 on refresh, raised before a
     * load-more request, lowered again when that request fails.
     */
    private int pageNo=1;
    private final int typeRefresh=1;//刷新
    private final int typeLoadMore=2;//加载
    /**
     * Rows gathered across all loaded pages; load-more appends here and hands this whole list to
     * the adapter.
     */
    private List<SampleRequestBean> sampleList=new ArrayList<>();

    @Override
    public void init() {
        initRecyclerView();
        initRefresh();
    }

    private void initRecyclerView() {
        presenter = new SamplePresenter(this);
        // Page 1 is requested as typeRefresh, so showSampleRequests replaces rather than appends.
        presenter.loadMySamples(pageNo,typeRefresh,2);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2,true));
        // -1 is MATCH_PARENT, which stretches the load-more progress view to the full width.
        recyclerView.getMoreProgressView().getLayoutParams().width=-1;
        adapter=new AllSampleAdapter(getActivity(), new AllSampleAdapter.OnReportListener() {
            @Override
            public void onSubmitReport(long sampleId,int action) {
                // Action 2 opens the report viewer with an "id" extra. Action 1 opens the submit
                // screen for a result under request code 1, which onActivityResult checks. Any
                // other action does nothing.
                if(action==2){
                    Intent intent = new Intent(getActivity(), SampleReportActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("id", sampleId);
                    startActivity(intent);
                }else if(action==1){
                    Intent intent = new Intent(getActivity(), SubmitSampleReportActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("sampleId", sampleId);
                    startActivityForResult(intent,1);
                }

            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void initRefresh() {
        refreshListener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to the first page so the response replaces the current rows.
                pageNo=1;

                presenter.loadMySamples(pageNo,typeRefresh,2);
                // Hides the bottom progress two seconds later, whether or not the response has
                // arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.hideMoreProgress();
                        LogUtils.logDebug("result","name2");
                    }
                }, 2000);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
    }

    @Override
    public void cjpError(int errorCode) {

    }


    @Override
    public void showSampleRequests(boolean success,int requestType, final long total, List<SampleRequestBean> sampleRequestList) {

        if (requestType==typeRefresh){//刷新
            // An empty first page shows the empty view and returns early, skipping the notify and
            // the more-listener setup.
            if(sampleRequestList.size()==0){
                showEmptyView();
                return;
            }
            sampleList.clear();
            // The adapter gets the response list and sampleList is refilled with the same rows. A
            // later load-more appends to sampleList and passes that list to the adapter.
            adapter.setDatas(sampleRequestList);
            for (SampleRequestBean bean:sampleRequestList) {
                sampleList.add(bean);
            }

        }else if (requestType==typeLoadMore){//加载
            if (sampleRequestList != null) {
                sampleList.addAll(sampleRequestList);
            }
            adapter.setDatas(sampleList);

        }
        adapter.notifyDataSetChanged();
        recyclerView.hideMoreProgress();
        // Example: a total of 25 with 10 rows shown keeps the listener. Once a third page brings
        // the count to 25, 25<25 is false, so the listener is removed.
        if (adapter.getDatas().size()<total)
        {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    recyclerView.showMoreProgress();
                    // The page advances before the request; showSampleError steps it back if the
                    // request fails.
                    pageNo++;
                    presenter.loadMySamples(pageNo,typeLoadMore,2);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed hide runs only while the shown count has not passed the
                            // total.
                            if (adapter.getDatas().size()<=total){
                                recyclerView.hideMoreProgress();}
                            LogUtils.logDebug("result","name3");
                        }
                    }, 2000);

                }
            }, 1);
        }else{
            recyclerView.hideMoreProgress();
            recyclerView.removeMoreListener();
        }
    }

    @Override
    public void showSampleError(int requestType) {
        // A failed refresh shows the empty view. A failed load-more keeps the list and steps the
        // page number back so the next scroll asks for the same page again.
        if (requestType==typeRefresh) {
            showEmptyView();
        }else {
            pageNo--;
            recyclerView.hideMoreProgress();
            recyclerView.setLoadingMore(false);
        }
    }

    private void showEmptyView(){
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // onReload does nothing. onGo opens the sample goods center and finishes the host
        // activity.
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the submit-screen launch; only an OK result reloads page 1 as a
        // refresh.
        if (requestCode==1&&resultCode==Activity.RESULT_OK){
            pageNo=1;
            presenter.loadMySamples(pageNo,typeRefresh,2);
        }
    }
}
