/*
 * Group-buy goods page. It builds its views in code, adds GroupGoodsDetailStartFragment to show
 * the goods, and loads the detail through GoodsFavPresenter. The presenter answers through
 * showGroupGoodsDetail, setFavorited, showShareDialog and cjpError. Either buy button opens the
 * format window and records the order type, and the window's callback turns the chosen formats
 * into one shop's items for OrderCreateActivity. Subclasses change the group order type, the group
 * id and how the detail and share data load.
 */
package com.elrolor.cjp.purchases.findgood.view2;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.entity.GroupGoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.presenter.GoodsFavPresenter;
import com.elrolor.cjp.purchases.findgood.view.GroupGoodsDetailView;
import com.elrolor.cjp.purchases.findgood.view.fragment.GroupGoodsDetailStartFragment;
import com.elrolor.cjp.purchases.findgood.view.widget.AddToTakeBookWindow;
import com.elrolor.cjp.purchases.homepage.entity.BaseTodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsFormatBean;
import com.elrolor.cjp.purchases.mine.bean.BookDetailShopBean;
import com.elrolor.cjp.purchases.mine.bean.BookItemListBean;
import com.elrolor.cjp.purchases.order.view.OrderCreateActivity;
import com.elrolor.cjp.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Group-buy goods page (拼团首页): GroupGoodsDetailStartFragment shows the goods, the price and the
 * groups being formed; the bar below buys the goods alone or opens a group, both through the
 * format picker and OrderCreateActivity (type 1 alone, type 2 open a group). In preview mode
 * (a supplier looking at the page) nothing can be bought or favourited.
 */
