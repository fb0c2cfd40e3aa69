/*
 * Shows one sample's details and its paged list of applicants, and in type 2 lets the user tick
 * applicants up to the sample's quota and submit them. initViews reads the sample id and type from
 * the intent and builds the presenter and the adapter that bindEvents then wires up. initData asks
 * the presenter for page 1. Each onDetailLoaded either replaces the held detail (first page) or
 * appends to its applicant list, then hands that list to the adapter. Selection lives on the beans
 * in that shared list and is tallied in selectedCount. Submitting goes through a confirm dialog to
 * the presenter, and onSelectFinished returns RESULT_OK and closes on success.
 */
package com.elrolor.cjp.supplier.sample;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.sample.bean.ApplyListBean;
import com.elrolor.cjp.supplier.sample.adapter.SampleApplyListAdapter;
import com.elrolor.cjp.supplier.sample.bean.SampleDetailBeanS;
import com.elrolor.cjp.supplier.sample.presenter.SamplePresenter2;
import com.elrolor.cjp.supplier.sample.view.SampleDetailView;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_send_sample)
public class SendSampleActivity extends BlackBaseActivity implements SampleDetailView {

    @ViewInject(R.id.iv_sample_image)
    private ImageView goodsImageView;

    @ViewInject(R.id.tv_sample_goods_name)
    private TextView goodsNameText;

    @ViewInject(R.id.tv_sample_goods_count)
    private TextView goodsCountText;

    @ViewInject(R.id.tv_sample_goods_price)
    private TextView goodsPriceText;

    @ViewInject(R.id.tv_sample_apply_number)
    private TextView applyNumberText;

    @ViewInject(R.id.tv_sample_activity_time)
    private TextView activityTimeText;

    @ViewInject(R.id.recv_apply_list)
    private SuperRecyclerView applyListView;

    @ViewInject(R.id.tpl_title)
    private  TitlePanelLayout titlePanel;

    @ViewInject(R.id.ll_select_send)
    private LinearLayout selectLayout;

    @ViewInject(R.id.tv_select_number)
    private TextView selectNumberText;

    @ViewInject(R.id.tv_submit_send)
    private  TextView submitText;

    /**
     * Stays 0 when the intent has no "sampleId" extra, because initViews uses the current value as
     * the default.
     */
    private long sampleId;
    private SamplePresenter2 presenter;
    private SampleDetailBeanS sampleDetail;
    private SampleApplyListAdapter applyAdapter;
    /**
     * 1 means view only and 2 means select and send; it picks the title, the adapter's checkbox
     * visibility and whether the select bar is shown.
     */
    private int sendType = 1;

    /**
     * The 1-based page last requested; the value 1 also tells bindDetail to replace the held
     * detail rather than append to it.
     */
    private int pageIndex = 1;

    /**
     * Kept by the row click handler, which stops raising it once it reaches the sample's getNum_()
     * quota.
     */
    private int selectedCount = 0;

