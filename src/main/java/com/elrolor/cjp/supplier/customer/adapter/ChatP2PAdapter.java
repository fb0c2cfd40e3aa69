/*
 * Binds a one-to-one chat's IM messages to two row layouts, one for incoming messages (type 1) and
 * one for outgoing messages (type 2). The messages list is held by reference and ordered with
 * older messages at higher indices. A timestamp label appears on the last row, or wherever more
 * than a minute separates a row from the next, older one. Laying out the second-to-last row starts
 * a history query anchored on the oldest message, and the results are appended to that same list.
 * Rows carrying a MessageAttachment also show a goods or order card, and taps on cards and avatars
 * go to the ChatActionListener.
 */
package com.elrolor.cjp.supplier.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.elrolor.cjp.R;
import com.elrolor.cjp.live.bean.MessageAttachment;
import com.elrolor.cjp.live.constant.MsgAttachmentType;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 聊天消息的适配器
 */

public class ChatP2PAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows and as the Glide context for images.
     */
    private Context context;
    private List<IMMessage> messages;
    /**
     * The peer account: its profile is prefetched in the constructor, and it names the session for
     * history queries.
     */
    private String sessionId;
    /**
     * True while a history query is in flight, so repeated layout passes over the trigger row
     * start only one query.
     */
    private boolean loadingHistory = false;

    private ChatActionListener listener;

    /**
     * Tap callbacks; each tap is ignored while no listener is set.
     */
    public interface ChatActionListener {
        void onAvatarClick(int itemPosition);
        void onGoodsClick(long goodsId, boolean isJoin);
        void onOrderClick(long orderId);
    }

    /**
     * A non-empty session id starts an asynchronous profile fetch at once, before any messages are
     * set.
     */
    public ChatP2PAdapter(Context context, String sessionId) {
        this.context = context;
        this.sessionId = sessionId;

        if (StringUtils.isNotEmpty(this.sessionId)) {
            loadSessionUser(this.sessionId);
        }
    }

    public void setListener(ChatActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, so history pages appended later also appear in the caller's
     * list, and the list must accept addAll.
     */
    public void setMessages(List<IMMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 (incoming) gets the "from" layout, and types 2 and 0 both fall to the "to"
        // layout. Inflating with a null parent drops the layout root's params, which is why each
        // holder sets its own width.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recv_chat_message_content_from, null);
            holder = new ChatFromViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recv_chat_message_content_to, null);
            holder = new ChatToViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Both branches below do the same work on their own holder type: content text, time label,
        // avatar, avatar click and attachment card.
        final IMMessage message = this.messages.get(position);
        if (getItemViewType(position) == 1) {
            ((ChatFromViewHolder) holder).contentView.setText(message.getContent());

            // Reads the sender's profile from the SDK's local store; when it is absent or has no
            // avatar, nothing is loaded and the image view keeps whatever it showed before.
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
            if (userInfo != null && StringUtils.isNotEmpty(userInfo.getAvatar())) {
                Glide.with(context).load(userInfo.getAvatar()).asBitmap().transform(new BitmapTransformation[]{new CircleCropTransformation(context)}).into(((ChatFromViewHolder) holder).avatarView);
            }

            // The last row always shows its time. Any other row is compared with the next, older
            // row and shows its time only when the gap exceeds 60,000 ms. Example: rows at
            // 10:01:30 and 10:00:00 differ by 90,000 ms, so the 10:01:30 row gets a label, while a
            // 30-second gap hides it.
            if(position == messages.size() - 1){
                ((ChatFromViewHolder) holder).timeView.setVisibility(View.VISIBLE);
                showMessageTime(((ChatFromViewHolder) holder).timeView,message.getTime());
            }else if (position < messages.size() - 1){
                IMMessage preIMMessage = messages.get(position + 1);
                long time = message.getTime() - preIMMessage.getTime();
                if (Math.abs(time)>60*1000){
                    ((ChatFromViewHolder) holder).timeView.setVisibility(View.VISIBLE);
                    showMessageTime(((ChatFromViewHolder) holder).timeView,message.getTime());
                }else{
                    ((ChatFromViewHolder) holder).timeView.setVisibility(View.GONE);
                }
            }else{
                ((ChatFromViewHolder) holder).timeView.setVisibility(View.GONE);
            }

            ((ChatFromViewHolder) holder).avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Hands back the position captured at bind time so the listener can look
                        // up the message.
                        listener.onAvatarClick(position);
                    }
                }
            });
            // Only the app's own MessageAttachment gets a card; any other attachment, or none,
            // hides it.
            if(message.getAttachment() != null && message.getAttachment() instanceof MessageAttachment) {
                final MessageAttachment attachment = (MessageAttachment) message.getAttachment();
                ((ChatFromViewHolder) holder).chatFromLayout.setVisibility(View.VISIBLE);
                // TYPE_FROM_GOOD shows the goods card; every other attachment type is treated as
                // an order.
                if (attachment.getType() == MsgAttachmentType.TYPE_FROM_GOOD) {
                    ((ChatFromViewHolder) holder).goodsName.setVisibility(View.VISIBLE);
                    ((ChatFromViewHolder) holder).orderDetailLayout.setVisibility(View.GONE);
                    ((ChatFromViewHolder) holder).chatFromText.setText("从商品主页发起会话");
                    final GoodsListBean_S goods = attachment.getGoods();
                    // With no goods object the card is hidden, though a click listener is still
                    // attached to it below.
                    if (goods != null) {
                        Glide.with(context).load(goods.getMain_img_()).asBitmap().centerCrop().error(R.drawable.common_bg_goods_default).into(((ChatFromViewHolder) holder).goodsImage);
                        ((ChatFromViewHolder) holder).goodsName.setText(goods.getName_());
                    } else {
                        ((ChatFromViewHolder) holder).chatFromLayout.setVisibility(View.GONE);
                    }

                    ((ChatFromViewHolder) holder).chatFromLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // The second argument is true only when the goods type equals 3.
                                listener.onGoodsClick(goods.getId_(), goods.getGoods_type_() == 3);
                            }
                        }
                    });
                } else {
                    ((ChatFromViewHolder) holder).goodsName.setVisibility(View.GONE);
                    ((ChatFromViewHolder) holder).orderDetailLayout.setVisibility(View.VISIBLE);
                    ((ChatFromViewHolder) holder).chatFromText.setText("从订单发起会话");
                    // The same card area is reused for orders: the goods name is hidden and the
                    // order detail block is shown instead.
                    final OrderListBean.PdListBean order = attachment.getOrder();
                    if (order != null) {
                        Glide.with(context).load(order.getItem_main_img_()).asBitmap().centerCrop().error(R.drawable.common_bg_goods_default).into(((ChatFromViewHolder) holder).goodsImage);
                        ((ChatFromViewHolder) holder).orderNumber.setText(order.getCode_());
                        ((ChatFromViewHolder) holder).orderCount.setText("共" + order.getCount_() + "件商品 (运费到付)");
                        ((ChatFromViewHolder) holder).orderPrice.setText(PriceUtils.formatPrice(order.getOrder_total_()));
                    } else {
                        ((ChatFromViewHolder) holder).chatFromLayout.setVisibility(View.GONE);
                    }

                    ((ChatFromViewHolder) holder).chatFromLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onOrderClick(order.getId_());
                            }
                        }
                    });
                }
            }else{
                ((ChatFromViewHolder) holder).chatFromLayout.setVisibility(View.GONE);
            }
        } else {
            ((ChatToViewHolder) holder).contentView.setText(message.getContent());

            if(position == messages.size() - 1){
                ((ChatToViewHolder) holder).timeView.setVisibility(View.VISIBLE);
                showMessageTime(((ChatToViewHolder) holder).timeView,message.getTime());
            }else if (position < messages.size() - 1){
                // The neighbour at position + 1 is the older message, so the gap is usually
                // positive; the absolute value also covers the reverse order.
                IMMessage preIMMessage = messages.get(position + 1);
                long time = message.getTime() - preIMMessage.getTime();
                if (Math.abs(time)>60*1000){
                    ((ChatToViewHolder) holder).timeView.setVisibility(View.VISIBLE);
                    showMessageTime(((ChatToViewHolder) holder).timeView,message.getTime());
                }else{
                    ((ChatToViewHolder) holder).timeView.setVisibility(View.GONE);
                }
            }else{
                ((ChatToViewHolder) holder).timeView.setVisibility(View.GONE);
            }

            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
            if (userInfo != null && StringUtils.isNotEmpty(userInfo.getAvatar())) {
                Glide.with(context).load(userInfo.getAvatar()).asBitmap().transform(new BitmapTransformation[]{new CircleCropTransformation(context)}).into(((ChatToViewHolder) holder).avatarView);
            }

            ((ChatToViewHolder) holder).avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAvatarClick(position);
                    }
                }
            });

            if(message.getAttachment() != null && message.getAttachment() instanceof MessageAttachment) {
                final MessageAttachment attachment = (MessageAttachment) message.getAttachment();
                ((ChatToViewHolder) holder).chatFromLayout.setVisibility(View.VISIBLE);
                if (attachment.getType() == MsgAttachmentType.TYPE_FROM_GOOD) {
                    ((ChatToViewHolder) holder).goodsName.setVisibility(View.VISIBLE);
                    ((ChatToViewHolder) holder).orderDetailLayout.setVisibility(View.GONE);
                    ((ChatToViewHolder) holder).chatFromText.setText("从商品主页发起会话");

                    final GoodsListBean_S goods = attachment.getGoods();
                    if (goods != null) {
                        Glide.with(context).load(goods.getMain_img_()).asBitmap().centerCrop().error(R.drawable.common_bg_goods_default).into(((ChatToViewHolder) holder).goodsImage);
                        ((ChatToViewHolder) holder).goodsName.setText(goods.getName_());
                    } else {
                        ((ChatToViewHolder) holder).chatFromLayout.setVisibility(View.GONE);
                    }
                    ((ChatToViewHolder) holder).chatFromLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onGoodsClick(goods.getId_(), goods.getGoods_type_() == 3);
                            }
                        }
                    });
                } else {
                    ((ChatToViewHolder) holder).goodsName.setVisibility(View.GONE);
                    ((ChatToViewHolder) holder).orderDetailLayout.setVisibility(View.VISIBLE);
                    ((ChatToViewHolder) holder).chatFromText.setText("从订单发起会话");
                    final OrderListBean.PdListBean order = attachment.getOrder();
                    if (order != null) {
                        Glide.with(context).load(order.getItem_main_img_()).asBitmap().centerCrop().error(R.drawable.common_bg_goods_default).into(((ChatToViewHolder) holder).goodsImage);
                        ((ChatToViewHolder) holder).orderNumber.setText(order.getCode_());
                        ((ChatToViewHolder) holder).orderCount.setText("共" + order.getCount_() + "件商品 (运费到付)");
                        ((ChatToViewHolder) holder).orderPrice.setText(PriceUtils.formatPrice(order.getOrder_total_()));
                    } else {
                        ((ChatToViewHolder) holder).chatFromLayout.setVisibility(View.GONE);
                    }


                    ((ChatToViewHolder) holder).chatFromLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onOrderClick(order.getId_());
                            }
                        }
                    });
                }
            }else{
                ((ChatToViewHolder) holder).chatFromLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The year check comes first, so a message from the last day of the previous year, read the
     * next morning, shows the full date rather than 昨天. Within the same year, TimeUtil.daysBetween
     * chooses the format. Any exception is printed, and the label keeps its previous text.
     */
    private void showMessageTime(TextView view,long millis){
        try {
            Calendar currentTime = Calendar.getInstance();
            Calendar messageTime = Calendar.getInstance();
            currentTime.setTimeInMillis(System.currentTimeMillis());
            messageTime.setTimeInMillis(millis);
            if (currentTime.get(Calendar.YEAR) != messageTime.get(Calendar.YEAR)){
                //不是同一年，则显示年月日，时分
                view.setText(TimeUtil.formatMillisWithPattern(millis,"yyyy年MM月dd日 HH:mm"));
            }else if (TimeUtil.daysBetween(System.currentTimeMillis(),millis)>2){
                //大于2天，则显示月日，时分
                view.setText(TimeUtil.formatMillisWithPattern(millis,"MM月dd日 HH:mm"));
            }else if(TimeUtil.daysBetween(System.currentTimeMillis(),millis)==2) {
                //2天，则显示"前天"，时分
                view.setText("前天 " + TimeUtil.formatMillisWithPattern(millis,"HH:mm"));
            }else if(TimeUtil.daysBetween(System.currentTimeMillis(),millis)==1) {
                //1天，则显示"昨天"，时分
                view.setText("昨天 " + TimeUtil.formatMillisWithPattern(millis,"HH:mm"));
            }else {
                //少于1天，则显示时分
                view.setText(TimeUtil.formatMillisWithPattern(millis,"HH:mm"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The success callback only rebinds every row, so the avatar lookup in onBindViewHolder runs
     * again once the peer's profile has been fetched. Failures and exceptions are ignored, and
     * avatars stay unloaded until a later rebind finds the profile.
     */
    private void loadSessionUser(String sessionId) {
        if (StringUtils.isEmpty(sessionId)) {
            return;
        }

        List<String> teamAccountList = new ArrayList<>();
        teamAccountList.add(sessionId);

        NIMClient.getService(UserService.class).fetchUserInfo(teamAccountList).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                // The SDK passes the result as Object, which is cast to a list of user profiles.
                onUsersFetched((List<NimUserInfo>) param);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }

            public void onUsersFetched(List<NimUserInfo> userInfoList) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setMessages supplies a list.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Called here for its side effect, because a row's type is requested before it is bound,
        // which makes this the point where the history trigger is checked.
        loadHistoryIfNeeded(position);
        // Returns 0 when there is no list or position lies past its size; otherwise 1 for incoming
        // messages and 2 for outgoing ones.
        if (messages == null || messages.size() < position) {
            return 0;
        } else {
            return messages.get(position).getDirect() == MsgDirectionEnum.In ? 1 : 2;
        }
    }

    /**
     * Starts a query only when the requested row is the second-to-last one and none is running.
     * Example: with 20 messages, laying out position 18 starts a query, and if it returns 10 older
     * messages they are appended and announced as notifyItemRangeInserted(20, 10).
     */
    private void loadHistoryIfNeeded(int position) {
        if (messages == null || messages.size() < position) {
            return;
        }

        if (position != (messages.size() - 2)) {
            return;
        }

        if (this.loadingHistory) {
            return;
        }

        this.loadingHistory = true;
        // The oldest loaded message (the last in the list) is the anchor for the history query.
        NimMessageManager.getInstance().queryMessageHistory(sessionId, messages.get(messages.size() - 1), new NimMessageManager.QueryCallback() {
            @Override
            public void onResult(boolean isSuccess, List<IMMessage> msgList) {
                // The flag is cleared on every result, success or not, so a later layout pass can
                // try again.
                loadingHistory = false;
                // A failed or empty result adds nothing, so the list stops growing once the
                // history runs out.
                if (isSuccess && msgList != null && msgList.size() > 0) {
                    messages.addAll(msgList);
                    notifyItemRangeInserted(messages.size() - msgList.size(), msgList.size());
                }
            }
        });
    }

    /**
     * Views of an incoming row; the goods and order variants share one card and are switched by
     * visibility.
     */
    class ChatFromViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView contentView;
        TextView timeView;

        LinearLayout chatFromLayout;
        RelativeLayout orderDetailLayout;
        ImageView goodsImage;
        TextView goodsName;
        TextView orderNumber;
        TextView orderCount;
        TextView orderPrice;
        TextView chatFromText;

        public ChatFromViewHolder(View itemView) {
            super(itemView);

            // Forces a full-screen width because the row was inflated without a parent and has no
            // layout params from its XML.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

            avatarView = (ImageView) itemView.findViewById(R.id.iv_from_avatar);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_content);

            goodsImage = (ImageView) itemView.findViewById(R.id.iv_image);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            orderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
            orderCount = (TextView) itemView.findViewById(R.id.tv_order_count);
            orderPrice = (TextView) itemView.findViewById(R.id.tv_order_price);
            chatFromText = (TextView) itemView.findViewById(R.id.tv_chat_from);
            chatFromLayout = (LinearLayout) itemView.findViewById(R.id.ll_chat_from);
            orderDetailLayout = (RelativeLayout) itemView.findViewById(R.id.rl_order_detail);
        }
    }

    /**
     * Views of an outgoing row, looked up by the same ids as the incoming holder but in the
     * outgoing layout.
     */
    class ChatToViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView contentView;
        TextView timeView;

        LinearLayout chatFromLayout;
        RelativeLayout orderDetailLayout;
        ImageView goodsImage;
        TextView goodsName;
        TextView orderNumber;
        TextView orderCount;
        TextView orderPrice;
        TextView chatFromText;

        public ChatToViewHolder(View itemView) {
            super(itemView);

            // Same full-width rule as the incoming holder, for the same null-parent inflation.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

            avatarView = (ImageView) itemView.findViewById(R.id.iv_from_avatar);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_content);

            goodsImage = (ImageView) itemView.findViewById(R.id.iv_image);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            orderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
            orderCount = (TextView) itemView.findViewById(R.id.tv_order_count);
            orderPrice = (TextView) itemView.findViewById(R.id.tv_order_price);
            chatFromText = (TextView) itemView.findViewById(R.id.tv_chat_from);
            chatFromLayout = (LinearLayout) itemView.findViewById(R.id.ll_chat_from);
            orderDetailLayout = (RelativeLayout) itemView.findViewById(R.id.rl_order_detail);
        }
    }

}
