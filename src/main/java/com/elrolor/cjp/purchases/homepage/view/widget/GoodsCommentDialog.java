/*
 * Shows a centred popup for one goods comment that offers copy and, for the comment's own author,
 * delete; both taps pass through onClick and end in dismiss(). The presenter passed in is the only
 * outward channel: it receives the delete request, and it is asked to refresh the goods list when
 * the dialog closes. The dismissAllowed flag is shared between onClick and the dismiss listener
 * and decides whether a refresh follows a close.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.purchases.homepage.presenter2.TodayNewGoodsPresenter;

/**
 * 描述: 商品评论的复制/删除对话框
 */

public class GoodsCommentDialog extends Dialog implements View.OnClickListener{
    /**
     * Kept so the dialog can reach the window and clipboard system services.
     */
    private Context context;

    private TodayNewGoodsPresenter callback;
    private GoodsComentBean comment;

    //删除评论后关闭时不再回调
    private boolean dismissAllowed = true;


    /**
     * callback and comment may be null and every use below checks them, so with a null comment the
     * dialog still opens, delete stays hidden and copy only closes.
     */
    public GoodsCommentDialog(Context context, TodayNewGoodsPresenter callback, GoodsComentBean comment) {
        super(context,R.style.goods_comment_dialog);
        this.context = context;
        this.callback = callback;
        this.comment = comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_comment_dialog);
        // Runs after setContentView so the window attributes being edited belong to the inflated
        // dialog.
        setupWindow();
        setupButtons();

        // Every dismissal refreshes the goods list through the callback, except after a delete.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(callback!=null && dismissAllowed){
                    callback.refreshTodayGoods();
                }
            }
        });
    }

    /**
     * Width comes from the default display: a 1080-pixel-wide screen gives (int)(1080*0.65) = 702
     * pixels; height is left as the dialog style sets it.
     */
    private void setupWindow(){
        Window window = getWindow();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
        window.setGravity(Gravity.CENTER);
        window.setAttributes(p);
    }

    private void setupButtons(){
        TextView copyTv = (TextView)this.findViewById(R.id.copyTv);
        copyTv.setOnClickListener(this);

        TextView deleteTv = (TextView)this.findViewById(R.id.deleteTv);
        // Delete is visible only when the signed-in user id equals the comment's user_ field. The
        // click listener is attached either way, but a GONE view receives no taps.
        if(comment!=null &&
                UserPrefs.getInstance().getUserId()==comment.user_){
            deleteTv.setVisibility(View.VISIBLE);
        }else{
            deleteTv.setVisibility(View.GONE);
        }
        deleteTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.copyTv:
                // With a null comment nothing is copied and the dialog just closes.
                if(comment!=null){
                    ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(comment.content_);
                }
                dismiss();
                break;
            case R.id.deleteTv:
                // Cleared before dismiss() so onDismiss skips refreshTodayGoods. It is never set
                // back to true for this dialog.
                dismissAllowed = false;
                // The presenter is asked to delete before the dialog closes; with either reference
                // null, the dialog still closes and no refresh follows.
                if(callback!=null && comment!=null){
                    callback.delGoodsComments(comment);
                }
                dismiss();
                break;
        }
    }
}
