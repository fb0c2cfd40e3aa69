/*
 * Lists the current user's sample activities and pages through them with
 * presenter.loadSamplesByUser(pageIndex, type), where type 1 is a refresh and type 2 loads more.
 * Results come back in showSampleRequests, which fills the adapter, switches between the list and
 * the empty view, and installs a load-more listener while fewer rows are held than the server
 * total. The title's right button and the empty view's action both open AddSampleActivity for
 * request 22. Item buttons are routed by the item's status code. A successful return from request
 * 22 or 23 resets pageIndex and loads page 1 again. pageIndex and sampleList are shared by
 * refresh, load-more and result handling.
 */
package com.elrolor.cjp.supplier.sample;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.homepage.entity.SampleRequestBean;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.mine.callback.SampleRequestCallback;
import com.elrolor.cjp.purchases.mine.presenter2.SamplePresenter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.widget.NormalEmptyView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sample_center)
public class SampleCenterActivity extends BlackBaseActivity implements SampleRequestCallback {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private SamplePresenter presenter;


    private LinearLayoutManager layoutManager;

    private SampleCenterAdapter adapter;


    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {

        presenter = new SamplePresenter(this);
        presenter.loadSamplesByUser(pageIndex, 1);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DivItemDecoration(2, true));

        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        adapter = new SampleCenterAdapter(this, new SampleCenterAdapter.OnActionListener() {
            @Override
            public void goStart(int type, long id) {
                // type is the item's status_ as passed on by SampleCenterAdapter. Status 4 opens
                // SendSampleActivity in mode 1 with no result. Status 5 opens it in mode 2 for
                // request 23, so onActivityResult reloads afterwards. Statuses 6 and 7 open
                // SampleActivityActivity with the "sampleId" extra it reads. Any other status does
                // nothing.
                switch (type) {
                    case 4:
                        SendSampleActivity.start(SampleCenterActivity.this, id, 1);
                        break;
                    case 5:
                        SendSampleActivity.startForResult(SampleCenterActivity.this, id, 2, 23);
                        break;
                    case 6:
                    case 7:
                        // Case 7 falls through into case 6, so both statuses open the same
                        // activity screen.
                        Intent intent = new Intent(SampleCenterActivity.this, SampleActivityActivity.class);
                        intent.putExtra("sampleId", id);
                        startActivity(intent);

                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindEvents() {

        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This button sends no extras, while the empty view's action below adds "current" = 2;
        // both use request code 22.
        titlePanel.setOnClickRightTxt(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SampleCenterActivity.this, AddSampleActivity.class);
                startActivityForResult(intent, 22);
            }
        });

        emptyView.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SampleCenterActivity.this, AddSampleActivity.class);
                intent.putExtra("current", 2);
                startActivityForResult(intent, 22);

            }
        });

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from page 1, so the next load-more after a refresh asks
                // for page 2.
                pageIndex = 1;
                presenter.loadSamplesByUser(pageIndex, 1);


                // Two seconds after the pull, the footer spinner is hidden whether or not the
                // response has arrived.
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
    public void initData() {


    }

    @Override
    public void cjpError(int i) {

    }

    /**
     * Builds up the rows across pages: a refresh clears it and copies in the first page, and a
     * load-more appends to it.
     */
    private List<SampleRequestBean> sampleList = new ArrayList<>();

    /**
     * These values match the second argument given to loadSamplesByUser and echoed back as type in
     * showSampleRequests.
     */
    private final int REFRESH_TYPE = 1;

    private final int LOAD_MORE_TYPE = 2;
    /**
     * Current page number. It is raised by load-more and reset to 1 by refresh and by a successful
     * return from another screen.
     */
    private int pageIndex = 1;

    @Override
    public void showSampleRequests(boolean isSuccess, int type, final long serverTotal, List<SampleRequestBean> samples) {
        // A refresh with no rows hides the list, shows the empty view and returns early, so the
        // adapter data and the load-more listener stay as they were.
        if (type == REFRESH_TYPE) {
            if (samples.size() == 0) {
                recyclerView.setVisibility(View.GONE);

                emptyView.setVisibility(View.VISIBLE);

                return;
            }
            // On refresh the adapter gets the new page itself, and sampleList is rebuilt as a
            // separate copy of it.
            sampleList.clear();
            adapter.setDatas(samples);
            for (SampleRequestBean sampleRequest : samples) {
                sampleList.add(sampleRequest);
            }
        } else if (type == LOAD_MORE_TYPE) {
            // On load-more the adapter is handed sampleList, and then the new page's rows are
            // added to that list.
            adapter.setDatas(sampleList);
            for (SampleRequestBean sampleRequest : samples) {
                sampleList.add(sampleRequest);
            }
        }
        // Visibility follows the adapter's item count, which is 0 when its data is null.
        if (adapter.getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);

            emptyView.setVisibility(View.GONE);

        } else {
            recyclerView.setVisibility(View.GONE);

            emptyView.setVisibility(View.VISIBLE);

        }
        adapter.notifyDataSetChanged();
        recyclerView.hideMoreProgress();
        //设置load more
        if (adapter.getDatas().size() < serverTotal) {
            // For example, with serverTotal 30 and 20 rows held, the listener is installed; it
            // fires when the list is scrolled to within one row of its end.
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    recyclerView.showMoreProgress();
                    // The page number goes up before the request, so the first load-more after
                    // page 1 asks for page 2.
                    pageIndex++;
                    presenter.loadSamplesByUser(pageIndex, LOAD_MORE_TYPE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Runs two seconds after the request and hides the footer spinner
                            // whenever the held rows do not exceed serverTotal.
                            if (adapter.getDatas().size() <= serverTotal) {
                                recyclerView.hideMoreProgress();
                            }
                            LogUtils.logDebug("result", "name3");
                        }
                    }, 2000);

                }
            }, 1);
        } else {
            //禁掉loadmore
            recyclerView.hideMoreProgress();
            recyclerView.removeMoreListener();
        }
    }

    @Override
    public void showSampleError(int i) {
        // Error code 1 swaps the list for the empty view; any other code just hides the list and
        // leaves the empty view as it was.
        if (i == 1) {
            recyclerView.setVisibility(View.GONE);

            emptyView.setVisibility(View.VISIBLE);


        } else {
            recyclerView.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored, so the list reloads only after a screen reports
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 22) {
                // Request 22 comes from the add-sample screens; a confirmation dialog is shown and
                // the list starts again from page 1.
                showDialog("活动发布成功\n请等待平台审核");
                pageIndex = 1;
                presenter.loadSamplesByUser(pageIndex, 1);
            } else if (requestCode == 23) {
                pageIndex = 1;
                presenter.loadSamplesByUser(pageIndex, 1);
            }
        }
    }


    private void showDialog(String content) {
        // The dialog is shown with an empty title, so only the message text appears.
        DialogManager.showDialog(SampleCenterActivity.this, "", content);
    }
}
