/*
 * Shows a paged list of withdrawal application records in a SuperRecyclerView, fed by
 * ApplicationRecordPresenter through the ApplicationRecordView callbacks. initViews builds the
 * list and adapter and asks for page 1 in refresh mode. A swipe refresh asks for page 1 again, and
 * scrolling to the end asks for page pageIndex+1 in load-more mode. Each response lands in
 * showApplicationRecords, which rebuilds the shared records list, hands it to the adapter, resets
 * or advances pageIndex and installs or removes the load-more listener. bindEvents uses
 * recordAdapter and presenter, so initViews must have run before it.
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
import com.elrolor.cjp.supplier.shop.adapter.ApplicationRecordAdapters;
import com.elrolor.cjp.supplier.shop.listener.ItemClickListener;
import com.elrolor.cjp.supplier.withdraw.bean.ApplyWithdrawBean;
import com.elrolor.cjp.supplier.withdraw.callback.ApplicationRecordView;
import com.elrolor.cjp.supplier.withdraw.presenter.ApplicationRecordPresenter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_application_record)
public class ApplicationRecordActivity extends BlackBaseActivity implements ApplicationRecordView{


    @ViewInject(R.id.title)
    private TitlePanelLayout titleLayout;
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recordList;




    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private LinearLayoutManager layoutManager;
    private ApplicationRecordAdapters recordAdapter;

    private ApplicationRecordPresenter presenter;
    /**
     * Last page merged into records: a refresh response sets it to 1 and each load-more response
     * adds 1, so the next request is always for pageIndex+1.
     */
    private int pageIndex=0;
    /**
     * Mode codes sent with each request and matched against the mode handed back to
     * showApplicationRecords to choose how a page is merged.
     */
    private final int modeRefresh=1;
    private final int modeLoadMore=2;
    private final int modeAll=4;

    /**
     * Pages accumulated for the adapter; in load-more mode it holds every page received so far.
     */
    private List<ApplyWithdrawBean> records=new ArrayList<>();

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
        layoutManager=new LinearLayoutManager(this);
        recordList.setLayoutManager(layoutManager);
        recordList.addItemDecoration(new DivItemDecoration(2,true));
        // Stretches the load-more progress view across the whole row width.
        recordList.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        recordAdapter=new ApplicationRecordAdapters(this);
        recordList.setAdapter(recordAdapter);
        presenter=new ApplicationRecordPresenter(this);
        // The first page is requested as a refresh so the response sets pageIndex to 1.
        presenter.loadApplicationRecords(1,modeRefresh);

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
                // A refresh always starts again from page 1 with the same mode as the first load.
                presenter.loadApplicationRecords(1,modeRefresh);
                // The Handler binds to the calling thread's looper, the main thread here, so the
                // delayed hide runs on the UI thread after 2000 ms whether or not the response has
                // arrived.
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



        recordAdapter.setOnItemClickListener(new ItemClickListener() {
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
    public void showApplicationRecords(boolean success, int mode, long total, List<ApplyWithdrawBean> datas) {


        // Every page is appended first; the mode then decides what stays. Example: 10 records
        // shown and a load-more response of 10 leaves 20 in records and pageIndex 2, while a
        // refresh response of 10 clears records and refills it with just those 10, with pageIndex
        // 1.
        for (ApplyWithdrawBean data:datas) {
            records.add(data);
        }

        if(mode==modeRefresh)
        {
            records.clear();
            pageIndex=1;
            recordAdapter.setDatas(datas);
            for (ApplyWithdrawBean data:datas) {
                records.add(data);
            }

        }
        else if(mode==modeLoadMore)
        {
            recordAdapter.setDatas(records);
            pageIndex++;
        }
        // In every mode the adapter ends up showing the records list.
        recordAdapter.setDatas(records);
        recordAdapter.notifyDataSetChanged();
        recordList.hideMoreProgress();
        // More records remain on the server: request the next page when scrolled to the end
        if (recordAdapter.getDatas().size() < total) {
            // Example: with 20 of 25 records loaded the listener is installed; once 25 of 25 are
            // shown the else branch removes it, so no more pages are requested.
            recordList.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    recordList.showMoreProgress();
                    Handler mHandler = new Handler();
                    // The next page is requested 2000 ms later; pageIndex is read when the
                    // runnable runs, not when the scroll happened.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadApplicationRecords(pageIndex+1,modeLoadMore);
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
