/*
 * Shows yesterday's sales report. init builds a ReportPresenter, loads with dateType 1, and only
 * then binds the grid and sales-rank adapters. Of the ReportView callbacks, only
 * onYesterdayReportLoaded does work. It dismisses the loading dialog and fills the shared
 * statistics layout, or shows the empty view for an empty report or a failed load. A retry from
 * the empty view's action button reloads the same dateType.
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
public class SupplieryesterdayFragment extends BaseFragment implements ReportView{
    @ViewInject(R.id.tv_sum)
    private TextView sumText;//销售额

    @ViewInject(R.id.ll_bg)
    private LinearLayout ll_bg;
    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    @ViewInject(R.id.gv_statistics)
    private GridView gridStatistics;//报表内容

    @ViewInject(R.id.list_view)
    private ListView listView;//销售排名

    private ReportPresenter presenter;
    private ReportAdapter gridAdapter;
    private SaleRankAdapter listAdapter;

    /**
     * Sent as-is to every loadReport call made by this fragment, initial or retry.
     */
    private int dateType = 1;

    @Override
    public void init() {
        initAdapters();
        setEmptyActionListener();
    }

    private void setEmptyActionListener() {
        emptyView.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading dialog, hides the empty view and reloads with the same
                // dateType. The dialog is dismissed in onYesterdayReportLoaded.
                LoadingDialog.create(getActivity()).setMessage("玩命加载中...").show();
                emptyView.setVisibility(View.GONE);
                presenter.loadReport( dateType);
            }
        });
    }


    private void initAdapters() {

        presenter = new ReportPresenter(this);
        // The request goes out before gridAdapter and listAdapter are assigned. The result
        // callback binds data into both, so it must run after initAdapters returns.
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
        LoadingDialog.dismiss();
        // Status 1 is handled as a load failure; every other status means a report object arrived
        // and is inspected with isNull.
        if(status != 1){
            // Empty report: the no-data image replaces the panel, and the action button is hidden,
            // so this state offers no retry.
            if(reportBean.isNull()){
                emptyView.setVisibility(View.VISIBLE);
                ll_bg.setVisibility(View.GONE);
                emptyView.setView(R.drawable.common_icon_no_data_statistics);
                emptyView.hideActionButton();
            }else{
                // Both adapters receive the same ReportBean, and the total comes from getSale_
                // formatted by PriceUtils.
                emptyView.setVisibility(View.GONE);
                ll_bg.setVisibility(View.VISIBLE);
                gridAdapter.bindReport(reportBean);
                listAdapter.bindReport(reportBean);
                sumText.setText(""+ PriceUtils.formatPrice(reportBean.getSale_()));
            }
        }else{
            // On failure the empty view's text is set before its image, and the action button is
            // not hidden here.
            ll_bg.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("数据加载失败");
            emptyView.setView(R.drawable.common_icon_no_data_wifi);
        }
    }

    @Override
    public void onSevenDayReportLoaded(ReportBean reportBean, int status) {

    }

    @Override
    public void onThirtyDayReportLoaded(ReportBean reportBean, int status) {

    }
}
