/*
 * Bulk-edits goods held in three lists keyed by sale state (ON_SALE, SALE_OUT, ON_HOUSE), one
 * pager page and fragment per list. The fragments share this screen's presenter and its single
 * select-all box. Listeners set in bindEvents keep the radio group, the pager and that box in
 * step. Delete, shelf and regroup actions read the selected ids from the fragment at the current
 * page index, confirm through a dialog where required, and hand the ids to the presenter. The
 * presenter's completion callbacks post refresh events on RxBus and close the screen, while
 * preloaded lists and the starting tab can arrive as intent extras.
 */
package com.elrolor.cjp.supplier.goods.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.DialogClickListener;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.homepage.adapter.FragmentViewPagerAdapter;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.supplier.goods.presenter.GoodsListPresenter;
import com.elrolor.cjp.supplier.goods.view.GoodsListView;
import com.elrolor.cjp.supplier.goods.view.fragment.BatchOnHouseFragment;
import com.elrolor.cjp.supplier.goods.view.fragment.BatchOnSaleFragment;
import com.elrolor.cjp.supplier.goods.view.fragment.BatchSaleOutFragment;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CommonDialog;
import com.elrolor.cjp.widget.MCheckBox;
import com.elrolor.cjp.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements GoodsListView so the presenter can push page data and completion callbacks back into
 * this screen.
 */
@ContentView(R.layout.layout_activity_goods_batch_manager)
public class GoodsBatchManagerActivity extends BlackBaseActivity implements GoodsListView {

    @ViewInject(R.id.rg_goods_by_status)
    private RadioGroup statusRadioGroup;

    @ViewInject(R.id.nsvp_goods_list)
    private NoScrollViewPager viewPager;

    @ViewInject(R.id.tv_putaway)
    private TextView putawayText;

    @ViewInject(R.id.checkbox_select_all)
    private MCheckBox selectAllCheckBox;


    /**
     * Pages in index order are 0 on-sale, 1 sale-out and 2 on-house; every getCurrentItem check
     * and radio mapping in this class relies on the order setupFragments fixes.
     */
    private List<BaseFragment> fragments;

    private BatchOnHouseFragment onHouseFragment;
    private BatchOnSaleFragment onSaleFragment;
    private BatchSaleOutFragment saleOutFragment;

    private GoodsListPresenter presenter;

    /**
     * Groups picked in GoodsClassifyActivity, parsed from its result; only their ids string is
     * sent to the presenter.
     */
    private List<GoodsClassifyBean> classifies;

    /**
     * Preloaded lists from the intent, keyed "on_sale", "sale_out" and "on_house"; stays null when
     * the extra is absent, empty or not valid JSON.
     */
    private Map<String, List<GoodsListBean_S>> batchData;

