/*
 * Hosts the supplier's goods screen: three list pages (on sale, sold out, not on shelf) in a pager
 * that cannot be swiped, switched by a radio group, plus a category popup, a batch button and an
 * add button. One presenter is shared by the activity and all three fragments. Its results come
 * back through the GoodsSelectView callbacks here, which route each page or status change to the
 * right fragment. The chosen category is kept in classifyId and pushed into every fragment before
 * each one reloads, so after any change all tabs stay filtered by the same category.
 */
package com.elrolor.cjp.supplier.goods.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.homepage.adapter.FragmentViewPagerAdapter;
import com.elrolor.cjp.supplier.goods.presenter.GoodsListPresenter2;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.supplier.goods.view.GoodsSelectView;
import com.elrolor.cjp.supplier.goods.view.popup.ClassifyPopup;
import com.elrolor.cjp.supplier.goods.view.fragment.OnHouseFragment;
import com.elrolor.cjp.supplier.goods.view.fragment.OnSaleFragment;
import com.elrolor.cjp.supplier.goods.view.fragment.SaleOutFragment;
import com.elrolor.cjp.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_goods_manager)
public class GoodManagerActivity extends BlackBaseActivity implements GoodsSelectView {
    @ViewInject(R.id.rg_goods_by_status)
    private RadioGroup statusGroup;
    @ViewInject(R.id.nsvp_goods_list)
    private NoScrollViewPager goodsPager;

    @ViewInject(R.id.iv_classify)
    private ImageView classifyButton;
    @ViewInject(R.id.iv_batch)
    private ImageView batchButton;
    @ViewInject(R.id.iv_back)
    private ImageView backButton;
    @ViewInject(R.id.tv_add_goods)
    private TextView addButton;

    /**
     * Add order sets the page index used everywhere else: 0 on sale, 1 sold out, 2 not on shelf.
     */
    private List<BaseFragment> fragments;

