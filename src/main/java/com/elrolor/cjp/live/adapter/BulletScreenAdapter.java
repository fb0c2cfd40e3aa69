/*
 * Shows chat room messages as a bullet-screen list, one text row per message, styled by message
 * type. Text rows put the sender name before the content in a dimmer color. Purchase rows get a
 * primary-colored background, and entry rows dimmer text. getName resolves the sender name for all
 * three.
 */
package com.elrolor.cjp.live.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.elrolor.cjp.R;
import com.elrolor.cjp.live.bean.CustomMessageBean;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

public class BulletScreenAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference. setMessages redraws the whole list, so later edits to the same list
     * appear only after another notify.
     */
    protected List<CustomMessageBean> bulletScreenMessages;
    private Context mContext;

    public void setMessages(List<CustomMessageBean> bulletScreenMessages) {
        this.bulletScreenMessages = bulletScreenMessages;
        notifyDataSetChanged();
    }

    public BulletScreenAdapter(Context context){
        this.mContext = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_bullet_screen, null);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomMessageBean bean = bulletScreenMessages.get(position);
        MessageViewHolder vHolder = (MessageViewHolder) holder;

        // mutate gives this row its own copy of the background. The color is reset on every bind
        // because a recycled row may still carry the purchase color.
        GradientDrawable drawable = (GradientDrawable) vHolder.messageText.getBackground().mutate();
        drawable.setColor(ContextCompat.getColor(mContext,R.color.transparent_50));

        switch (bean.getType()){
            case TYPE_TEXT_BULLET_SCREEN:
                vHolder.messageText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                // The span covers only the name: for "Ann:hi", characters 0 to 3 get the dimmer
                // color, while the colon and the text stay white.
                SpannableString sp = new SpannableString(getName(bean.getContent()) + ":" + bean .getContent().getContent());
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.white_alpha_99)), 0, getName(bean.getContent()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if(StringUtils.isNotEmpty(sp)){
                    vHolder.messageText.setText(sp);
                }
                break;
            case TYPE_GO_BUY:
                vHolder.messageText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                if(bean.getContent() != null){
                    vHolder.messageText.setText(getName(bean.getContent())+ ": 正在去购买的路上");
                    drawable.setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                }
                break;
            case TYPE_ENTER:
                vHolder.messageText.setTextColor(ContextCompat.getColor(mContext, R.color.white_alpha_99));
                if(bean.getContent() != null){
                    vHolder.messageText.setText(getName(bean.getContent())+" 进入直播间");
                }
                break;
        }

    }


    /**
     * Prefers the extension's sender nick, then the operator nick of a notification attachment,
     * then the message's own nick. When that nick is empty, it falls back to the account.
     */
    public String getName(ChatRoomMessage message) {
        String fromNick = null;
        ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();
        if(chatRoomMessageExtension != null){
            if(StringUtils.isNotEmpty(chatRoomMessageExtension.getSenderNick())){
                fromNick = chatRoomMessageExtension.getSenderNick();
                return fromNick;
            }
            if (message.getAttachment() instanceof ChatRoomNotificationAttachment) {
                ChatRoomNotificationAttachment a = (ChatRoomNotificationAttachment) message
                        .getAttachment();
                fromNick = a.getOperatorNick();

                return fromNick;
            }
        }

        fromNick = StringUtils.isEmpty((CharSequence) message.getFromNick()) ? message.getFromAccount() : message.getFromNick();
        return fromNick;
    }

    @Override
    public int getItemCount() {
        // Gives 0 until setMessages supplies a list.
        return (bulletScreenMessages == null) ? 0 : bulletScreenMessages.size();
    }


    /**
     * Delegates to the default, so all rows share one view type and holder class.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder{
        TextView messageText;
        public MessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_text_message);
        }
    }
}