    /**
     * Pager index to open on the first resume; 0 means keep the first page, and it is reset to 0
     * once applied so later resumes keep the user's tab.
     */
    private int initialTab = 0;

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
        // Runs first so batchData and initialTab are filled before anything reads them.
        readIntentData();
        viewPager.setScanScroll(false);
        // Created before setupFragments, which hands it to each fragment; in the other order every
        // fragment would receive null.
        presenter = new GoodsListPresenter(this);
        setupFragments();
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit of 3 exceeds the two neighbours any page can have, so none of the three pages is
        // torn down when switching tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a positive index moves the pager, and checking a radio button also fires the group
        // listener, which selects the same page again. Example: current=1 opens page 1 and checks
        // rb_sale_out; any other positive value, such as 2, checks rb_no_sale.
        if (initialTab > 0) {
            viewPager.setCurrentItem(initialTab);
            if (initialTab == 1) {
                ((RadioButton) findViewById(R.id.rb_sale_out)).setChecked(true);
            } else {
                ((RadioButton) findViewById(R.id.rb_no_sale)).setChecked(true);
            }

            initialTab = 0;
        }
    }

    private void setupFragments() {
        fragments = new ArrayList<>();
        onHouseFragment = new BatchOnHouseFragment();
        onSaleFragment = new BatchOnSaleFragment();
        saleOutFragment = new BatchSaleOutFragment();

        onHouseFragment.setPresenter(presenter);
        saleOutFragment.setPresenter(presenter);
        onSaleFragment.setPresenter(presenter);

        // All three fragments drive the one shared box, which onPageSelected unchecks on every tab
        // change.
        onHouseFragment.setSelectBox(selectAllCheckBox);
        saleOutFragment.setSelectBox(selectAllCheckBox);
        onSaleFragment.setSelectBox(selectAllCheckBox);

        // Insertion order defines the page indices and must match the radio ids in bindEvents.
        fragments.add(onSaleFragment);
        fragments.add(saleOutFragment);
        fragments.add(onHouseFragment);


    }

    private void readIntentData(){
        if (getIntent() != null){
            String storageData = getIntent().getStringExtra("data");
            // A missing or empty extra leaves batchData null; malformed JSON is caught and also
            // leaves it null.
            if(StringUtils.isNotEmpty(storageData)){
                try {
                    batchData = new Gson().fromJson(storageData,
                             new TypeToken<Map<String, List<GoodsListBean_S>>>(){}.getType());
                }catch (JsonSyntaxException exception){
                    exception.printStackTrace();
                }
            }
            // Read even when no data extra was given; defaults to 0.
            initialTab = getIntent().getIntExtra("current", 0);
        }
    }

    @Override
    public void bindEvents() {

        statusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Radio ids map to page indices 0, 1 and 2, matching the order fragments were
                // added.
                if (i == R.id.rb_on_sale) {
                    viewPager.setCurrentItem(0);
                } else if (i == R.id.rb_sale_out) {
                    viewPager.setCurrentItem(1);
                } else if (i == R.id.rb_no_sale) {
                    viewPager.setCurrentItem(2);
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selection is held per fragment, so the shared box is cleared whenever the
                // visible page changes.
                selectAllCheckBox.setChecked(false);
                // Only the on-house page (2) shows the put-on-shelf label; pages 0 and 1 show
                // take-off, matching the direction doClick sends for each page.
                if(i == 2){
                    putawayText.setText("上架");
                }else{
                    putawayText.setText("下架");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box's state is read before it is flipped: checked means clear the current
                // page's selection, unchecked means select everything on it.
                if (selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(false);
                    if (viewPager.getCurrentItem() == 0) {
                        onSaleFragment.deselectAll();
                    } else if (viewPager.getCurrentItem() == 1) {
                        saleOutFragment.deselectAll();
                    } else if (viewPager.getCurrentItem() == 2) {
                        onHouseFragment.deselectAll();
                    }

                } else {
                    selectAllCheckBox.setChecked(true);
                    if (viewPager.getCurrentItem() == 0) {
                        onSaleFragment.selectAll();
                    } else if (viewPager.getCurrentItem() == 1) {
                        saleOutFragment.selectAll();
                    } else if (viewPager.getCurrentItem() == 2) {
                        onHouseFragment.selectAll();
                    }
                }
            }
        });
    }


    @Event({R.id.ll_putaway, R.id.ll_delete, R.id.iv_back, R.id.ll_change_classify})
    private void doClick(View view) {
        // Each action first reads the current page's selected ids; an empty string means nothing
        // is selected and only the tip dialog appears.
        if (view.getId() == R.id.ll_delete) {
            if (viewPager.getCurrentItem() == 0) {
                // Ids are captured now, so the confirm callback acts on the selection as it stood
                // when the dialog opened.
                final String idStr = onSaleFragment.getSelectedIds();
                if (StringUtils.isNotEmpty(idStr)) {
                    // true gives the confirm dialog the delete button style; the count shown is
                    // read from the fragment at click time.
                    showConfirmDialog("确定要删除选中的" + onSaleFragment.getSelectedCount() + "个商品吗", new DialogClickListener() {
                        @Override
                        public void onRightClick(DialogInterface dialog) {
                            presenter.deleteGoods(idStr, GoodsListPresenter.SaleState.ON_SALE);
                        }

                        @Override
                        public void onLeftClick(DialogInterface dialog) {
                        }
                    }, true);
                } else {
                    showSelectItemTip();
                }
            } else if (viewPager.getCurrentItem() == 1) {
                final String idStr = saleOutFragment.getSelectedIds();
                if (StringUtils.isNotEmpty(idStr)) {
                    showConfirmDialog("确定要删除选中的" + saleOutFragment.getSelectedCount() + "个商品吗", new DialogClickListener() {
                        @Override
                        public void onRightClick(DialogInterface dialog) {
                            presenter.deleteGoods(idStr, GoodsListPresenter.SaleState.SALE_OUT);
                        }

                        @Override
                        public void onLeftClick(DialogInterface dialog) {
                        }
                    }, true);
                } else {
                    showSelectItemTip();
                }
            } else if (viewPager.getCurrentItem() == 2) {
                final String idStr = onHouseFragment.getSelectedIds();
                if (StringUtils.isNotEmpty(idStr)) {
                    showConfirmDialog("确定要删除选中的" + onHouseFragment.getSelectedCount() + "个商品吗", new DialogClickListener() {
                        @Override
                        public void onRightClick(DialogInterface dialog) {
                            presenter.deleteGoods(idStr, GoodsListPresenter.SaleState.ON_HOUSE);
                        }

                        @Override
                        public void onLeftClick(DialogInterface dialog) {
                        }
                    }, true);
                } else {
                    showSelectItemTip();
                }
            }
        } else if (view.getId() == R.id.ll_putaway) {
            // Pages 0 and 1 take goods off the shelf (false) after a confirm dialog in normal
            // style.
            if (viewPager.getCurrentItem() == 0) {
                final String idStr = onSaleFragment.getSelectedIds();
                if (StringUtils.isNotEmpty(idStr)) {
                    showConfirmDialog("确定要下架选中的" + onSaleFragment.getSelectedCount() + "个商品吗", new DialogClickListener() {
                        @Override
                        public void onRightClick(DialogInterface dialog) {
                            presenter.changeShelfStatus(idStr, false, GoodsListPresenter.SaleState.ON_SALE);
                        }

                        @Override
                        public void onLeftClick(DialogInterface dialog) {
                        }
                    }, false);
                } else {
                    showSelectItemTip();
                }

            } else if (viewPager.getCurrentItem() == 1) {
                final String idStr = saleOutFragment.getSelectedIds();
                if (StringUtils.isNotEmpty(idStr)) {
                    showConfirmDialog("确定要下架选中的" + saleOutFragment.getSelectedCount() + "个商品吗", new DialogClickListener() {
                        @Override
                        public void onRightClick(DialogInterface dialog) {
                            presenter.changeShelfStatus(idStr, false, GoodsListPresenter.SaleState.SALE_OUT);
                        }

                        @Override
                        public void onLeftClick(DialogInterface dialog) {
                        }
                    }, false);
                } else {
                    showSelectItemTip();
                }

            } else if (viewPager.getCurrentItem() == 2) {
                final String idStr = onHouseFragment.getSelectedIds();
                if (StringUtils.isNotEmpty(idStr)) {
                    // Putting warehouse goods on the shelf (true) runs at once, with no confirm
                    // dialog.
                    presenter.changeShelfStatus(idStr, true, GoodsListPresenter.SaleState.ON_HOUSE);
                } else {
                    showSelectItemTip();
                }

            }
        } else if (view.getId() == R.id.iv_back) {
            finishThis();
        } else if (view.getId() == R.id.ll_change_classify) {
            // Only checks that something is selected; the ids are read again in onActivityResult.
            // No data extra is sent, so the picker pre-ticks nothing from this screen.
            if (viewPager.getCurrentItem() == 0) {
                if (StringUtils.isNotEmpty(onSaleFragment.getSelectedIds())) {
                    // Request code 17 must match the check in onActivityResult.
                    startActivityForResult(new Intent(this, GoodsClassifyActivity.class), 17);
                } else {
                    showSelectItemTip();
                }
            } else if (viewPager.getCurrentItem() == 1) {
                if (StringUtils.isNotEmpty(saleOutFragment.getSelectedIds())) {
                    startActivityForResult(new Intent(this, GoodsClassifyActivity.class), 17);
                } else {
                    showSelectItemTip();
                }
            } else if (viewPager.getCurrentItem() == 2) {
                if (StringUtils.isNotEmpty(onHouseFragment.getSelectedIds())) {
                    startActivityForResult(new Intent(this, GoodsClassifyActivity.class), 17);
                } else {
                    showSelectItemTip();
                }
            }
        }
    }

    /**
     * Single-button notice whose click listener only dismisses it.
     */
    private void showSelectItemTip() {
        DialogManager.getInstance()
                .createBuilder(this)
                .setTitle("操作提示")
                .setMessage("请选择商品")
                .setCancelable(true)
                .setRightText("确认")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .showWithTouchCancel(false);
    }

    /**
     * Shared by delete and take-off actions; isDelete picks the delete or normal button style for
     * the confirm button.
     */
    public void showConfirmDialog(String content, final DialogClickListener toDo, boolean isDelete) {
        DialogManager.getInstance()
                .createBuilder(this)
                .setTitle("操作提示")
                .setMessage(content)
                .setCancelable(true)
                .setLeftText("取消")
                .setRightText("确认")
                .setButtonStyle(isDelete ? CommonDialog.CommonDialogBuilder.ButtonStyle.TYPE_DELETE : CommonDialog.CommonDialogBuilder.ButtonStyle.TYPE_NORMAL)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == -1) {
                            if (toDo != null) {
                                toDo.onRightClick(dialog);
                            } else {
                                toDo.onLeftClick(dialog);
                            }
                        }
                    }
                })
                .create()
                .showWithTouchCancel(false);
    }


    @Override
    public void initData() {
        // Keys absent from the map pass null to updateData. The total argument -1 is used for data
        // handed in by the intent rather than loaded by the presenter.
        if (batchData != null) {
            saleOutFragment.updateData(-1, batchData.get("sale_out"));
            onHouseFragment.updateData(-1, batchData.get("on_house"));
            onSaleFragment.updateData(-1, batchData.get("on_sale"));
        }
    }

    @Override
    public void finishThis() {
        this.finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void cjpError(int errorCode) {

    }

    /**
     * The total and list pass straight to the on-sale fragment; showOnHousePage and
     * showSaleOutPage do the same for their own tabs.
     */
    @Override
    public void showOnSalePage(int total, List<GoodsListBean_S> resultList) {
        onSaleFragment.updateData(total, resultList);
    }

    @Override
    public void showOnHousePage(int total, List<GoodsListBean_S> resultList) {
        onHouseFragment.updateData(total, resultList);
    }

    @Override
    public void showSaleOutPage(int total, List<GoodsListBean_S> resultList) {
        saleOutFragment.updateData(total, resultList);
    }

    /**
     * Each delete and regroup callback posts one refresh event for the list it touched, then
     * closes the screen; the success flag is not read, so both happen whatever the outcome.
     */
    @Override
    public void onSaleOutGoodsDeleted(boolean success) {
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_SALEOUT_GOODS_S, null));
        finishThis();
    }

    @Override
    public void onOnSaleGoodsDeleted(boolean success) {
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ONSALE_GOODS_S, null));
        finishThis();
    }

    @Override
    public void onOnHouseGoodsDeleted(boolean success) {
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ONHOUSE_GOODS_S, null));
        finishThis();
    }

    @Override
    public void onSaleOutGoodsReclassified(boolean success) {
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_SALEOUT_GOODS_S, null));
        finishThis();
    }

    @Override
    public void onOnSaleGoodsReclassified(boolean success) {
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ONSALE_GOODS_S, null));
        finishThis();
    }

    @Override
    public void onOnHouseGoodsReclassified(boolean success) {
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ONHOUSE_GOODS_S, null));
        finishThis();
    }

    /**
     * A shelf change affects two lists, so two refresh events are posted before closing; the
     * on-house and on-sale callbacks post the same pair.
     */
    @Override
    public void onOnHouseShelfChanged(boolean success, boolean onSale) {
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ONSALE_GOODS_S, null));
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ONHOUSE_GOODS_S, null));
        finishThis();
    }

    @Override
    public void onOnSaleShelfChanged(boolean success, boolean onSale) {
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ONSALE_GOODS_S, null));
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ONHOUSE_GOODS_S, null));
        finishThis();
    }

    /**
     * Unlike the other two shelf callbacks, this one refreshes the sold-out list rather than the
     * on-sale list.
     */
    @Override
    public void onSaleOutShelfChanged(boolean success, boolean onSale) {
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_SALEOUT_GOODS_S, null));
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ONHOUSE_GOODS_S, null));
        finishThis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a result from GoodsClassifyActivity (request 17) that came back with
        // RESULT_OK and an intent; a back press there leaves everything unchanged.
        if (requestCode == 17 && resultCode == RESULT_OK && data != null) {
            String resultStr = data.getStringExtra("result");
            if (StringUtils.isNotEmpty(resultStr)) {
                classifies = new Gson().fromJson(resultStr, new TypeToken<List<GoodsClassifyBean>>() {
                }.getType());
                // Needs at least one group with a non-empty ids string; the picker returns an
                // empty JSON array when nothing was ticked, which stops here. Selected goods ids
                // are read again from the current page's fragment.
                if (classifies != null && classifies.size() > 0 && StringUtils.isNotEmpty(GoodsClassifyBean.getIds(classifies))) {
                    if (viewPager.getCurrentItem() == 0) {
                        presenter.updateGoodsInfo(onSaleFragment.getSelectedIds(), GoodsClassifyBean.getIds(classifies), GoodsListPresenter.SaleState.ON_SALE);
                    } else if (viewPager.getCurrentItem() == 1) {
                        presenter.updateGoodsInfo(saleOutFragment.getSelectedIds(), GoodsClassifyBean.getIds(classifies), GoodsListPresenter.SaleState.SALE_OUT);
                    } else if (viewPager.getCurrentItem() == 2) {
                        presenter.updateGoodsInfo(onHouseFragment.getSelectedIds(), GoodsClassifyBean.getIds(classifies), GoodsListPresenter.SaleState.ON_HOUSE);
                    }
                }
            }
        }
    }
}
