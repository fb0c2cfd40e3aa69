/*
 * Shows one book's items grouped by shop and lets the user change quantities, mark items as taken
 * or not taken, delete items, filter the list by market and shop, and start an order for one shop.
 * initViews creates the presenter and adapter, so it must run before bindEvents and initData,
 * which both use them. The presenter reports back through the BookDetailCallback methods. The list
 * given to showBookDetailShops is kept in shopList and also handed to the adapter, so both work on
 * the same list. The list is reloaded each time the screen starts again after being stopped.
 */
package com.elrolor.cjp.purchases.mine.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.mine.callback.BookDetailCallback;
import com.elrolor.cjp.purchases.mine.adapter.BookDetailAdapter;
import com.elrolor.cjp.purchases.mine.adapter.BookFilterAdapter;
import com.elrolor.cjp.purchases.mine.bean.BookDetailShopBean;
import com.elrolor.cjp.purchases.mine.bean.BookFilterBean;
import com.elrolor.cjp.purchases.mine.bean.BookItemListBean;
import com.elrolor.cjp.purchases.mine.presenter2.BookPresenter;
import com.elrolor.cjp.purchases.order.view.OrderCreateActivity;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.ObservablePopupWindow;
import com.elrolor.cjp.widget.SelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.layout_activity_book_detail)
public class BookDetailActivity extends YellowBaseActivity implements BookDetailCallback {
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.recv_book_detail)
    private RecyclerView recyclerView;
    private BookDetailAdapter adapter;
    /**
     * Stays 0 when the intent has no "id" extra, and initData treats 0 as an error.
     */
    private long bookId;
    private String bookName;
    private BookPresenter presenter;
    private ObservablePopupWindow filterPopup;
    /**
     * Set in onStop and cleared in onStart, so only a return to this screen triggers a reload. The
     * first start does not, which avoids a second load on top of the one in initData.
     */
    private boolean stopped;
    private BookFilterAdapter filterAdapter;
    /**
     * Latest filter groups from the presenter, cached so a newly opened filter popup can show them
     * straight away.
     */
    private List<BookFilterBean> filterList;
    /**
     * Same list reference that was given to the adapter; onItemDeleted edits it in place and then
     * hands it to the adapter again.
     */
    private List<BookDetailShopBean> shopList;
    /**
     * Shared by the item menu and the untake confirmation; each dismisses any dialog still showing
     * before replacing this field.
     */
    private SelectDialog dialog;



    @Override
    public String getName() {
        return BookDetailActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }


    @Override
    public void initViews() {
        presenter = new BookPresenter(this);

        if (getIntent() != null) {
            bookId = getIntent().getLongExtra("id", 0);
            bookName = getIntent().getStringExtra("name");
        }

        adapter = new BookDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DivItemDecoration(19, false, true));

    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (stopped && presenter != null) {
            presenter.loadShops(bookId);
        }
        stopped = false;
    }

    @Override
    public void bindEvents() {

        adapter.setOnActionListener(new BookDetailAdapter.OnActionListener() {
            @Override
            public void onNumberChange(int groupPosition, int childPosition, long itemId, int number) {

                presenter.updateBookQuantity(groupPosition, childPosition, itemId, number);
            }

            @Override
            public void onTake(final int groupPosition, final int childPosition, final long itemId, final boolean taked) {
                // Marking an item as taken goes straight to the presenter, but unmarking needs
                // confirmation through a one-entry dialog first.
                if (taked) {
                    presenter.setBookItemTaken(groupPosition, childPosition, itemId, taked);
                } else {

                    showDeleteItemDialog(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            presenter.setBookItemTaken(groupPosition, childPosition, itemId, taked);
                        }
                    });
                }
            }

            @Override
            public void onPay(int groupPosition) {
                BookDetailShopBean shop = adapter.getShop(groupPosition);
                // A shop with a null or empty item list cannot be ordered, so the tap is ignored.
                if (shop.getItemList()==null || shop.getItemList().size()<=0){
                    return;
                }
                // Without mixed lots, every item with status 2 must reach its own batch minimum.
                // For example, a count of 3 against a batch number of 5 shows a dialog and stops.
                if (!shop.isShop_mixedLot_()) {
                    for (BookItemListBean item : shop.getItemList()) {
                        if (item.getStatus_() == 2 && item.getCount_() < item.getGoods_batch_number_()) {
                            DialogManager.showDialog(BookDetailActivity.this, "去下单", "商品" + item.getGoods_name_() + "的起批数量为" + item.getGoods_batch_number_() + ",不支持混批");
                            return;
                        }
                    }
                } else {
                    // With mixed lots only the shop's total taken count matters. For example, 4
                    // taken against a shop batch number of 6 shows a dialog and no order is
                    // started.
                    if (shop.getAllTakeCount()<shop.getShop_batch_number_()){
                        DialogManager.showDialog(BookDetailActivity.this,"去下单","店铺的起批数量为"+shop.getShop_batch_number_()+",支持混批");
                        return;
                    }
                }

                Intent intent = new Intent(BookDetailActivity.this, OrderCreateActivity.class);
                // The whole shop, with its items, is passed to the order screen as a JSON string
                // under "data".
                intent.putExtra("data", new Gson().toJson(adapter.getShop(groupPosition)));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(int groupPosition, int childPosition, final long itemId) {
                showItemMenu(itemId, groupPosition, childPosition);
            }

            @Override
            public void onItemClick(long goodsId) {
                Intent intent = new Intent(BookDetailActivity.this,GoodsDetailActivity.class);
                intent.putExtra("goodsId",goodsId);
                startActivity(intent);
            }
        });
    }

    private void showItemMenu(final long itemId, final int groupPosition, final int childPosition) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        List<String> list = new ArrayList<>();
        list.add("删除商品");
        dialog = new SelectDialog.SelectDialogBuilder(this)
                .setItems(list)
                .setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // Items already taken are refused with a toast; only untaken items are
                        // sent to the presenter for removal.
                        if (shopList.get(groupPosition).getItemList().get(childPosition).isTake()) {
                            ToastUtil.show("已拿商品不能删除");
                        } else {
                            presenter.removeBookItem(itemId, groupPosition, childPosition);
                        }

                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void initData() {
        titleView.setText(bookName);
        // 0 means no book id arrived, so the screen shows a toast and closes instead of loading.
        if (bookId != 0) {
            presenter.loadShops(bookId);
        } else {
            ToastUtil.show("获取出错了");
            this.finishThis();
        }


    }

    @Event({R.id.iv_back, R.id.iv_filter})
    private void doClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_filter) {
            showFilterWindow(findViewById(R.id.iv_filter));
        }
    }

    @Override
    public void showBookDetailShops(List<BookDetailShopBean> list) {
        // Keeps the reference so later deletes and the take check in showItemMenu see the list the
        // adapter shows.
        shopList=list;
        adapter.setShopList(list);
    }

    @Override
    public void showBookFilters(final List<BookFilterBean> list) {
        filterList = list;
        // The open popup is refreshed only when it is showing; otherwise showFilterWindow applies
        // the cached list the next time it opens.
        if (filterPopup != null && filterPopup.isShowing() && filterAdapter != null) {
            filterAdapter.setGroups(list);
        }

    }

    @Override
    public void onItemQuantityUpdated(boolean success, int groupPosition, int childPosition, int quantity) {

    }

    @Override
    public void onItemTakeMarked(boolean success, boolean isTake, int groupPosition, int childPosition) {

        if (success) {
            // On failure the row is left as it was, so the adapter only changes after the server
            // accepts the new take state.
            adapter.setTakeStatus(isTake, groupPosition, childPosition);
        }

    }

    @Override
    public void onItemDeleted(boolean success,int groupPosition, int childPosition) {
       // If the group still has more than one item, only that child is removed. A shop whose last
       // item is deleted is removed as a whole, so no empty shop header remains.
       if (shopList!=null&&shopList.size()>groupPosition){
           if (shopList.get(groupPosition)!=null&&shopList.get(groupPosition).getItemList()!=null&&shopList.get(groupPosition).getItemList().size()>1){
               shopList.get(groupPosition).getItemList().remove(childPosition);
           }else{
               shopList.remove(groupPosition);
           }
       }
       // Runs whether or not the guard above matched, so the adapter is always re-bound to the
       // current list.
       adapter.setShopList(shopList);
    }


    @Override
    public void finishThis() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void cjpError(int code) {

    }


    /**
     * Wraps the caller's listener so the dialog is dismissed before it runs; a null listener only
     * closes the dialog.
     */
    private void showDeleteItemDialog(final AdapterView.OnItemClickListener listener) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        List<String> list = new ArrayList<>();
        list.add("标为未拿");
        dialog = new SelectDialog.SelectDialogBuilder(this)
                .setItems(list)
                .setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onItemClick(parent, view, position, id);
                    }
                })
                .create();
        dialog.show();
    }

    public void showFilterWindow(View view) {
        // A new popup and filter adapter are built on every call, replacing the previous ones in
        // filterPopup and filterAdapter.
        View contentView = View.inflate(this, R.layout.layout_poputwindow_book_filter, null);
        filterPopup = new ObservablePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.findViewById(R.id.view_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
            }
        });
        final ExpandableListView listView = (ExpandableListView) contentView.findViewById(R.id.lv_market_list);
        filterAdapter = new BookFilterAdapter(this, listView);
        listView.setAdapter(filterAdapter);

        // Asks for fresh filters while the cached ones, if any, are shown at once; the answer
        // arrives through showBookFilters.
        presenter.loadBookFilters(bookId);
        if (filterList != null && filterList.size() > 0) {
            filterAdapter.setGroups(filterList);
        }

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // A group click filters by market alone. Returning true consumes the click, so the
                // group is not expanded or collapsed.
                presenter.loadShopsByMarket(bookId, filterAdapter.getGroupBean(groupPosition));
                filterPopup.dismiss();
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // A child click filters by both the market of its group and the chosen shop.
                presenter.loadShopsByMarketAndShop(bookId, filterAdapter.getGroupBean(groupPosition), filterAdapter.getChildBean(groupPosition, childPosition));
                filterPopup.dismiss();
                return true;
            }
        });

        // The background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup close it.
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);

        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            // Opens directly below the filter icon with no offset.
            filterPopup.showAsDropDown(view, 0, 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both windows are closed and released here so neither stays attached to the destroyed
        // activity.
        if (dialog != null) {
            if (dialog.isShowing())dialog.dismiss();
            dialog=null;
        }

        if (filterPopup != null) {
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
            }
            filterPopup = null;
        }
    }
}
