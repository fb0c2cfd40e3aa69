/*
 * Shows the applications for one sample activity, chosen by the "sampleId" intent extra, as a
 * swipe-to-refresh list that pages in more rows. reload() shows the list, hides the empty view,
 * starts the spinner and runs the refresh listener, which waits two seconds and then asks the
 * presenter for data in mode 1. The presenter answers through onApplyListLoaded. That callback
 * fills the adapter and, while fewer rows are held than the server total, installs a load-more
 * listener that requests mode 2. Adapter callbacks open a report, open the dialer, or change
 * pageType and reload. initData creates the presenter, the adapter and the listener, so it must
 * run before reload().
 */
package com.elrolor.cjp.supplier.sample;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.sample.adapter.SampleActivityAdpater;
import com.elrolor.cjp.supplier.sample.bean.SampleActivityHeadBean;
import com.elrolor.cjp.supplier.sample.bean.SampleApplyBean;
import com.elrolor.cjp.supplier.sample.presenter.SamplePresenter;
import com.elrolor.cjp.supplier.sample.view.SampleApplyView;
import com.elrolor.cjp.widget.NormalEmptyView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_sample_activity_info)
public class SampleActivityActivity extends BlackBaseActivity implements SampleApplyView {

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;

    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    private SampleActivityAdpater adapter;

    private SamplePresenter presenter;

    /**
     * Server-side total from the last list callback; it is compared with the adapter's row count
     * to decide whether load-more stays installed.
     */
    private long totalCount = 0;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * List type sent to both the presenter and the adapter; it starts at 1 and changes only
     * through onChangeType.
     */
    private int pageType = 1;


    /**
     * Sent with every loadData call; it stays 0 when the launching intent carries no "sampleId"
     * extra.
     */
    private long sampleId = 0;


    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {

        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    private void dialPhone(String phone){
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void initData() {
        // Must be read before reload() at the end of this method, because the refresh listener
        // sends it with each request.
        sampleId = getIntent().getLongExtra("sampleId", 0);

        presenter = new SamplePresenter(this);
        adapter = new SampleActivityAdpater(this, new SampleActivityAdpater.AdapterCallback() {
            @Override
            public void onGoReport(long applyId) {
                Intent intent = new Intent(SampleActivityActivity.this, SampleReportActivity.class);
                // A nonzero type makes SampleReportActivity use its dark title style and load the
                // report through getSupplySampleReport rather than getSampleReportById.
                intent.putExtra("type", 1);
                intent.putExtra("id", applyId);
                startActivity(intent);
            }

            @Override
            public void onCall(String phone) {
                dialPhone(phone);
            }

            @Override
            public void onChangeType(int type) {
                // Changing the type restarts from the first page, because reload() fires the
                // refresh path with mode 1.
                pageType = type;
                reload();
            }
        });


        LinearLayoutManager manager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(manager);

        // Stretches the load-more progress view to the full width of the list instead of its
        // default width.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request is sent two seconds after the pull, and the spinner stays visible
                // the whole time; a new Handler is made for each refresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter type is set before the request; onApplyListLoaded sets it
                        // again from the type that comes back with the result.
                        adapter.setType(pageType);
                        // The last argument 1 marks a refresh; the load-more listener below sends
                        // 2 with the same pageType and sampleId.
                        presenter.loadData(pageType, sampleId,1);

                    }
                },2000);
            }
        };

        recyclerView.setRefreshListener(refreshListener);

        recyclerView.setAdapter(adapter);

        reload();
    }

    public void reload() {
        if (recyclerView != null) {
            // Posting to the SwipeRefreshLayout delays the work until the view's message queue
            // runs it, which lets reload() be called straight from initData.
            recyclerView.getSwipeToRefresh().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setRefreshing(true);
                    // The listener is called by hand because setting refreshing to true from code
                    // does not call OnRefreshListener on its own.
                    refreshListener.onRefresh();
                }
            });
        }
    }

    @Override
    public void onReportLoaded(boolean isSuccess, SampleApplyBean applyBean) {
    }

    @Override
    public void onApplyListLoaded(boolean isSuccess, SampleActivityHeadBean headBean, long total, List<SampleApplyBean> applyBeanList, int type) {
        this.totalCount = total;
        // Both indicators are stopped because the same callback answers refresh and load-more
        // requests.
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);

        adapter.setHeadBean(headBean);


        adapter.setType(type);
        // The adapter's rows are replaced by the list from the presenter; nothing here adds the
        // new rows to the old ones.
        adapter.setDatas(applyBeanList);

        adapter.notifyDataSetChanged();



        // For example, with a total of 25 and 10 rows held, the listener is installed; the
        // argument 1 makes it fire when the list is scrolled to within one row of its end.
        if (adapter.getDatas().size() < totalCount) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Load-more sends mode 2 with the current pageType and sampleId and no
                            // page number.
                            presenter.loadData(pageType, sampleId,2);
                        }
                    }, 2000);
                }
            }, 1);
        } else {
            // Once all rows are held, later scrolls to the end stop sending requests and the
            // footer spinner is hidden.
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }

        updateEmptyView();
    }

    private void updateEmptyView() {
        // The empty view shows when the adapter, its data or its rows are missing; the list stays
        // VISIBLE behind it.
        if (adapter == null || adapter.getDatas() == null || adapter.getDatas().size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void cjpError(int errorCode) {
        // An error only stops the spinners, so the rows and empty view keep whatever state they
        // had.
        if (recyclerView != null) {
            recyclerView.setRefreshing(false);
            recyclerView.setLoadingMore(false);
            recyclerView.hideMoreProgress();
        }
    }
}
