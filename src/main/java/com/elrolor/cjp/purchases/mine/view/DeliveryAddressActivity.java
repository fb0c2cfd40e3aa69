/*
 * Shows the user's delivery addresses in a list and works in two modes chosen by the "type" extra.
 * In mode 1 it picks an address and returns it to the caller; any other value only manages the
 * list. The activity is the AddressListCallback of an AddressListPresenter, which it asks to load,
 * delete or set a default address, and the results come back through showAddressList and
 * onAddressDeleted and are pushed into the list adapter. A long press opens a menu of actions. A
 * REFRESH_ADDRESS_LIST event on RxBus replaces the selected address and reloads. Back navigation
 * from both the system button and the title bar goes through finishThis.
 */
package com.elrolor.cjp.purchases.mine.view;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.mine.adapter.DeliveryAddressListAdapter;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;
import com.elrolor.cjp.purchases.mine.callback.AddressListCallback;
import com.elrolor.cjp.purchases.mine.callback.PositionClickListener;
import com.elrolor.cjp.purchases.mine.presenter2.AddressListPresenter;
import com.elrolor.cjp.widget.SelectDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;

@ContentView(R.layout.layout_activity_delivery_address)
public class DeliveryAddressActivity extends YellowBaseActivity implements AddressListCallback {

