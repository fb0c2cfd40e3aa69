/*
 * Shows a paged list of payment records for one sales channel, fed by PayRecordPresenter through
 * the PayRecordView callbacks. The channel comes from the "type" Intent extra, which initViews
 * maps to a title and to the statusType string sent with every load request. Page 1 is loaded in
 * refresh mode at start and on swipe refresh; scrolling to the end loads page pageIndex+1. Each
 * response lands in showPayRecords, which switches between the empty view and the list, rebuilds
 * the shared records list for the adapter, updates pageIndex and installs or removes the load-more
 * listener.
 */
package com.elrolor.cjp.supplier.withdraw.view;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.supplier.shop.adapter.IncomDetailAdapters;
import com.elrolor.cjp.supplier.shop.listener.ItemClickListener;
import com.elrolor.cjp.supplier.withdraw.bean.PayRecordBean;
import com.elrolor.cjp.supplier.withdraw.callback.PayRecordView;
import com.elrolor.cjp.supplier.withdraw.presenter.PayRecordPresenter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.widget.NormalEmptyView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_incom_detail)
public class IncomDetailActivity extends BlackBaseActivity implements PayRecordView{


    @ViewInject(R.id.title)
    private TitlePanelLayout titleLayout;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recordList;

    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private LinearLayoutManager layoutManager;
    private IncomDetailAdapters adapter;

    private PayRecordPresenter presenter;
    /**
     * Last page merged into records: reset to 1 by a refresh response and increased by each
     * load-more response, so the next request is always for pageIndex+1.
     */
    private int pageIndex=0;
    private final int modeRefresh=1;
    private final int modeLoadMore=2;
    private final int modeAll=4;

    /**
     * Pages accumulated for the adapter; in load-more mode it holds every page received so far.
     */
    private List<PayRecordBean> records=new ArrayList<>();

    /**
     * 0 when the extra is missing, which leaves statusType null and skips every title change.
     */
    private int type=0;
    private String statusType;
    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }



    @Override
    public void initViews() {

        // 1 maps to "OFFLINE" and 2 to "ONLINE"; any other value leaves statusType null, and that
        // null is passed to each load request.
        type=getIntent().getIntExtra("type", 0);
        if (type==1){
            titleLayout.setTitle("在线销售明细");
            statusType="OFFLINE";
        }else if (type==2){
            titleLayout.setTitle("线下销售明细");
            statusType="ONLINE";
        }
        layoutManager=new LinearLayoutManager(this);
        recordList.setLayoutManager(layoutManager);
        recordList.addItemDecoration(new DivItemDecoration(2,true));
        // Stretches the load-more progress view across the whole row width.
        recordList.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        adapter =new IncomDetailAdapters(this);
        recordList.setAdapter(adapter);
        presenter=new PayRecordPresenter(this);
        // The first page is requested as a refresh so the response sets pageIndex to 1.
        presenter.loadPayRecords(1, modeRefresh, statusType);
        // The final title follows the record type that was actually requested
        if(type==1)
        {
            titleLayout.setTitle("线下销售明细");
        }
        else if (type==2)
        {
            titleLayout.setTitle("线上销售明细");
        }
        // Sets the empty view's image and hides its action button, so it is purely informative.
        emptyView.setView(R.drawable.common_icon_no_data_check);
        emptyView.hideActionButton();

    }

    @Override
    public void initData() {

    }

    @Override
    public void bindEvents() {
        titleLayout.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshListener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads page 1 with the same statusType chosen in initViews.
                presenter.loadPayRecords(1,modeRefresh,statusType);
                // The Handler binds to the calling thread's looper, so the progress view is hidden
                // on the UI thread after 2000 ms whether or not the response has arrived.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordList.hideMoreProgress();

                        LogUtils.logDebug("result","name2");
                    }
                }, 2000);

            }
        };
        recordList.setRefreshListener(refreshListener);



        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void cjpError(int errorCode) {

            }

            @Override
            public void onItemClickListener(View mView, int postion, GoodsListBean_S info) {




            }
        });

    }

    @Override
    public void cjpError(int state) {
        // Clears the loading-more flag after an error so the list can ask for more again.
        recordList.setLoadingMore(false);
    }
    @Override
    public void showPayRecords(boolean success, int mode, long total, List<PayRecordBean> datas) {
        // Every page is appended before the visibility check. Example: a first load that returns
        // no records leaves records empty, so the empty view is shown and the list hidden.
        for (PayRecordBean data:datas) {
            this.records.add(data);
        }
        if (this.records.size()==0)
        {
            emptyView.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            recordList.setVisibility(View.VISIBLE);
        }

        // Example: with 10 records shown, a load-more response of 10 leaves 20 in records and
        // pageIndex 2, while a refresh response of 10 clears records and refills it with those 10,
        // with pageIndex 1.
        if(mode==modeRefresh)
        {
            records.clear();
            pageIndex=1;
            adapter.setDatas(datas);
            for (PayRecordBean data:datas) {
                records.add(data);
            }

        }
        else if(mode==modeLoadMore)
        {
            adapter.setDatas(records);
            pageIndex++;
        }
        // In every mode the adapter ends up showing the records list.
        adapter.setDatas(records);
        adapter.notifyDataSetChanged();
        recordList.hideMoreProgress();
        // More records remain on the server: request the next page when scrolled to the end
        if (adapter.getDatas().size() < total) {
            // Example: with 20 of 25 records loaded the listener is installed; once 25 of 25 are
            // shown the else branch removes it, so no more pages are requested.
            recordList.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    recordList.showMoreProgress();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The request goes out 2000 ms after the scroll; it carries the same
                            // statusType, and pageIndex is read when the runnable runs.
                            presenter.loadPayRecords(pageIndex+1,modeLoadMore,statusType);
                            recordList.hideMoreProgress();
                            LogUtils.logDebug("result","name3");
                        }
                    }, 2000);
                }
            },1);
        } else {
            recordList.hideMoreProgress();
            recordList.removeMoreListener();
        }

    }

}