    //在售(默认)
    private OnSaleFragment onSaleFragment;
    //已售罄
    private SaleOutFragment saleOutFragment;
    //未上架
    private OnHouseFragment onHouseFragment;
    //类别弹窗
    private ClassifyPopup classifyPopup;
    //数据
    private GoodsListPresenter2 presenter;
    /**
     * Last category list taken from the presenter; null until the first response arrives, and
     * never replaced by an empty or null list once it holds items.
     */
    private List<GoodsClassifyBean> classifies;
    /**
     * Popup row last tapped; starts at 0, so the first row shows as selected until the user picks
     * another.
     */
    private int selectedClassifyIndex;
    /**
     * Id of the chosen category; stays 0 until a row is picked, and only a positive value makes
     * the popup search for its matching row.
     */
    private long classifyId;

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
        //禁止滑动
        goodsPager.setScanScroll(false);
        // The same presenter goes to every fragment, so their requests all answer through this
        // activity's callbacks.
        presenter = new GoodsListPresenter2(this);
        //初始化fragment
        fragments = new ArrayList<>();
        onHouseFragment = new OnHouseFragment(presenter);
        onSaleFragment = new OnSaleFragment(presenter);
        saleOutFragment = new SaleOutFragment(presenter);
        fragments.add(onSaleFragment);
        fragments.add(saleOutFragment);
        fragments.add(onHouseFragment);
        goodsPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit of 3 keeps all three pages alive, so reloadAllTabs and selectClassify can reach
        // fragments that are not on screen.
        goodsPager.setOffscreenPageLimit(3);
    }

    @Override
    public void bindEvents() {
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id maps to the page index fixed by the add order in initViews.
                if (checkedId == R.id.rb_on_sale) {
                    goodsPager.setCurrentItem(0);
                } else if (checkedId == R.id.rb_sale_out) {
                    goodsPager.setCurrentItem(1);
                } else if (checkedId == R.id.rb_no_sale) {
                    goodsPager.setCurrentItem(2);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishThis();
            }
        });

        //类别弹窗
        classifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every click, so only selectedClassifyIndex and
                // classifyId carry the selection from one opening to the next.
                classifyPopup = new ClassifyPopup(GoodManagerActivity.this);
                // build must run before setSelectedIndex and setClassifies, because those use the
                // adapter that build creates.
                classifyPopup.build(view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedClassifyIndex = position;
                        //重置popup，设置选中状态
                        classifyPopup.setSelectedIndex(selectedClassifyIndex);
                        selectClassify(position);
                    }
                });
                //重置popup，设置选中状态
                classifyPopup.setSelectedIndex(selectedClassifyIndex);
                //设置类别
                if (classifies != null) {
                    classifyPopup.setClassifies(classifies);
                    // When a category id is set, the id match overrides the stored row index; if
                    // several rows match, the last one wins, and if none matches the stored index
                    // stays.
                    if (classifyId > 0 && classifies != null && classifies.size() > 0) {
                        for (int i = 0; i < classifies.size(); i++) {
                            if (classifies.get(i).getId_() == classifyId) {
                                classifyPopup.setSelectedIndex(i);
                            }
                        }
                    }
                }
                // Asks for a fresh category list for the current tab; it arrives in
                // showClassifyList, which fills this popup because classifyPopup now refers to it.
                loadCurrentTab();
                classifyPopup.show();
            }
        });

        //批量操作
        batchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-house list comes from getGoods while the other two come from
                // getGoodsList.
                Map map = new HashMap();
                map.put("on_sale", onSaleFragment.getGoodsList());
                map.put("sale_out", saleOutFragment.getGoodsList());
                map.put("on_house", onHouseFragment.getGoods());
                Intent intent = new Intent(GoodManagerActivity.this, GoodsBatchManagerActivity.class);
                Gson gson = new Gson();
                // All three lists travel as one JSON string under the key data, and the page index
                // goes under current so the batch screen can open on the same tab.
                intent.putExtra("data", gson.toJson(map));
                intent.putExtra("current", goodsPager.getCurrentItem());
                startActivity(intent);
            }
        });

        //新建商品
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodManagerActivity.this, AddGoodActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Any page index other than 0 or 1 falls through to ON_HOUSE.
     */
    private void loadCurrentTab() {
        if (goodsPager.getCurrentItem() == 0) {
            presenter.loadClassifyList(GoodsListPresenter2.GoodsStatus.ON_SALE);
        } else if (goodsPager.getCurrentItem() == 1) {
            presenter.loadClassifyList(GoodsListPresenter2.GoodsStatus.SALE_OUT);
        } else {
            presenter.loadClassifyList(GoodsListPresenter2.GoodsStatus.ON_HOUSE);
        }
    }

    /**
     * A position outside the list is ignored; for example, with 4 categories, position 3 is
     * applied and position 4 does nothing.
     */
    private void selectClassify(int position) {
        if (classifies != null && classifies.size() > position) {
            classifyId = classifies.get(position).getId_();
            // The on-house fragment uses setQueryId and refresh, while the other two use
            // setClassifyId and reloadData.
            onHouseFragment.setQueryId(classifyId);
            onSaleFragment.setClassifyId(classifyId);
            saleOutFragment.setClassifyId(classifyId);
            onHouseFragment.refresh();
            onSaleFragment.reloadData();
            saleOutFragment.reloadData();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void finishThis() {
        finish();
    }

    @Override
    public Context getContext() {
        return GoodManagerActivity.this;
    }

    @Override
    public void cjpError(int errorId) {

    }

    @Override
    public void showClassifyList(List<GoodsClassifyBean> classifies) {
        //如果已经获取到了分类，而当前刷新没有获取到，则不刷新即可
        if (this.classifies != null && this.classifies.size() > 0 && (classifies == null || classifies.size() == 0)) {
            return;
        }
        // When nothing was stored before, an empty or null result is still stored.
        this.classifies = classifies;
        // The popup is null until the category button is first clicked, so the list then waits in
        // the field.
        if (classifyPopup != null)
            classifyPopup.setClassifies(classifies);
    }

    @Override
    public void showOnSalePage(int total, List<GoodsListBean_S> list) {
        // Page results are routed by callback, one per tab. The int is the total count of
        // matching goods.
        onSaleFragment.onGoodsLoaded(total, list);
    }

    @Override
    public void showOnHousePage(int total, List<GoodsListBean_S> list) {
        // The on-house page takes its results through updateData rather than onGoodsLoaded.
        onHouseFragment.updateData(total, list);
    }

    @Override
    public void showSaleOutPage(int total, List<GoodsListBean_S> list) {
        saleOutFragment.onGoodsLoaded(total, list);
    }

    @Override
    public void onSaleOutGoodsDeleted(int position, boolean success) {
        //已售罄-转入在售
        if (success) {
            // Delete callbacks act only on success: the row is removed locally, then every tab
            // reloads, since counts in the other tabs may have changed too.
            saleOutFragment.removeGoods(position);
            reloadAllTabs();
        }
    }

    @Override
    public void onOnSaleGoodsDeleted(int position, boolean success) {
        //在售-转入已售罄
        if (success) {
            onSaleFragment.removeGoods(position);
            reloadAllTabs();
        }
    }

    @Override
    public void onOnHouseGoodsDeleted(int position, boolean success) {
        if (success) {
            onHouseFragment.removeItem(position);
            reloadAllTabs();
        }
    }

    @Override
    public void onOnHouseShelfChanged(int position, boolean success, boolean isPbHouse) {
        //未上架-转入在售
        if (isPbHouse) {
            // Shelf callbacks ignore success and act on isPbHouse alone; the on-house tab removes
            // its row when it is true.
            onHouseFragment.removeItem(position);
            reloadAllTabs();
        }
    }

    @Override
    public void onOnSaleShelfChanged(int position, boolean success, boolean isPbHouse) {
        // The on-sale and sold-out tabs remove their row only when isPbHouse is false.
        if (!isPbHouse) {
            onSaleFragment.removeGoods(position);
            reloadAllTabs();
        }
    }

    @Override
    public void onSaleOutShelfChanged(int position, boolean success, boolean isPbHouse) {
        if (!isPbHouse) {
            saleOutFragment.removeGoods(position);
            reloadAllTabs();
        }
    }

    // 刷新三个列表
    private void reloadAllTabs() {
        // Each fragment reloads with the category id last pushed by selectClassify.
        onHouseFragment.refresh();
        saleOutFragment.reloadData();
        onSaleFragment.reloadData();
    }
}
