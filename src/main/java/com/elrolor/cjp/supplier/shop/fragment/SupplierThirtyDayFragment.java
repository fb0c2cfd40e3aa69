/*
 * Shows a thirty-day sales report: init creates a ReportPresenter, requests the report with
 * dateType 3, then attaches the grid and sales-rank adapters. The presenter answers through the
 * ReportView callbacks. Only onThirtyDayReportLoaded has a body, so results from the other
 * callbacks are ignored. That callback dismisses the loading dialog and switches between the
 * report panel (ll_bg) and the empty view. The empty view's action button shows the dialog again
 * and repeats the request.
 */
package com.elrolor.cjp.supplier.shop.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.supplier.shop.adapter.ReportAdapter;
import com.elrolor.cjp.supplier.shop.adapter.SaleRankAdapter;
import com.elrolor.cjp.supplier.shop.entity.ReportBean;
import com.elrolor.cjp.supplier.shop.listener.ReportView;
import com.elrolor.cjp.supplier.shop.presenter.ReportPresenter;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.NormalEmptyView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.statistics_fragment)
public class SupplierThirtyDayFragment extends BaseFragment implements ReportView{

    @ViewInject(R.id.tv_sum)
    private TextView sumText;//销售额

    @ViewInject(R.id.gv_statistics)
    private GridView gridStatistics;//报表内容

    @ViewInject(R.id.list_view)
    private ListView listView;//销售排名

    @ViewInject(R.id.ll_bg)
    private LinearLayout ll_bg;

    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    private ReportPresenter presenter;
    private ReportAdapter gridAdapter;
    private SaleRankAdapter listAdapter;

    /**
     * Passed unchanged to every loadReport call, both the first one in initAdapters and each
     * retry.
     */
    private int dateType = 3;

    @Override
    public void init() {
        initAdapters();
        setEmptyActionListener();
    }

    private void setEmptyActionListener() {
        emptyView.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed at the top of onThirtyDayReportLoaded, so every retry
                // relies on that callback arriving.
                LoadingDialog.create(getActivity()).setMessage("玩命加载中...").show();
                emptyView.setVisibility(View.GONE);
                presenter.loadReport( dateType);
            }
        });
    }

    private void initAdapters() {

        presenter = new ReportPresenter(this);
        // The load starts before the adapters below exist, and the result callback dereferences
        // both adapters, so the result must not be delivered before this method returns.
        presenter.loadReport(dateType);

        gridAdapter = new ReportAdapter(getActivity());
        listAdapter = new SaleRankAdapter(getActivity());
        gridStatistics.setAdapter(gridAdapter);
        listView.setAdapter(listAdapter);

    }

    @Override
    public void cjpError(int code) {

    }

    @Override
    public void onNinetyDayReportLoaded(ReportBean reportBean, int status) {

    }

    @Override
    public void onYesterdayReportLoaded(ReportBean reportBean, int status) {

    }

    @Override
    public void onSevenDayReportLoaded(ReportBean reportBean, int status) {

    }

    @Override
    public void onThirtyDayReportLoaded(ReportBean reportBean, int status) {
        LoadingDialog.dismiss();
        // A status of 1 takes the failure branch with the no-network image; any other status is
        // treated as a response whose report may or may not be empty.
        if(status != 1){
            // For an empty report the action button is hidden, so the user cannot retry from this
            // state.
            if(reportBean.isNull()){
                emptyView.setVisibility(View.VISIBLE);
                ll_bg.setVisibility(View.GONE);
                emptyView.setView(R.drawable.common_icon_no_data_statistics);
                emptyView.hideActionButton();
            }else{
                emptyView.setVisibility(View.GONE);
                ll_bg.setVisibility(View.VISIBLE);
                gridAdapter.bindReport(reportBean);
                listAdapter.bindReport(reportBean);
                // Concatenating with an empty string turns the formatted sale amount into the text
                // shown in the sum field.
                sumText.setText(""+ PriceUtils.formatPrice(reportBean.getSale_()));
            }
        }else{
            // The failure branch does not call hideActionButton, so it leaves the action button as
            // it was and does not hide it.
            ll_bg.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setView(R.drawable.common_icon_no_data_wifi);
        }

    }
}