    /**
     * The extra keys "sampleId" and "type" must match the ones initViews reads back.
     */
    public static void start(Context context, long sampleId, int type){
        Intent intent = new Intent(context, SendSampleActivity.class);
        intent.putExtra("sampleId", sampleId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The caller gets RESULT_OK only from onSelectFinished after a successful submit.
     */
    public static void startForResult(Activity activity, long sampleId, int type, int requestCode){
        Intent intent = new Intent(activity, SendSampleActivity.class);
        intent.putExtra("sampleId", sampleId);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Context getContext() {
        return getSelf();
    }

    @Override
    public String getName() {
        return SendSampleActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // A missing extra falls back to 1, so the screen opens in view-only mode.
        sendType = getIntent().getIntExtra("type", 1);
        sampleId = getIntent().getLongExtra("sampleId", sampleId);
        presenter = new SamplePresenter2(this);
        // Any type other than 1 or 2 keeps whatever title the layout already has.
        if(sendType == 1) titlePanel.setTitle("查看申请");
        else if(sendType == 2) titlePanel.setTitle("选择送样");
        applyListView.setLayoutManager(new LinearLayoutManager(this));
        applyAdapter = new SampleApplyListAdapter(this, sendType);
        applyListView.setAdapter(applyAdapter);
        applyListView.hideMoreProgress();
        applyListView.setRefreshing(false);
        applyListView.hideProgress();
    }
    @Override
    public void bindEvents() {

        // The position indexes sampleDetail's pdList directly, because that same list object was
        // given to the adapter in bindDetail. Deselecting always works, but selecting is refused
        // once the quota is full. For example, with a quota of 3 and 3 already chosen, a fourth
        // tap changes nothing, though the row is still refreshed.
        applyAdapter.setOnSeclctClickListener(new SampleApplyListAdapter.OnSelectClickListener() {
            @Override
            public void onClick(int position) {
                if(sampleDetail.getPdList().get(position).isSelected()){
                    sampleDetail.getPdList().get(position).setSelected(false);
                    selectedCount --;
                } else {
                    if(selectedCount < sampleDetail.getNum_()) {
                        sampleDetail.getPdList().get(position).setSelected(true);
                        selectedCount ++;
                    }
                }
                applyAdapter.notifyItemChanged(position);
                updateSelectedCount(selectedCount);
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItems returns null for an empty list and an empty list when nothing
                // is ticked, so both cases show the prompt.
                List<ApplyListBean> list = applyAdapter.getSelectedItems();
                if(list != null && list.size() > 0){
                    showConfirmDialog(list);
                }else{
                    ToastUtil.show("请先选择送样用户");
                }

            }
        });
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The dialog is dismissed on either button, and only the positive one submits; the outcome
     * arrives later through onSelectFinished.
     */
    private void showConfirmDialog(final List<ApplyListBean> selectedItems) {
        DialogManager.getInstance().createBuilder(this).setTitle("操作提示").setCancelable(true)
                .setMessage((CharSequence)"确定送样人选？\n确认后请与客户确认详细收货地址").setLeftText("取消").setRightText("确定").
                setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if(i == DialogInterface.BUTTON_POSITIVE){
                            presenter.submitSamples(selectedItems);
                        }
                    }
                }).create().show();
    }

    /**
     * A negative count is repaired by recounting the ticked beans in the adapter and calling again
     * with that value. The label reads getNum_(), so sampleDetail must already be loaded.
     */
    private void updateSelectedCount(int count) {
        if(count < 0){
            selectedCount = applyAdapter.getSelectedItems() == null ? 0 : applyAdapter.getSelectedItems().size();
            updateSelectedCount(selectedCount);
        }

        selectNumberText.setText("已选择"+count+"人，共"+sampleDetail.getNum_()+"个名额");
    }


    @Override
    public void initData() {
        // The bottom select bar is only shown in selection mode (type 2).
        presenter.loadSampleDetail(sampleId, pageIndex);
        if(sendType == 2){
            selectLayout.setVisibility(View.VISIBLE);
        }else{
            selectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishThis() {
        finish();
    }

    public SendSampleActivity getSelf() {
        return this;
    }

    @Override
    public void cjpError(int i) {

    }

    /**
     * The success flag is not consulted. applyNum is the total number of applicants. While fewer
     * than that are held, a load-more listener with threshold 1 fetches the next page; for
     * example, with 10 of 25 loaded it requests page 2. Once all are held, the listener is
     * removed.
     */
    @Override
    public void onDetailLoaded(boolean success, int applyNum, SampleDetailBeanS sampleDetailBean) {
        bindDetail(sampleDetailBean);

        if(sampleDetail != null && sampleDetail.getPdList() != null && sampleDetail.getPdList().size()<applyNum){
            applyListView.setupMoreListener(
                    new com.malinskiy.superrecyclerview.OnMoreListener() {
                        @Override
                        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                            // Incremented before the request so that bindDetail sees a page above
                            // 1 and appends instead of replacing.
                            pageIndex++;
                            presenter.loadSampleDetail(sampleId, pageIndex);
                        }
                    }, 1);
        }else{
            applyListView.hideMoreProgress();
            applyListView.removeMoreListener();
        }
    }

    @Override
    public void onSelectFinished(boolean success, String msg) {
        if(success){
            ToastUtil.show("已成功选择用户送样");
            setResult(Activity.RESULT_OK);
            finish();
        }else{
            ToastUtil.show(msg);
        }
    }

    /**
     * A null bean is ignored. The first page, or any page arriving before a detail is held,
     * replaces the detail and fills the header views. Later pages only add their applicants to the
     * held list, or supply the list if none was held. The whole accumulated list is then rebound.
     */
    private void bindDetail(SampleDetailBeanS sampleDetailBean) {
        if(sampleDetailBean != null){
            if(sampleDetail == null || pageIndex == 1) {
                sampleDetail = sampleDetailBean;

                Glide.with(this).load(sampleDetail.getMain_img_()).asBitmap().error(R.drawable.common_bg_goods_default)
                        .into(goodsImageView);

                goodsNameText.setText(sampleDetail.getGoods_name_());
                applyNumberText.setText("共 " + sampleDetail.getApply_num_() + " 人申请");
                goodsCountText.setText("限量" + sampleDetail.getNum_() + "份");
                // The price is struck through across its full length, including the currency sign.
                SpannableString spannableString = new SpannableString("￥" + PriceUtils.formatPrice(sampleDetail.getPrice_()));
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                goodsPriceText.setText(spannableString);
                // Keeps the first ten characters of each time string; both strings must be at
                // least that long, or substring throws.
                activityTimeText.setText(sampleDetail.getStart_time_().substring(0,10) + " ～ " + sampleDetail.getEnd_time_().substring(0,10));
            }else{
                if(sampleDetailBean.getPdList() != null){
                    if(sampleDetail.getPdList() != null) {
                        sampleDetail.getPdList().addAll(sampleDetailBean.getPdList());
                    }else{
                        sampleDetail.setPdList(sampleDetailBean.getPdList());
                    }
                }
            }

            if(sampleDetail != null)
                applyAdapter.setData(sampleDetail.getPdList());
        }
    }
}
