package com.elrolor.cjp.supplier.customer;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.live.manager.YunXinUserInfoManager;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.supplier.customer.view.CustomerCallback;
import com.elrolor.cjp.supplier.customer.adapter.CustomerManagerAdapter;
import com.elrolor.cjp.supplier.customer.adapter.CustomerMessageAdapter;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerContactBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerGroupBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderCount;
import com.elrolor.cjp.supplier.customer.entity.InviteOldCustomerBean;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerApplyBean;
import com.elrolor.cjp.supplier.customer.presenter.CustomerPresenter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.MessageUnreadCountTextView;
import com.elrolor.cjp.widget.SelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 客户主界面Fragment
 */
@ContentView(R.layout.layout_fragment_customer)
public class CustomerFragment extends BaseFragment implements CustomerCallback {

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView customerList;
    @ViewInject(R.id.recv_custom_message)
    private RecyclerView messageList;
    @ViewInject(R.id.ll_custom_message)
    private LinearLayout customMessageLayout;
    @ViewInject(R.id.tv_customer_manager)
    private TextView managerTab;
    @ViewInject(R.id.tv_customer_message)
    private TextView messageTab;

    @ViewInject(R.id.tv_unread_count)
    private MessageUnreadCountTextView unreadCountView;

    private CustomerPresenter presenter;
    private CustomerManagerAdapter managerAdapter;
    private CustomerMessageAdapter messageAdapter;
    private long shopId;
    private SelectDialog customerDialog;
    private TextView unreadView;
    private  Subscription subscription;
    private List<RecentContact> recentContacts;
    private Observer<List<RecentContact>> recentContactObserver;
    private NimMessageManager.SystemNotificationListener systemNotificationListener;
    private SelectDialog messageDialog;
    private boolean initialResumeDone = false;
    private boolean needsReload = false;

