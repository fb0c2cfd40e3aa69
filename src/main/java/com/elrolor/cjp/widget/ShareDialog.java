/*
 * Shows a bottom popup of share targets built from one inflated layout, and reports the tapped
 * target to a ShareListener. The constructor inflates the view, wraps it in a ContentPopupWindow
 * and uses a type code to choose which groups are visible. The dialog itself listens to every
 * clickable area, so all taps go through onClick. onClick maps the view id to one listener
 * callback and then closes the popup. setShareStyle only relabels the modify-price entry; that
 * entry still calls shareModifyPrice.
 */
package com.elrolor.cjp.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.view.widget.ContentPopupWindow;

/**
 * Holds the popup and its child views from construction onward, so show and setShareStyle can be
 * called in any order after the constructor.
 */
public class ShareDialog implements View.OnClickListener{
    private Context context;
    private View view;
    private Button cancelButton;
    private RelativeLayout copyLinkArea,modifyPriceArea;

    private RelativeLayout wechatArea,wechatCycleArea,qqArea,msgArea;
    private ContentPopupWindow dialog;
    private ShareListener listener;
    private TextView shareTipText,modifyPriceText;
    private String tip =null;
    private LinearLayout shareArea;
    private ImageView modifyPriceIcon;

    public ShareDialog(Context c,String tip,ShareListener shareListener) {
        context = c;
        this.tip = tip;
        listener = shareListener;
        // Type 1 goes to the final else branch of initView, which makes all three groups visible.
        initView(1);
    }
    public ShareDialog(Context c,String tip,int type,ShareListener shareListener) {
        context = c;
        this.tip = tip;
        listener = shareListener;
        initView(type);
    }

    /**
     * Inflates without a parent, so the layout's own root sizing applies inside the popup. It
     * looks up every child view before the type switch and the click wiring use them.
     */
    private void initView(int type) {
        view = LayoutInflater.from(context).inflate(R.layout.third_share_view, null);
        // The context is cast to Activity here, so passing any other kind of Context throws
        // ClassCastException during construction.
        dialog  = new ContentPopupWindow((Activity)context).withContentView(view);
        cancelButton = (Button) view.findViewById(R.id.btn_cancle);
        modifyPriceArea = (RelativeLayout) view.findViewById(R.id.rl_modify_price_area);
        modifyPriceIcon = (ImageView) view.findViewById(R.id.iv_modify_price);
        modifyPriceText = (TextView) view.findViewById(R.id.tv_modify_price);
        copyLinkArea = (RelativeLayout) view.findViewById(R.id.rl_copy_link_area);
        wechatArea = (RelativeLayout) view.findViewById(R.id.rl_wechat_area);
        wechatCycleArea = (RelativeLayout) view.findViewById(R.id.rl_wechat_cycle_area);
        qqArea = (RelativeLayout) view.findViewById(R.id.rl_qq_area);
        msgArea = (RelativeLayout) view.findViewById(R.id.rl_msg_area);
        shareTipText = (TextView) view.findViewById(R.id.tv_share_tip);
        shareArea = (LinearLayout) view.findViewById(R.id.ll_share_area_0);

        // Type 2 keeps the share row and copy link visible but hides the modify-price entry.
        if(type==2){
            shareArea.setVisibility(View.VISIBLE);
            modifyPriceArea.setVisibility(View.GONE);
            copyLinkArea.setVisibility(View.VISIBLE);
        }else if(type==3){
            // Type 3 only hides the share row and leaves the other areas as the layout defines
            // them.
            shareArea.setVisibility(View.GONE);
        }else{
            // Any other type value, including 1, shows all three groups.
            shareArea.setVisibility(View.VISIBLE);
            copyLinkArea.setVisibility(View.VISIBLE);
            modifyPriceArea.setVisibility(View.VISIBLE);
        }
        shareTipText.setText(tip);
        modifyPriceArea.setOnClickListener(this);
        copyLinkArea.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        wechatArea.setOnClickListener(this);
        wechatCycleArea.setOnClickListener(this);
        qqArea.setOnClickListener(this);
        msgArea.setOnClickListener(this);
    }
    /**
     * Anchors the popup to the bottom of the parent's window with no offset.
     */
    public void show(View parent){
        dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * True gives the card icon and label, false gives the price icon and label. Call it after
     * construction, because the views only exist once initView has run.
     */
    public void setShareStyle(boolean iscard){
        if(iscard){
            modifyPriceIcon.setBackgroundResource(R.drawable.home_icon_goods_share_card);
            modifyPriceText.setText("店铺名片");
        }else{
            modifyPriceIcon.setBackgroundResource(R.drawable.home_icon_goods_share_price);
            modifyPriceText.setText("改价分享");
        }
    }

    /**
     * A null listener is allowed: the callback is skipped but the popup still closes. The cancel
     * button has no case of its own, so it only falls through to the dismiss.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.rl_wechat_area:
                if(listener!=null){
                    listener.shareWeChat();
                }
                break;
            case R.id.rl_wechat_cycle_area:
                if(listener!=null){
                    listener.shareWeChatCycle();
                }
                break;
            case R.id.rl_qq_area:
                if(listener!=null){
                    listener.shareQq();
                }
                break;
            case R.id.rl_msg_area:
                if(listener!=null){
                    listener.shareSms();
                }
                break;
            case R.id.rl_modify_price_area:
                if(listener!=null){
                    listener.shareModifyPrice();
                }
                break;
            case R.id.rl_copy_link_area:
                if(listener!=null){
                    listener.shareCopyLink();
                }
                break;
            default:
                break;
        }
        // Runs for every click, so any selection closes the popup right after its callback
        // returns.
        dialog.dismiss();
    }

    /**
     * Each method matches one clickable area of the popup. None of them takes arguments, so the
     * receiver must already hold whatever it needs to share.
     */
    public interface ShareListener{
        void shareCopyLink();
        void shareModifyPrice();
        void shareWeChat();
        void shareWeChatCycle();
        void shareQq();
        void shareSms();
    }
}
