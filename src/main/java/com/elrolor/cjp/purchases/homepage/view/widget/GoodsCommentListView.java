/*
 * Renders comments as a vertical LinearLayout that holds one inflated row per GoodsComentBean,
 * with no adapter. setDatas stores the list, and rebuildItems clears and re-inflates every row.
 * Each row's text is the sender name as a coloured clickable span, then an optional " 回复 " and
 * reply name, then ": " and the formatted content. readAttributes takes the span and press colours
 * from XML. Row click and long-click report the row position to their listeners, but only when the
 * row's LinkTouchMovement allows item clicks.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.utils.ColorClickableSpan;
import com.elrolor.cjp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论listview
 */
public class GoodsCommentListView extends LinearLayout {
    private List<GoodsComentBean> datas;
    private LayoutInflater inflater;

    private int normalColor;
    private int pressedColor;


    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemLongClickListener onItemLongClickListener;

    public OnItemLongClickListener getOnItemLongClickListener() {
        return this.onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * A null list is stored as an empty one, and the rows are rebuilt at once.
     */
    public void setDatas(List<GoodsComentBean> datas) {
        this.datas = datas == null ? new ArrayList<GoodsComentBean>() : datas;
        rebuildItems();
    }

    public List<GoodsComentBean> getDatas() {
        return this.datas;
    }


    public GoodsCommentListView(Context context) {
        // readAttributes is not called here, so normalColor and pressedColor keep their default of
        // 0.
        super(context);
    }

    public GoodsCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);

    }

    public GoodsCommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    protected void readAttributes(AttributeSet attrs) {
        // The finally block recycles the TypedArray even if reading fails; missing attributes fall
        // back to the color resources.
        final TypedArray t =
                getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GoodCommentsListView, 0, 0);
        try {

            normalColor =
                    t.getColor(R.styleable.GoodCommentsListView_at_text_color, getResources().getColor(R.color.good_comments_item_default));
            pressedColor =
                    t.getColor(R.styleable.GoodCommentsListView_pressed_bg_color, getResources().getColor(R.color.good_comments_item_selector_default));

        } finally {
            t.recycle();
        }
    }


    /**
     * Clears every row before adding, so each call leaves exactly one row per entry; an empty list
     * leaves the view empty.
     */
    public void rebuildItems() {
        removeAllViews();
        if (datas == null || datas.size() == 0)
            return;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < datas.size(); i++) {
            View item = createItemView(i);
            if (item == null)
                throw new NullPointerException("listview item layout is null, please check getView()...");
            // Index i keeps the rows in data order.
            this.addView(item, i, lp);
        }
    }

    private View createItemView(final int position) {

        if (this.inflater == null)
            this.inflater = LayoutInflater.from(this.getContext());

        // Inflated without a parent, so the row's size comes from the lp that rebuildItems passes
        // to addView.
        View view = inflater.inflate(R.layout.item_goods_comment, null, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_comment);
        // Each row gets its own movement, built with pressedColor for both arguments; its
        // isItemClickAllowed gates both row handlers below.
        final LinkTouchMovement movement = new LinkTouchMovement(
                this.pressedColor
                , this.pressedColor
        );


        GoodsComentBean gc = datas.get(position);
        String sender_nick = gc.nickname_;
        long sender_id = gc.id_;

        String replyname = "";
        // A reply name is used only when gc.parent_ is non-null; otherwise it stays empty and no
        // reply part is added.
        if (gc.parent_ != null) {
            replyname = gc.replyname_;
        }

        SpannableStringBuilder nick = new SpannableStringBuilder();


        nick.append(buildNameSpan(sender_nick, sender_id + ""));
        if (!TextUtils.isEmpty(replyname)) {
            nick.append(" 回复 ");
            // Both spans are given gc.id_ as their id string; buildNameSpan does not use that
            // argument.
            nick.append(buildNameSpan(replyname, gc.id_ + ""));
        }
        // Example result: "Ann 回复 Bo: hi" for a reply, or "Ann: hi" without one.
        nick.append(": ");
        nick.append(StringUtils.formatContent(gc.content_));
        textView.setText(nick);


        // A movement method is needed for the name spans to receive touches.
        textView.setMovementMethod(movement);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movement.isItemClickAllowed() && onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumes the long press only when item clicks are allowed; returning false lets
                // the event go on.
                if (movement.isItemClickAllowed()) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(position);
                    }
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @NonNull
    private SpannableString buildNameSpan(String senderNick, String senderId) {
        SpannableString msp = new SpannableString(senderNick);
        msp.setSpan(new ColorClickableSpan(normalColor) {
            @Override
            public void onClick(View widget) {
            }
        }, 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }


    // <--------------------------------- 回调接口 ----------------------------------

    public interface OnItemClickListener {
        /**
         * position indexes the list returned by getDatas.
         */
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }


}