public class GroupGoodsDetailStartActivity extends YellowBaseActivity implements GroupGoodsDetailView,
        GroupGoodsDetailStartFragment.OnInitedListener {

    /**
     * @param id          goods id
     * @param displayMode 0 拼团首页, 1 参团
     * @param isPreview   true when the page is only looked at (supplier side)
     */
    public static void start(Context context, long id, int displayMode, boolean isPreview) {
        Intent intent = new Intent(context, GroupGoodsDetailStartActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("displayMode", displayMode);
        intent.putExtra("isPreview", isPreview);
        context.startActivity(intent);
    }

    /**
     * Goods id for this page; the join subclass uses the same field for a group id.
     */
    protected long id;
    protected int displayMode;
    protected boolean isPreview;
    protected GoodsFavPresenter presenter;
    protected GroupGoodsDetailStartFragment fragment;
    /**
     * Null until the first successful detail reply, and the buy and favourite buttons do nothing
     * while it is null.
     */
    protected GroupGoodsDetailBean detail;
    /**
     * True once the fragment has accepted the current detail, so that bindDetail does not bind the
     * same detail twice.
     */
    private boolean bound;

    protected TextView favView;
    protected LinearLayout shareArea;
    protected Button aloneButton;
    protected Button groupButton;
    private AddToTakeBookWindow formatWindow;
    /**
     * Order type of the button last pressed, stored before the format window opens and read when
     * the window calls back.
     */
    private int pendingOrderType;

    @Override
    public String getName() {
        return GroupGoodsDetailStartActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // Missing extras fall back to id 0, the start display mode and no preview.
        if (getIntent() != null) {
            id = getIntent().getLongExtra("id", 0);
            displayMode = getIntent().getIntExtra("displayMode", 0);
            isPreview = getIntent().getBooleanExtra("isPreview", false);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView backView = barText("返回");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addView(backView);
        TextView titleView = barText(displayMode == 0 ? "拼团详情" : "参团详情");
        titleView.setGravity(Gravity.CENTER);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        favView = barText("收藏");
        titleBar.addView(favView);
        shareArea = new LinearLayout(this);
        shareArea.addView(barText("分享"));
        titleBar.addView(shareArea);
        root.addView(titleBar);

        FrameLayout container = new FrameLayout(this);
        // A generated id lets the fragment transaction below find this container.
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        aloneButton = new Button(this);
        aloneButton.setText("单独购买");
        groupButton = new Button(this);
        groupButton.setText(displayMode == 0 ? "发起拼团" : "参与拼团");
        bottomBar.addView(aloneButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(groupButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bottomBar);
        setContentView(root);

        fragment = new GroupGoodsDetailStartFragment(this);
        fragment.setDisplayMode(displayMode);
        // commit() runs later, so the detail can arrive before or after the fragment is ready;
        // both onInited and showGroupGoodsDetail call bindDetail for that reason.
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        presenter = new GoodsFavPresenter(this);
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(15);
        // 12 density-independent pixels in screen pixels; at density 2.0 the padding is 24 px on
        // every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public void bindEvents() {
        favView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPreview) {
                    ToastUtil.show("商品预览状态,不能收藏!");
                    return;
                }
                // The favourite state decides the call: a favourite is removed, otherwise it is
                // added; with no detail loaded the tap does nothing.
                GoodsDetailBean goods = detail == null ? null : detail.getGoods();
                if (goods != null) {
                    if (goods.is_subscribe_) {
                        presenter.delFav(goods.id_);
                    } else {
                        presenter.addFav(goods.id_);
                    }
                }
            }
        });
        aloneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFormats(1);
            }
        });
        groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 on this page, 3 on the join page, which also makes createOrder attach the
                // group id.
                chooseFormats(groupOrderType());
            }
        });
        // Both goods-detail callbacks create an order with the type stored in pendingOrderType;
        // the BaseTodayGoodsBean callback is left empty.
        formatWindow = new AddToTakeBookWindow(this, AddToTakeBookWindow.TakeType.TAKE_TYPE_GOOD_DETAIL,
                new AddToTakeBookWindow.TakeBookListener() {
                    @Override
                    public void onTakeBook(GoodsDetailBean goodsDetail) {
                        createOrder(goodsDetail, pendingOrderType);
                    }

                    @Override
                    public void onTakeBook(BaseTodayGoodsBean goodsBean) {
                    }

                    @Override
                    public void onBuyNow(GoodsDetailBean goodsDetail) {
                        createOrder(goodsDetail, pendingOrderType);
                    }
                });
    }

    @Override
    public void initData() {
        // The loading indicator is closed by showGroupGoodsDetail or cjpError.
        showLoading("加载中");
        loadDetail();
    }

    /**
     * Order type of the group button: 2 opens a new group.
     */
    protected int groupOrderType() {
        return 2;
    }

    /**
     * Group the group button joins; 0 for a new group.
     */
    protected long groupId() {
        return 0;
    }

    protected void loadDetail() {
        presenter.loadGroupGoodsDetail(id);
    }

    protected void loadShare() {
        presenter.loadShareByGoods(id);
    }

    private void chooseFormats(int orderType) {
        if (isPreview) {
            ToastUtil.show("商品预览状态,不能购买!");
            return;
        }
        // Before the detail loads, a buy tap is ignored with no message.
        if (detail == null || detail.getGoods() == null) {
            return;
        }
        // Must be set before the window opens, because the callback reads it instead of taking a
        // type.
        pendingOrderType = orderType;
        formatWindow.showGoodsDetail(getWindow().getDecorView(), detail.getGoods());
    }

    /**
     * One order item per format with a count; the order screen takes them as a shop's take-book
     * items.
     */
    private void createOrder(GoodsDetailBean goods, int orderType) {
        List<BookItemListBean> items = new ArrayList<>();
        if (goods.productList != null) {
            for (GoodsFormatBean format : goods.productList) {
                // Only formats with a count above zero become items: formats with counts 2 and 0
                // give one item of 2.
                if (format.num > 0) {
                    items.add(new BookItemListBean(format.num, format.format_, goods.id_, goods.name_, goods.main_img_, format.price_, format.id_));
                }
            }
        }
        if (items.size() == 0) {
            ToastUtil.show("您还未选择任何规格的商品");
            return;
        }
        BookDetailShopBean shopBean = new BookDetailShopBean();
        // Without a selected shop only goods.shop_ is set as the shop id, and the shop name stays
        // unset.
        if (goods.selectShop != null) {
            shopBean.setShop_id_(goods.selectShop.id_);
            shopBean.setShop_name_(goods.selectShop.name_);
        } else {
            shopBean.setShop_id_(goods.shop_);
        }
        shopBean.setItemList(items);
        Intent intent = new Intent(this, OrderCreateActivity.class);
        // The shop and its items go to the order screen as JSON text under "data".
        intent.putExtra("data", new Gson().toJson(shopBean));
        intent.putExtra("type", orderType);
        // Only type 3 orders carry a group id; types 1 and 2 send none.
        if (orderType == 3) {
            intent.putExtra("groupId", groupId());
        }
        startActivity(intent);
    }

    @Override
    public void onInited() {
        bindDetail();
    }

    private void bindDetail() {
        // Runs only with a detail that is not yet bound. When the fragment returns false, bound
        // stays false and the next onInited or detail reply tries again.
        if (detail != null && !bound) {
            bound = fragment.bindGoodsDetail(detail);
        }
    }

    /**
     * GoodsFavPresenter reports here whether the goods is now a favourite.
     */
    @Override
    public void setFavorited(boolean favorited) {
        if (detail != null && detail.getGoods() != null) {
            // Updating the local flag makes the next tap on favView call the opposite presenter
            // method.
            detail.getGoods().is_subscribe_ = favorited;
        }
        favView.setText(favorited ? "已收藏" : "收藏");
    }

    @Override
    public void showGroupGoodsDetail(boolean success, GroupGoodsDetailBean detailBean) {
        dismissLoading();
        if (success && detailBean != null) {
            detail = detailBean;
            // A new detail clears bound so the fragment is given the new data.
            bound = false;
            if (detail.getGoods() != null) {
                favView.setText(detail.getGoods().is_subscribe_ ? "已收藏" : "收藏");
            }
            bindDetail();
            // Share data is requested only after the detail has loaded.
            loadShare();
        }
    }

    @Override
    public void cjpError(int code) {
        // Only closes the loading indicator; a detail loaded earlier stays in place.
        dismissLoading();
    }

    @Override
    public void showShareDialog(boolean isSuccess, ShareBean shareBean) {
        if (isSuccess && shareBean != null) {
            // The fragment places the share button in shareArea; a failed share load leaves the
            // area as it is.
            fragment.bindShareButton(shareBean, shareArea);
        }
    }
}
