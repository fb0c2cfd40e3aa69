/*
 * A one-to-one chat screen built on the NetEase NIM SDK for the account passed in the "account"
 * extra. initViews reads the extras and sets up a reverse-layout list, so index 0 of messages is
 * the newest item and is drawn at the bottom. initData checks the login state, applies
 * purchase-mode or supplier-mode styling, loads the history and sets the title. bindEvents
 * registers a NimMessageManager listener, which onDestroy removes. The messages list is shared by
 * the history query, the incoming listener and sendMessage, and each of them inserts at index 0.
 * onStart and onStop mark and unmark this account as the one being chatted with.
 */
package com.elrolor.cjp.supplier.customer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.live.bean.MessageAttachment;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.order.view.OrderDetailActivity;
import com.elrolor.cjp.supplier.customer.adapter.ChatP2PAdapter;
import com.elrolor.cjp.supplier.mine.view.OrderDetailSupplierActivity;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_chat_p2p)
public class ChatP2PActivity extends BlackBaseActivity {
    /**
     * Opens a plain chat with no purchase flag, so the screen uses the supplier-mode styling and
     * navigation and attaches no card.
     */
    public static void startChat(Context context, String account) {
        Intent intent = new Intent(context, ChatP2PActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    /**
     * Opens the chat in purchase mode. fromType and message become the card attached to the first
     * message sent from this screen (see sendMessage).
     */
    public static void startPurchaseChat(Context context, String account, int fromType, String message) {
        Intent intent = new Intent(context, ChatP2PActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("fromType", fromType);
        intent.putExtra("attachment", message);
        intent.putExtra("purchase", true);
        context.startActivity(intent);
    }

    @Override
    public String getName() {
        return ChatP2PActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    /**
     * Uses a reversed LinearLayoutManager (set in initViews), so adapter position 0 is the bottom
     * row.
     */
    @ViewInject(R.id.recv_message_content)
    private RecyclerView messageList;

    @ViewInject(R.id.tv_title)
    private TextView titleText;

    @ViewInject(R.id.iv_back)
    private ImageView backButton;

    @ViewInject(R.id.tv_send_message)
    private TextView sendButton;

    @ViewInject(R.id.edt_input)
    private EditText inputEdit;
    @ViewInject(R.id.rl_title)
    private RelativeLayout titleLayout;

    private ChatP2PAdapter adapter;
    /**
     * Ordered newest first. It is null until the history arrives or a message is added, and it can
     * be replaced wholesale by the history response or by an incoming batch.
     */
    private List<IMMessage> messages;
    private String account;
    private NimMessageManager.MessageListener messageListener;

    @Override
    public void initViews() {
        if (getIntent() != null) {
            account = getIntent().getStringExtra("account");
            // Missing extras give false, 0 and null. Because sendMessage needs fromType > 0, these
            // defaults switch off the card path.
            purchaseMode = getIntent().getBooleanExtra("purchase", false);
            fromType = getIntent().getIntExtra("fromType", 0);
            attachment = getIntent().getStringExtra("attachment");
        }

        adapter = new ChatP2PAdapter(this, account);
        messageList.setAdapter(adapter);
        // reverseLayout set to true draws position 0 at the bottom, which matches the newest-first
        // order of messages.
        messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
    }

    /**
     * Selects the styling in initData and the screens opened by avatar, goods and order taps.
     */
    private boolean purchaseMode;
    private int fromType;
    /**
     * Pending card payload. It is cleared after the first message that carries it, so only one
     * message from this screen includes the card.
     */
    private String attachment;

    @Override
    public void bindEvents() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow and the system back button both clear this session's unread count
                // before the screen closes.
                NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
                ChatP2PActivity.this.finish();
            }
        });

        messageListener = new NimMessageManager.MessageListener() {
            @Override
            public void income(List<IMMessage> messages) {
                // A batch is handled only when its first message belongs to this account. A read
                // receipt is then sent for that first message.
                if (messages != null && messages.size() > 0) {
                    if (isCurrentSession(messages)) {
                        sendReceipt(messages.get(0));
                        // Each matching message is inserted at index 0 in turn, so a batch [a, b]
                        // becomes [b, a, ...older] in the list. Messages from other sessions in
                        // the same batch are skipped, and added counts only the ones inserted,
                        // which keeps the range notification accurate.
                        if (ChatP2PActivity.this.messages != null && messages != null && messages.size() > 0) {
                            int added = 0;
                            for (IMMessage message : messages) {
                                if (StringUtils.isContentEqual(message.getSessionId(), account)) {
                                    ChatP2PActivity.this.messages.add(0, message);
                                    added++;
                                }
                            }
                            ChatP2PActivity.this.adapter.notifyItemRangeInserted(0, added);
                        } else {
                            ChatP2PActivity.this.messages = messages;
                            adapter.setMessages(ChatP2PActivity.this.messages);
                        }

                        // The list only follows new messages when the user is already at the
                        // newest item (position 0). A user scrolled up into older history stays
                        // where they are.
                        int firstVisible = ((LinearLayoutManager) messageList.getLayoutManager()).findFirstVisibleItemPosition();
                        if (firstVisible == 0) {
                            messageList.scrollToPosition(0);
                        }
                    }
                }
            }
        };

        NimMessageManager.getInstance().addMessageListener(messageListener);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        adapter.setListener(new ChatP2PAdapter.ChatActionListener() {
            @Override
            public void onAvatarClick(int position) {
                // Only items of view type 1, and only outside purchase mode, open
                // CustomerDetailActivity for this account. Any other avatar tap does nothing.
                if (adapter.getItemViewType(position) == 1 && !purchaseMode) {
                    Intent intent = new Intent(ChatP2PActivity.this, CustomerDetailActivity.class);
                    intent.putExtra("accId", account);
                    startActivity(intent);
                }
            }

            @Override
            public void onGoodsClick(long id, boolean isGroup) {
                // In purchase mode, goods pages open with the group flag false and without isPre.
                // In supplier mode, true is passed to the group start page and isPre to the
                // single-goods page.
                if (purchaseMode) {
                    if (isGroup) {
                        GroupGoodsDetailStartActivity.start(ChatP2PActivity.this, id, 0, false);
                    } else {
                        Intent intent = new Intent(ChatP2PActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("goodsId", id);
                        startActivity(intent);
                    }
                } else {
                    if (isGroup) {
                        GroupGoodsDetailStartActivity.start(ChatP2PActivity.this, id, 0, true);
                    } else {
                        Intent intent = new Intent(ChatP2PActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("goodsId", id);
                        intent.putExtra("isPre", true);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onOrderClick(long id) {
                // Purchase mode opens the buyer order detail and passes this account along.
                // Otherwise the supplier order detail opens with the id only.
                if (purchaseMode) {
                    Intent intent = new Intent(ChatP2PActivity.this, OrderDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("accId", account);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ChatP2PActivity.this, OrderDetailSupplierActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Input that is empty after trimming is ignored, but the untrimmed text is what gets sent. If
     * a card is pending (fromType > 0 and a non-empty attachment), a custom message is built and
     * the card is then reset; otherwise a plain text message is built. The message is shown
     * locally before it is sent, so it appears whatever the result, and a failure is only logged.
     */
    private void sendMessage() {

        if (StringUtils.isNotEmpty(inputEdit.getText().toString().trim())) {
            IMMessage message;
            if (fromType > 0 && StringUtils.isNotEmpty(attachment)) {
                // 自定义消息
                message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, inputEdit.getText().toString(), new MessageAttachment(fromType, attachment));
                fromType = 0;
                attachment = null;
            } else {
                message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, inputEdit.getText().toString());
            }

            inputEdit.setText("");
            addMessage(message);

            NIMClient.getService(MsgService.class).sendMessage(message, true).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    LogUtils.logDebug("ChatP2PActivity", "发送聊天消息成功 ");
                }

                @Override
                public void onFailed(int code) {
                    LogUtils.logDebug("ChatP2PActivity", "发送聊天消息失败 " + code);
                }

                @Override
                public void onException(Throwable exception) {
                    exception.printStackTrace();
                }
            });
        }
    }

    /**
     * Looks only at the first message's session id. Later messages in the batch are filtered
     * separately in the listener.
     */
    private boolean isCurrentSession(List<IMMessage> messages) {
        return messages != null && messages.size() > 0 && StringUtils.isContentEqual(messages.get(0).getSessionId(), account);
    }

    /**
     * If there is no list yet, one is created and attached to the adapter first, so the local
     * message has a place even before the history has loaded.
     */
    private void addMessage(IMMessage message) {
        if (messages == null) {
            messages = new ArrayList<>();
            adapter.setMessages(messages);
        }
        messages.add(0, message);
        adapter.notifyItemInserted(0);
        int firstVisible = ((LinearLayoutManager) messageList.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstVisible == 0) {
            messageList.scrollToPosition(0);
        }
    }

    @Override
    public void initData() {
        // finish() does not return from this method, so the styling, the history query and the
        // title lookup below still run after the toast.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            ToastUtil.show("您的登录已断开，请重新登录后重试");
            finish();
        }

        // Purchase mode uses the P status bar and title bar colours with black text and the first
        // arrow icon. Supplier mode uses a black status bar and a primary_33 title bar with white
        // text and the _2 arrow icon.
        if (purchaseMode) {
            StatusBarUtil.setStatusBarStyle(this, false);
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorStatusBarP), 0);
            titleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTitleBarP));
            titleText.setTextColor(ContextCompat.getColor(this, R.color.black));
            backButton.setImageResource(R.drawable.common_icon_top_arrow_left);
        } else {
            StatusBarUtil.setStatusBarStyle(this, false);
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
            titleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_primary_33));
            titleText.setTextColor(ContextCompat.getColor(this, R.color.white));
            backButton.setImageResource(R.drawable.common_icon_top_arrow_left_2);
        }

