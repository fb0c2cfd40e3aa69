package com.elrolor.cjp.supplier.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.elrolor.cjp.R;
import com.elrolor.cjp.live.bean.MessageAttachment;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.widget.MessageUnreadCountTextView;
import com.elrolor.cjp.widget.CircleCropTransformation;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lists recent instant-messaging contacts. Rows read user info from the SDK's local cache, and
 * fetchUserInfos fills that cache for all contacts at once.
 */
public class CustomerMessageAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createMessageViewHolder(parent, viewType);
    }

    private Context context;

    List<RecentContact> contacts;
    private List<String> contactIds;

    /**
     * This only notifies and never changes contacts. The caller must already have removed the
     * entry from the same list passed to setContacts. The range change rebinds every later row so
     * its captured pos shifts down: removing position 2 when 5 entries remain rebinds positions 2
     * to 4.
     */
    public void removeItemAt(int position) {
        this.notifyItemRemoved(position);
        if (contacts != null && contacts.size() > position) {
            this.notifyItemRangeChanged(position, contacts.size()-position);
        }
    }

    public interface MessageActionListener{
        void onMessageClick(int position);
        void onAvatarClick(int position);
        void onMessageLongClick(int position);
    }
    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    private MessageActionListener listener;

    public CustomerMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, so later edits by the caller change what is shown. A null or
     * empty list leaves contactIds empty and skips the fetch.
     */
    public void setContacts(List<RecentContact> contacts) {
        this.contacts = contacts;
        this.contactIds = new ArrayList<>();
        if (this.contacts != null && this.contacts.size() > 0) {
            for (RecentContact recentContact : this.contacts) {
                this.contactIds.add(recentContact.getContactId());
            }
        }
        // Rows bound right after this may find no cached info. The fetch callback rebinds them
        // once the info arrives.
        fetchUserInfos(contactIds);
        this.notifyDataSetChanged();
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_recv_customer_message,null);
        return new MessageViewHolder(view);
    }

    public void bindItem(final MessageViewHolder holder, final int pos) {
        // pos is fixed at bind time and the click listeners below capture it. It stays correct
        // only while removals go through removeItemAt.
        final RecentContact recent = contacts.get(pos);

        // load user info
        this.bindUserInfo(holder.avatar, holder.nick, recent.getContactId());
        // The message is looked up by its uuid, and the text is set on the main thread. If no
        // message is found, the text is empty. On error the stack trace is printed and the text is
        // left unchanged.
        if (recent.getAttachment() != null && recent.getAttachment() instanceof MessageAttachment) {
            // custom attachment: look up the content of the recent message in the background
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    List<IMMessage> msgs = NimMessageManager.getInstance().queryMessagesByUuid(
                            recent.getRecentMessageId());
                    if (msgs != null && msgs.size() > 0) {
                        final IMMessage msg = msgs.get(0);
                        subscriber.onNext(msg.getContent());
                    } else {
                        subscriber.onNext("");
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String content) {
                            setContentText(content);
                        }

                        private void setContentText(String msg) {
                            holder.content.setText(msg);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            logError(throwable);
                        }

                        private void logError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        } else {
            holder.content.setText(recent.getContent());
        }

        // At zero the badge is GONE, so it takes no space in the row.
        if (recent.getUnreadCount() > 0) {
            holder.unreadCount.setVisibility(View.VISIBLE);
            holder.unreadCount.setText(""+recent.getUnreadCount());
        } else {
            holder.unreadCount.setVisibility(View.GONE);
        }

        // The raw time is first turned into a "yyyy-MM-dd HH:mm:ss" string before
        // TimeUtil.formatRelativeTimeText receives it.
        holder.time.setText(TimeUtil.formatRelativeTimeText("", TimeUtil.formatMillisWithPattern(recent.getTime(), "yyyy-MM-dd HH:mm:ss")));
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick(pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onMessageLongClick(pos);
                }
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(pos);
                }
            }
        });
    }

    /**
     * No request is sent for an empty id list. On success only a full rebind happens, and the
     * returned list is unused because rows read the cache. Failure and exception are ignored, so
     * rows keep the default avatar.
     */
    private void fetchUserInfos(List<String> accountIds) {
        if (accountIds == null || accountIds.size() == 0) {
            return;
        }
        NIMClient.getService(UserService.class)
                .fetchUserInfo(accountIds)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> nimUserInfos) {
                        onUserInfosLoaded(nimUserInfos);
                    }

                    private void onUserInfosLoaded(List<NimUserInfo> nimUserInfos) {
                        CustomerMessageAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    private void bindUserInfo(ImageView avatarImg, TextView nickText, String accountId) {
        // The default avatar is set first because holders are recycled. Without this, a contact
        // with no avatar would show the previous row's image.
        avatarImg.setImageResource(R.drawable.common_icon_head_default);
        NimUserInfo userInfo = NIMClient.getService(UserService.class)
                .getUserInfo(accountId);
        if (userInfo != null && StringUtils.isNotEmpty((CharSequence) userInfo.getAvatar())) {
            Glide.with(context)
                    .load(userInfo.getAvatar())
                    .asBitmap()
                    .transform(new CircleCropTransformation(context))
                    .into(avatarImg);
        }
        if (userInfo != null) {
            nickText.setText(userInfo.getName());
        }
    }

    @Override
    public int getItemCount() {
        return this.contacts == null ? 0 : this.contacts.size();
    }

    /**
     * Holds the row views found in item_recv_customer_message.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nick;
        TextView content;
        TextView time;
        MessageUnreadCountTextView unreadCount;
        public MessageViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView )itemView.findViewById(R.id.iv_from_avatar);
            nick = (TextView) itemView.findViewById(R.id.tv_from_nick);
            content = (TextView) itemView.findViewById(R.id.tv_newest_message);
            time = (TextView) itemView.findViewById(R.id.tv_newest_time);
            unreadCount = (MessageUnreadCountTextView) itemView.findViewById(R.id.tv_unread_count);
        }
    }
}