    @Override
    public void init() {

        LogUtils.logDebug("Customer", "客户Fragment启动");

        shopId = UserPrefs.getInstance().getStoreId();
        presenter = new CustomerPresenter(this);

        subscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
            @Override
            public void call(SubscriptionBean.RxBusSendBean bean) {
                // Only bus events of type 199 re-read the store id; later customer loads then use
                // the current store. Other types are ignored.
                if (bean != null && bean.type == SubscriptionBean.SHOP_ID_CHANGE) {
                    shopId = UserPrefs.getInstance().getStoreId();
                }
            }
        });

        // managerActions is a field initializer, so it already exists when init() hands it to the
        // adapter.
        managerAdapter = new CustomerManagerAdapter(getActivity(), managerActions);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        customerList.setLayoutManager(manager);
        customerList.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits 2000 ms before loading. The spinner stays on until
                // onCustomersLoaded or cjpError turns it off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载老客列表
                        presenter.loadData(shopId);
                    }
                }, 2000);
            }
        };
        customerList.setRefreshListener(refreshListener);
        customerList.setAdapter(managerAdapter);

        messageAdapter = new CustomerMessageAdapter(getActivity());
        messageList.setAdapter(messageAdapter);
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageAdapter.setListener(new CustomerMessageAdapter.MessageActionListener() {
            @Override
            public void onMessageClick(int position) {
                // clear unread count
                NIMClient.getService(MsgService.class).clearUnreadCount(recentContacts.get(position).getFromAccount(), SessionTypeEnum.P2P);
                NIMClient.getService(UserService.class).getUserInfo(recentContacts.get(position).getContactId());
                // go to p2p chat
                ChatP2PActivity.startChat(getActivity(), recentContacts.get(position).getContactId());
            }

            @Override
            public void onAvatarClick(int position) {
                Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
                intent.putExtra("accId", recentContacts.get(position).getContactId());
                startActivity(intent);
            }

            @Override
            public void onMessageLongClick(int position) {
                showMessageDeleteDialog(position);
            }
        });

        // 监听最近会话变更
        recentContactObserver = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> messages) {
                refreshUnreadCount();
                // Null or empty changes leave the list untouched, but the unread count above is
                // still refreshed.
                if (messages != null) {
                    if (messages.size() > 0) {
                        recentContacts = mergeContacts(messages);
                        messageAdapter.setContacts(recentContacts);
                        LogUtils.logDebug("CustomerFragment", "收到最近会话变更，现在长度 : " + (messages == null ? 0 : messages.size()));
                    }
                }
            }
        };
        NimMessageManager.getInstance().addRecentContactListener(recentContactObserver);
        systemNotificationListener = new NimMessageManager.SystemNotificationListener() {
            @Override
            public void income(SystemNotificationBean bean) {
                if (bean.getType() == 1) {
                    // refresh count
                    refreshUnreadCount();
                    loadSystemUnreadCount();
                }
            }
        };
        NimMessageManager.getInstance().addSystemNotificationListener(systemNotificationListener);
        refreshUnreadCount();
    }

    public void setUnreadView(TextView view) {
        this.unreadView = view;
        refreshUnreadCount();
    }

    private void showMessageDeleteDialog(final int position) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        List<String> list = new ArrayList<>();
        list.add("删除");
        messageDialog = new SelectDialog.SelectDialogBuilder(getActivity())
                .setItems(list)
                .setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        // The bounds check covers a list that shrank while the dialog was open.
                        if (recentContacts != null && recentContacts.size() > position) {
                            NIMClient.getService(MsgService.class).deleteRecentContact(recentContacts.get(position));
                            NIMClient.getService(MsgService.class).clearChattingHistory(recentContacts.get(position).getContactId(), SessionTypeEnum.P2P);
                            // Removing at the same index from both lists keeps adapter positions
                            // aligned with recentContacts.
                            recentContacts.remove(position);
                            messageAdapter.removeItemAt(position);
                        }
                        messageDialog.dismiss();
                    }
                }).create();
        messageDialog.show();
    }

    /**
     * Puts the incoming contacts in front of the known ones and keeps the first entry per contact
     * id, so updated sessions move to the top. For example, known [A,B,C] plus incoming [B,D]
     * gives [B,D,A,B,C], then [B,D,A,C]. This also prepends into recentContacts itself; the caller
     * replaces that field with the returned list. Empty input returns an empty list.
     */
    private List<RecentContact> mergeContacts(List<RecentContact> messages) {
        List<RecentContact> temps = new ArrayList<>();
        if (messages != null && messages.size() > 0) {
            if (recentContacts == null) {
                recentContacts = new ArrayList<>();
            }
            recentContacts.addAll(0, messages);
            // Linear scan per entry, so the cost grows with the square of the contact count.
            for (RecentContact temp : recentContacts) {
                boolean flag = false;
                if (temps.size() == 0) {
                    temps.add(temp);
                } else {
                    for (int i = 0; i < temps.size(); i++) {
                        if (StringUtils.isContentEqual(temp.getContactId(), temps.get(i).getContactId())) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        temps.add(temp);
                    }
                }
            }
        }
        return temps;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //Fragment可见，加载最近联系人
        if (isVisibleToUser) {
            //云信未登录，先登陆
            if (NIMClient.getStatus() != StatusCode.LOGINED) {
                final YunXinUserInfoManager manager = YunXinUserInfoManager.create();
                manager.getYunXinInfoLogin(true, false, null);
            }
            loadRecentContacts();
            loadSystemUnreadCount();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // needsReload is set in onStop, so only a return from the background or another screen
        // reloads here. The first start relies on setUserVisibleHint.
        if (needsReload){
            loadRecentContacts();
            loadSystemUnreadCount();
            needsReload=false;

        }


    }

    @Override
    public void onStop() {
        super.onStop();
        needsReload = true;
    }

    /**
     * 加载最近联系人
     */
    private void loadRecentContacts() {
        // The query runs on an io thread and the result is delivered on the main thread, because
        // the adapter must be touched there.
        Observable.create(new Observable.OnSubscribe<List<RecentContact>>() {
            @Override
            public void call(Subscriber<? super List<RecentContact>> subscriber) {
                subscriber.onNext(NimMessageManager.getInstance().getRecentContacts());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<RecentContact>>() {
            @Override
            public void call(List<RecentContact> recentContacts1) {
                // A full load replaces the list instead of merging, unlike recent-contact change
                // events.
                recentContacts = recentContacts1;
                messageAdapter.setContacts(recentContacts);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 加载系统消息未读数
     */
    private void loadSystemUnreadCount() {
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                // Type 1 is the same notification type filtered in income() and marked read in
                // doClick.
                subscriber.onNext(NimMessageManager.getInstance().getSystemUnreadCount(1));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                updateUnreadBadge(aLong);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void updateUnreadBadge(Long count) {
        // Zero or negative counts hide the badge. Only the int part of the count is shown.
        if (count.intValue() > 0) {
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText(""+count.intValue());
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
    }

    private void refreshUnreadCount() {
        LogUtils.logDebug("Customer","刷新未读数量");
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The count is queried even when no unreadView is set; it is then only logged.
                subscriber.onNext(NimMessageManager.getInstance().getUnreadCount(1));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                LogUtils.logDebug("Customer", "未读数量 : " + integer + "--- View 是空:" + (unreadView == null));
                // unreadView is optional and comes from the host through setUnreadView, so both
                // branches check it.
                if (integer > 0 && unreadView != null) {
                    unreadView.setVisibility(View.VISIBLE);
                    unreadView.setText(String.valueOf(integer));
                } else if (integer <= 0 && unreadView != null){
                    unreadView.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void refreshCustomers() {
        // refresh customer list
        if (UserSessionManager.getInstance().hasClientAuthority(getActivity())) {
            // Only the first resume that has client authority just sets the flag; every later
            // resume reloads the customers. Without authority nothing loads and the flag stays
            // false.
            if(initialResumeDone) {
                presenter.loadData(shopId);
            }else{
                initialResumeDone=true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCustomers();
    }

    @Override
    public void onCustomersLoaded(boolean isSuccess, List<CustomerBean> customerBeanList) {
        // The list is applied whether or not the load succeeded.
        managerAdapter.setDatas(customerBeanList);
        managerAdapter.notifyDataSetChanged();
        customerList.setRefreshing(false);
    }

    @Override
    public void cjpError(int errCode) {
        // Turns the spinner off so a failed refresh does not keep spinning.
        customerList.setRefreshing(false);
    }

    @Override
    public void onInviteLoaded(boolean isSuccess, boolean isDouble, InviteOldCustomerBean customerBean) {

    }

    @Override
    public void onContactsLoaded(boolean isSuccess, boolean isOk, List<CustomerContactBean> customerBeanList){

    }

    @Override
    public void onGroupsLoaded(boolean isSuccess, boolean isOk, List<CustomerGroupBean> customerBeanList) {

    }

    @Override
    public void onCustomerLoaded(boolean isSuccess, CustomerBean customer) {

    }

    @Override
    public void onCustomerDeleted(boolean isSuccess, List<CustomerBean> customerBeanList) {
        if (isSuccess) {
            ToastUtil.show("删除成功");
            //加载老客列表
            presenter.loadData(shopId);
        } else {
            ToastUtil.show("删除失败");
        }
    }

    @Override
    public void onOrdersLoaded(int type, boolean isSuccess, long count, CustomerOrderCount orderCount, List<CustomerOrderBean> orderBeanList) {

    }

    @Override
    public void onCustomerUpdated(boolean isSuccess, CustomerBean customer) {

    }

    private void showDeleteCustomerDialog(final CustomerBean customer) {
        // Only one delete dialog is shown at a time; an open one is closed before a new one is
        // built.
        if (customerDialog != null && customerDialog.isShowing()) {
            customerDialog.dismiss();
        }
        List<String> list = new ArrayList<>();
        list.add("删除该客户");
        customerDialog = new SelectDialog.SelectDialogBuilder(getActivity())
                .setItems(list)
                .setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The customer is removed by id_ and phone_. The result arrives in
                        // onCustomerDeleted.
                        presenter.removeCustomer(customer.id_, customer.phone_);
                        customerDialog.dismiss();
                    }
                }).create();
        customerDialog.show();
    }

    @NonNull
    private CustomerManagerAdapter.CustomerManagerListener managerActions = new CustomerManagerAdapter.CustomerManagerListener() {
        @Override
        public void onTagsClick() {
            Intent intent = new Intent(getActivity(), InviteOldCustomerActivity.class);
            getActivity().startActivity(intent);
        }

        @Override
        public void onGroupsClick() {
            Intent intent = new Intent(getActivity(), ShopOldCustomerActivity.class);
            getActivity().startActivity(intent);
        }

        @Override
        public void onExportClick() {
            Intent intent = new Intent(getActivity(), CustomerGroupActivity.class);
            getActivity().startActivity(intent);
        }

        @Override
        public void onCustomerClick(CustomerBean customer) {
            Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
            intent.putExtra("customer", customer);
            startActivity(intent);
        }

        @Override
        public void onCustomerLongClick(CustomerBean customer) {
            showDeleteCustomerDialog(customer);
        }
    };

    @Event({R.id.tv_customer_message, R.id.tv_customer_manager, R.id.rl_old_customer_area})
    private void doClick(View view) {
        if (view.getId() == R.id.tv_customer_message) {
            showMessageTab();
        } else if (view.getId() == R.id.tv_customer_manager) {
            showManagerTab();
        } else if (view.getId() == R.id.rl_old_customer_area) {
            // Opening the audit screen marks type 1 notifications read and zeroes the badge
            // locally, without querying the count again.
            Intent intent = new Intent(getActivity(), OldCustomerAuditActivity.class);
            getActivity().startActivity(intent);
            NimMessageManager.getInstance().markSystemNotificationsRead(1);
            updateUnreadBadge(0l);
        }
    }

    private void showManagerTab() {
        // isAdded() guards the getActivity() calls, which would return null once the fragment is
        // detached.
        if (isAdded()) {
            customMessageLayout.setVisibility(View.GONE);
            customerList.setVisibility(View.VISIBLE);
            messageTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            messageTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            managerTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            managerTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_primary_33));
        }
    }

    private void showMessageTab() {
        if (isAdded()) {
            customMessageLayout.setVisibility(View.VISIBLE);
            customerList.setVisibility(View.GONE);
            managerTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            managerTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            messageTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            messageTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_primary_33));
        }
    }

    @Override
    public void onApplyListLoaded(boolean isSuccess, long count, List<OldCustomerApplyBean> oldCustomerApplyBeanList) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the RxBus subscription made in init().
        if (subscription != null)
            subscription.unsubscribe();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops recent-contact events, which would otherwise update this fragment's adapter after
        // it is gone.
        NimMessageManager.getInstance().removeRecentContactListener(recentContactObserver);
    }
}