        // The response replaces messages and the adapter's list whatever success is, so anything
        // added to the old list before the callback arrives is no longer shown.
        NimMessageManager.getInstance().queryMessageHistory(account, null, new NimMessageManager.QueryCallback() {
            @Override
            public void onResult(boolean success, List<IMMessage> response) {
                messages = response;
                adapter.setMessages(messages);
            }
        });

        updateTitle();
    }

    /**
     * Uses the locally cached user info first. If that info is missing or its name is empty, it
     * fetches from the service and titles the screen with the first result's name. A failed fetch
     * leaves the title unchanged.
     */
    private void updateTitle() {
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        if (userInfo != null && StringUtils.isNotEmpty(userInfo.getName())) {
            titleText.setText("与" + userInfo.getName() + "对话");
        } else {
            List<String> accounts = new ArrayList<>();
            accounts.add(account);
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> param) {
                    if (param != null && param.size() > 0) {
                        titleText.setText("与" + param.get(0).getName() + "对话");
                    }
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener so the manager stops calling into this destroyed activity and
        // its views.
        NimMessageManager.getInstance().removeMessageListener(messageListener);
        super.onDestroy();
    }

    /**
     * Sends a read receipt in this account's session for the message passed in, which is the first
     * message of an incoming batch.
     */
    private void sendReceipt(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessageReceipt(account, message);
    }

    @Override
    public void onBackPressed() {
        NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks this account as the active chat while the screen is visible. onStop clears the
        // mark, so the pair must stay balanced.
        NimMessageManager.getInstance().setChattingAccount(account);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NimMessageManager.getInstance().resetChattingAccount();
    }
}
