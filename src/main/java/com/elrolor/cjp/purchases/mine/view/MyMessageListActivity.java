package com.elrolor.cjp.purchases.mine.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.main.view.SystemNotificatioListActivity;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;
import com.elrolor.cjp.supplier.customer.adapter.CustomerMessageAdapter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.widget.SelectDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Shows recent P2P conversations above one summary row for system notifications of type 2, kept
 * current through the message manager's listeners.
 */
@ContentView(R.layout.layout_activity_purchases_message_list)
public class MyMessageListActivity extends YellowBaseActivity {
    @ViewInject(R.id.recv_message_list)
    private RecyclerView messageList;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    // 系统通知部分
    @ViewInject(R.id.tv_newest_message)
    private TextView newestMessageText;
    @ViewInject(R.id.tv_newest_time)
    private TextView newestTimeText;
    @ViewInject(R.id.tv_unread_count)
    private TextView unreadCountText;
    @ViewInject(R.id.ll_system_message)
    private LinearLayout systemMessageLayout;

    private CustomerMessageAdapter messageAdapter;
    private List<RecentContact> recentContacts;
    private List<SystemNotificationBean> systemNotifications;

    private Observer<List<RecentContact>> recentObserver;
    private NimMessageManager.SystemNotificationListener systemListener;

    // 长按弹出菜单
    private SelectDialog popupDialog;

    @Override
    public String getName() {
        return MyMessageListActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        messageAdapter = new CustomerMessageAdapter(this);
        messageList.setAdapter(messageAdapter);
        messageList.setLayoutManager(new LinearLayoutManager(this));
    }

    private NimMessageManager.MessageListener unreadListener;

