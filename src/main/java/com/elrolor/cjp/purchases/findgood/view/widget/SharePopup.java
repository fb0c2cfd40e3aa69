/*
 * Shows a bottom share panel with four targets, built once in the constructor inside a
 * ContentPopupWindow. Each target area calls its matching listener method. Every click, cancel
 * included, then dismisses the panel. The context must be an Activity because initView casts it to
 * one.
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.view.widget.ContentPopupWindow;

/**
 * description：分享面板
 */
public class SharePopup implements View.OnClickListener {

    private Context context;
    private ContentPopupWindow shareDialog;

    private Button cancelButton;
    private RelativeLayout wechatArea;
    private RelativeLayout wechatCycleArea;
    private RelativeLayout qqArea;
    private RelativeLayout smsArea;

    private TextView tipText;
    /**
     * Text for the tip view, shown as given; TextView shows an empty line for null.
     */
    private String shareText = null;

    private ShareActionListener listener;

    /**
     * One callback per share target, each invoked before the panel is dismissed.
     */
    public interface ShareActionListener {
        void shareWeChat();
        void shareWeChatCycle();
        void shareQq();
        void shareSms();
    }

    /**
     * 构造函数，实例化分享面板
     */
    public SharePopup(Context context, String shareText, ShareActionListener listener) {
        this.context = context;
        this.shareText = shareText;
        this.listener = listener;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.share_view, null);
        shareDialog = new ContentPopupWindow((Activity) context).withContentView(view);
        cancelButton = (Button)view.findViewById(R.id.btn_cancle);
        wechatArea = (RelativeLayout)view.findViewById(R.id.rl_wechat_area);
        wechatCycleArea = (RelativeLayout)view.findViewById(R.id.rl_wechat_cycle_area);
        qqArea = (RelativeLayout)view.findViewById(R.id.rl_qq_area);
        smsArea = (RelativeLayout)view.findViewById(R.id.rl_msg_area);
        tipText = (TextView) view.findViewById(R.id.tv_share_tip);

        tipText.setText(shareText);

        cancelButton.setOnClickListener(this);
        wechatArea.setOnClickListener(this);
        wechatCycleArea.setOnClickListener(this);
        qqArea.setOnClickListener(this);
        smsArea.setOnClickListener(this);
    }

    /**
     * Anchored at the bottom of the window that holds parentView, with no offset.
     */
    public void show(View parentView) {
        shareDialog.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {

        // The cancel button has no case of its own, so it only reaches the dismiss below.
        switch (v.getId()) {
            case R.id.rl_wechat_area:
                if (listener != null) {
                    listener.shareWeChat();
                }
                break;
            case R.id.rl_wechat_cycle_area:
                if (listener != null) {
                    listener.shareWeChatCycle();
                }
                break;
            case R.id.rl_qq_area:
                if (listener != null) {
                    listener.shareQq();
                }
                break;
            case R.id.rl_msg_area:
                if (listener != null) {
                    listener.shareSms();
                }
                break;
        }
        // Placed after the switch so every click closes the panel, even when the listener is null.
        shareDialog.dismiss();
    }
}
