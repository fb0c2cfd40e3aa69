/*
 * Shows one report period: a sales total, a statistics grid and a sales ranking list, or an empty
 * view when there is nothing to show. initViews builds a ReportPresenter and requests the report
 * with period code 4. The result is handled only in onNinetyDayReportLoaded; the other three
 * ReportView callbacks do nothing here. The empty view's action button repeats the same request.
 */
package com.elrolor.cjp.supplier.shop.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.supplier.shop.listener.ReportView;
import com.elrolor.cjp.supplier.shop.adapter.ReportAdapter;
import com.elrolor.cjp.supplier.shop.adapter.SaleRankAdapter;
import com.elrolor.cjp.supplier.shop.presenter.ReportPresenter;
import com.elrolor.cjp.supplier.shop.entity.ReportBean;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.NormalEmptyView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 供应商首页统计
 */
@ContentView(R.layout.statistics_fragment)
public class SupplierNigthDayFragment extends BaseFragment implements ReportView{
    @ViewInject(R.id.tv_sum)
    private TextView sumText;
    @ViewInject(R.id.gv_statistics)
    private GridView statisticsGrid;
    @ViewInject(R.id.list_view)
    private ListView listView;

    @ViewInject(R.id.ll_bg)
    private LinearLayout contentLayout;
    @ViewInject(R.id.nev_empty)
    private NormalEmptyView emptyView;

    private ReportPresenter presenter;
    private ReportAdapter gridAdapter;
    private SaleRankAdapter listAdapter;
    /**
     * Period code sent to loadReport on first load and on retry, so both requests ask for the same
     * period.
     */
    private int days = 4;

    @Override
    public void init() {
        initViews();
        setupEmptyAction();
    }

    /**
     * Retry from the empty view: shows the loading dialog, hides the empty view and requests the
     * same period again. The dialog is closed in onNinetyDayReportLoaded.
     */
    private void setupEmptyAction(){
        //数据为空视空监听
        emptyView.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示加载动画
                LoadingDialog.create(getActivity()).setMessage("玩命加载中...").show();
                emptyView.setVisibility(View.GONE);
                presenter.loadReport(days);
            }
        });
    }

    private void initViews(){
        presenter = new ReportPresenter(this);
        presenter.loadReport(days);

        gridAdapter = new ReportAdapter(getActivity());
        listAdapter = new SaleRankAdapter(getActivity());
        // The adapters start without a report; bindReport fills them when a result arrives.
        statisticsGrid.setAdapter(gridAdapter);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void onSevenDayReportLoaded(ReportBean reportBean, int status) {

    }

    @Override
    public void onThirtyDayReportLoaded(ReportBean reportBean, int code) {

    }

    @Override
    public void onYesterdayReportLoaded(ReportBean reportBean, int code) {

    }

    /**
     * LoadingDialog.dismiss runs first on every result, closing the dialog a retry opened. A code
     * other than 1 with a non-null report shows data unless isNull holds. For example, code 0 with
     * a report of only zero counters, zero sale_ and an empty ranking gives the no-data image and
     * hides the retry button. Code 1 or a null report shows the no-network image with the content
     * hidden.
     */
    @Override
    public void onNinetyDayReportLoaded(ReportBean reportBean, int code) {
        LoadingDialog.dismiss();
        if (code != 1 && reportBean != null) {
            if (reportBean.isNull()){
                emptyView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                emptyView.setView(R.drawable.common_icon_no_data_statistics);
                emptyView.hideActionButton();
            }else {
                emptyView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                gridAdapter.bindReport(reportBean);
                listAdapter.bindReport(reportBean);
                String sum =  PriceUtils.formatPrice(reportBean.getSale_());
                sumText.setText("" + sum);
            }
        } else {
            //错误状态-- 显示未连接网络
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // This branch leaves the action button as it was. After a failure, the retry from
            // setupEmptyAction stays available unless an earlier no-data result hid the button.
            emptyView.setView(R.drawable.common_icon_no_data_wifi);
        }
    }

    @Override
    public void cjpError(int code) {

    }
}