    @Override
    public void bindEvents() {
        messageAdapter.setListener(new CustomerMessageAdapter.MessageActionListener() {
            @Override
            public void onMessageClick(int position) {
                // 清零该会话的未读消息
                NIMClient.getService(MsgService.class).clearUnreadCount(recentContacts.get(position).getFromAccount(), SessionTypeEnum.P2P);
                // The returned user info is not used here.
                NIMClient.getService(UserService.class).getUserInfo(recentContacts.get(position).getContactId());
                // 进入P2P会话
                ChatP2PActivity.startPurchaseChat(MyMessageListActivity.this, recentContacts.get(position).getContactId(), 0, null);
            }

            @Override
            public void onAvatarClick(int position) {

            }

            @Override
            public void onMessageLongClick(int position) {
                showDeleteMenu(position);
            }
        });
        // Null or empty updates are ignored. Otherwise the changed contacts are merged to the top
        // of the current list, with each contact appearing once.
        recentObserver = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                if (recentContacts != null && recentContacts.size() > 0) {
                    MyMessageListActivity.this.recentContacts = mergeRecentContacts(recentContacts);
                    messageAdapter.setContacts(MyMessageListActivity.this.recentContacts);
                    // This logs the size of the incoming batch, not of the merged list.
                    LogUtils.logDebug("CustomerFragment", "收到最近会话变更，现在长度 : " + (recentContacts == null ? 0 : recentContacts.size()));
                }
            }
        };
        NimMessageManager.getInstance().addRecentContactListener(recentObserver);
        unreadListener = new NimMessageManager.MessageListener() {
            @Override
            public void income(List<IMMessage> messages) {
                // 无论收到什么样的消息，都刷新一次最近会话列表
                loadRecentContacts();
            }
        };
        NimMessageManager.getInstance().addMessageListener(unreadListener);
        // Only type 2 notifications are handled. Each new one goes to index 0, so index 0 stays
        // the newest, as loadSystemNotifications also assumes.
        systemListener = new NimMessageManager.SystemNotificationListener() {
            @Override
            public void income(SystemNotificationBean notification) {
                if (notification.getType() == 2) {
                    if (systemNotifications == null) {
                        systemNotifications = new ArrayList<>();
                    }
                    systemNotifications.add(0, notification);
                    updateSystemNotification(notification);
                }
            }
        };
        NimMessageManager.getInstance().addSystemNotificationListener(systemListener);
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        systemMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked read before opening the list, so the badge recomputed in onStart on
                // return shows the new count.
                NimMessageManager.getInstance().markSystemNotificationsRead(2);
                Intent intent = new Intent(MyMessageListActivity.this, SystemNotificatioListActivity.class);
                startActivity(intent);
            }
        });
        systemMessageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Position -1 tells showDeleteMenu that the system notification row was pressed,
                // not a conversation.
                showDeleteMenu(-1);
                return true;
            }
        });
    }

    /**
     * Position -1 deletes all type 2 system notifications. Any other position in range deletes the
     * conversation and its P2P chat history, then removes the row from both the local list and the
     * adapter. An out-of-range position only closes the menu.
     */
    private void showDeleteMenu(final int position) {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        List<String> popupItems = new ArrayList<String>();
        popupItems.add("删除");
        popupDialog = new SelectDialog.SelectDialogBuilder(MyMessageListActivity.this)
                .setItems(popupItems)
                .setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (position == -1) {
                            NimMessageManager.getInstance().deleteSystemNotifications(2);
                        } else if (recentContacts != null && recentContacts.size() > position) {
                            NIMClient.getService(MsgService.class).deleteRecentContact(recentContacts.get(position));// 删除会话
                            NIMClient.getService(MsgService.class).clearChattingHistory(recentContacts.get(position).getContactId(), SessionTypeEnum.P2P); // 删除聊天记录
                            // The local list and the adapter are trimmed at the same index so
                            // later positions still match.
                            recentContacts.remove(position);
                            messageAdapter.removeItemAt(position);
                        }
                        popupDialog.dismiss();
                    }
                }).create();
        popupDialog.show();
    }

    @Override
    public void initData() {
    }

    /**
     * Takes index 0 of the stored notifications as the newest. A null or empty result leaves the
     * row as it was.
     */
    private void loadSystemNotifications() {
        Observable.create(new Observable.OnSubscribe<List<SystemNotificationBean>>() {
            @Override
            public void call(Subscriber<? super List<SystemNotificationBean>> subscriber) {
                subscriber.onNext(NimMessageManager.getInstance().getSystemNotifications());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<SystemNotificationBean>>() {
            @Override
            public void call(List<SystemNotificationBean> systemNotificationBeen) {
                systemNotifications = systemNotificationBeen;
                if (systemNotifications != null && systemNotifications.size() > 0) {
                    updateSystemNotification(systemNotifications.get(0));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Null hides the whole row. The badge counts unread type 2 notifications from the manager, not
     * the size of systemNotifications, and is hidden at zero.
     */
    private void updateSystemNotification(SystemNotificationBean notification) {
        if (notification == null) {
            systemMessageLayout.setVisibility(View.GONE);
        } else {
            systemMessageLayout.setVisibility(View.VISIBLE);
            newestMessageText.setText(notification.getTitle());
            // The time is formatted as "yyyy-MM-dd HH:mm:ss" before being turned into relative
            // text.
            newestTimeText.setText(TimeUtil.formatRelativeTimeText("", TimeUtil.formatMillisWithPattern(notification.getTime(), "yyyy-MM-dd HH:mm:ss")));
            int unreadCount = NimMessageManager.getInstance().getUnreadCount(2);
            if (unreadCount > 0) {
                unreadCountText.setVisibility(View.VISIBLE);
                unreadCountText.setText("" + unreadCount);
            } else {
                unreadCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both lists reload on every start, so deletions and read marks made in other screens appear
     * on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadRecentContacts();
        loadSystemNotifications();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private void loadRecentContacts() {
        Observable.create(new Observable.OnSubscribe<List<RecentContact>>() {
            @Override
            public void call(Subscriber<? super List<RecentContact>> subscriber) {
                subscriber.onNext(NimMessageManager.getInstance().getRecentContacts());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<RecentContact>>() {
            @Override
            public void call(List<RecentContact> result) {
                // Replaces the list wholesale, unlike the observer, which merges into it.
                recentContacts = result;
                messageAdapter.setContacts(recentContacts);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    // 把新会话合并到列表前面，并按联系人去重
    private List<RecentContact> mergeRecentContacts(List<RecentContact> added) {
        List<RecentContact> result = new ArrayList<>();
        if (added != null && added.size() > 0) {
            if (recentContacts == null) {
                recentContacts = new ArrayList<>();
            }
            // New contacts go in front and the first match per contact id is kept, so a newer
            // entry wins over an older one. Example: current [A, B] and added [B, C] become [B, C,
            // A, B], then [B, C, A]. This also changes recentContacts in place before the caller
            // replaces it with the result.
            recentContacts.addAll(0, added);
            for (RecentContact contact : recentContacts) {
                if (result.size() == 0) {
                    result.add(contact);
                } else {
                    boolean isFound = false;
                    for (int i = 0; i < result.size(); i++) {
                        if (StringUtils.isContentEqual(contact.getContactId(), result.get(i).getContactId())) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        result.add(contact);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Listeners are removed only here, so they keep updating this screen while it is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NimMessageManager.getInstance().removeRecentContactListener(recentObserver);
        NimMessageManager.getInstance().removeSystemNotificationListener(systemListener);
        NimMessageManager.getInstance().removeMessageListener(unreadListener);
    }
}