    @Override
    public String getName() {
        return DeliveryAddressActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titleLayout;

    @ViewInject(R.id.tv_add_address)
    private TextView addAddressView;

    @ViewInject(R.id.recv_address_list)
    private RecyclerView addressList;

    //1代表选择
    private int pickType;

    private DeliveryAddressListAdapter addressAdapter;

    private AddressListPresenter presenter;

    /**
     * Last list delivered by showAddressList. showItemMenu reads from it, so a long press needs a
     * load to have completed first.
     */
    private List<DeliveryAddressBean> addresses;

    private SelectDialog actionDialog;

    /**
     * Address to highlight in pick mode. It starts from the "data" extra and is replaced by the
     * content of each REFRESH_ADDRESS_LIST event. It is only handed to the adapter when pickType
     * is 1.
     */
    private DeliveryAddressBean selectedAddress;

    @Override
    public void initViews() {
        // Without the extras, pickType stays 0 (manage mode) and selectedAddress stays null.
        if (getIntent() != null) {
            pickType = getIntent().getIntExtra("type", 0);
            selectedAddress = getIntent().getParcelableExtra("data");
        }

        if (pickType == 1) {
            titleLayout.setTitle("选择收货地址");
        } else {
            titleLayout.setTitle("管理收货地址");
        }

        // The presenter reports back through the AddressListCallback methods of this activity.
        presenter = new AddressListPresenter(this);

        addressAdapter = new DeliveryAddressListAdapter(this);
        addressList.setAdapter(addressAdapter);
        addressList.setLayoutManager(new LinearLayoutManager(this));
        addressList.addItemDecoration(new DivItemDecoration(19, false, true));
    }

    @Override
    public void bindEvents() {
        addAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryAddressActivity.this, NewAddressActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("from", 3);
                // Pick mode and manage mode launch the new-address screen with different request
                // codes. onActivityResult here only delegates to the base class, so neither result
                // is read in this activity.
                if(pickType == 1) {
                    startActivityForResult(intent,18);
                } else {
                    startActivityForResult(intent,17);
                }
            }
        });


        titleLayout.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        addressAdapter.setOnPositionClickListener(new PositionClickListener() {
            @Override
            public void onClick(int position) {
                // Tapping a row returns that address under "result" and closes the screen only in
                // pick mode; in manage mode a tap does nothing.
                if(pickType == 1) {
                    Intent intent = new Intent();

                    intent.putExtra("result", addressAdapter.getAddress(position));

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onLongClick(int position) {
                showItemMenu(position);
            }
        });

        addSubscription(RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
                    @Override
                    public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
                        // Other event types on the bus are ignored. The event's content becomes
                        // the new selection before initData reloads, so the highlight follows it.
                        if (rxBusSendBean.type == SubscriptionBean.REFRESH_ADDRESS_LIST) {
                            selectedAddress = (DeliveryAddressBean) rxBusSendBean.content;
                            initData();
                        }
                    }
                }));
    }

    @Override
    public void initData() {
        // The selection is given to the adapter here and again in showAddressList, right before
        // the adapter receives the loaded list.
        presenter.loadAllAddresses();

        if(pickType == 1) {
            addressAdapter.setSelectedAddress(selectedAddress);
        }
    }


    @Override
    public void cjpError(int msgId) {

    }

    @Override
    public void showAddressList(List<DeliveryAddressBean> addresses) {
        this.addresses = addresses;
        if(pickType == 1) {
            addressAdapter.setSelectedAddress(selectedAddress);
        }
        addressAdapter.setAddresses(addresses);
    }

    @Override
    public void onAddressDeleted(boolean success, int position) {
        // A failed delete leaves the list unchanged.
        if(success){
            addressAdapter.removeAddress(position);
        }
    }

    @Override
    public void finishThis() {
        // In pick mode with no addresses left, the caller receives RESULT_OK with a null "result",
        // so a previous choice can be cleared. Otherwise no result is set here.
        if(pickType == 1) {
            if (addressAdapter.getItemCount() == 0) {
                Intent intent = new Intent();

                // The cast selects the Parcelable[] overload of putExtra, since a bare null would
                // match several overloads.
                intent.putExtra("result", (Parcelable[]) null);

                setResult(RESULT_OK, intent);
            }
        }
        // Calls the base onBackPressed directly, because this class's own onBackPressed calls
        // finishThis and would loop.
        super.onBackPressed();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 弹出菜单
     *
     * @param position
     */
    private void showItemMenu(int position) {
        // Requires showAddressList to have run, since addresses is null until then.
        final DeliveryAddressBean bean = addresses.get(position);

        final boolean isDefault = bean.isIs_default_();

        // An open menu is dismissed first so that only one is on screen at a time.
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }

        List<String> list = new ArrayList<>();

        // Menu indexes shift with the default flag. A non-default address gets set default, edit
        // and delete at indexes 0, 1 and 2, while the default one gets edit and delete at 0 and 1.
        // The click handler below maps i by the same rule.
        if (!isDefault) {
            list.add("设为默认");
        }

        list.add("编辑");
        list.add("删除");
        actionDialog = new SelectDialog.SelectDialogBuilder(this)
                .setItems(list).setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        actionDialog.dismiss();
                        if(isDefault) {
                            if(i == 0) {
                                //编辑
                                editAddress(bean);
                            } else if(i ==1) {
                                //删除
                                presenter.deleteAddress(addressAdapter.getAddress(position).getId_(), position);
                            }
                        } else {
                            if (i == 1) {
                                //编辑
                                editAddress(bean);
                            } else if (i == 2) {
                                //删除
                                presenter.deleteAddress(addressAdapter.getAddress(position).getId_(), position);
                            } else if (i == 0) {
                                //设为默认
                                presenter.setDefaultAddress(addressAdapter.getAddress(position).getId_(), position);
                            }
                        }
                    }
                }).create();
        actionDialog.show();
    }

    /**
     * 编辑地址
     *
     * @param bean
     */
    private void editAddress(DeliveryAddressBean bean) {
        // Opens the address editor with type 2 and the address as "data". Only pick mode adds
        // "from" 3, the same value the add button always sends.
        Intent intent = new Intent(DeliveryAddressActivity.this, NewAddressActivity.class);

        intent.putExtra("type", 2);
        intent.putExtra("data", (Parcelable) bean);

        if(pickType == 1) {
            intent.putExtra("from", 3);
        }

        startActivityForResult(intent, 19);
    }

    @Override
    public void onBackPressed() {
        // Routes the system back button through finishThis so pick mode can report an empty list.
        finishThis();
    }
}
