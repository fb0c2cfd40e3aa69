/*
 * Shows a centred dialog for one goods comment that offers copy and, only to the comment's own
 * author, delete. The constructor stores the context, presenter and comment. onCreate then
 * inflates the layout, sizes the window, binds the buttons and registers a dismiss listener that
 * asks the presenter to refresh. notifyOnDismiss links the click handler to that listener: the
 * delete path clears it so the dismissal that follows does not also call refreshView. Copy, back
 * and outside-touch dismissals still refresh.
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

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
import com.elrolor.cjp.purchases.findgood.presenter.ShopPresenter;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;

public class GoodsCommentDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ShopPresenter listener;
    private GoodsComentBean comment;
    /**
     * Cleared only by the delete branch of onClick and read by the dismiss listener; once false it
     * stays false for this instance.
     */
    private boolean notifyOnDismiss = true;

    /**
     * The context must be able to supply the window and clipboard services; listener and comment
     * may be null, and every use of them checks first.
     */
    public GoodsCommentDialog(Context context, ShopPresenter listener, GoodsComentBean comment) {
        super(context, R.style.goods_comment_dialog);
        this.context = context;
        this.listener = listener;
        this.comment = comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.goods_comment_dialog);
        // 调整layout布局的宽度为屏幕分辨率的0.65
        setWindowSize();
        bindButtons();
        // Fires on every dismissal, whatever caused it, so the refresh happens after copy, back or
        // outside touch as well.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null && notifyOnDismiss) {
                    listener.refreshView();
                }
            }

        });
    }

    // 设置窗口显示
    private void setWindowSize() {
        Window window = getWindow();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams wl = window.getAttributes();

        // For example, a 1080 px wide display gives 1080 * 0.65 = 702 px; the int cast truncates
        // any fraction.
        wl.width = (int) (display.getWidth() * 0.65);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
    }

    private void bindButtons() {
        findViewById(R.id.copyTv).setOnClickListener(this);

        TextView deleteTv = (TextView) findViewById(R.id.deleteTv);
        // A null comment, or a comment by another user, hides delete; the comparison uses the id
        // from UserPrefs at the moment the dialog is created.
        if (comment != null && UserPrefs.getInstance().getUserId() == comment.user_) {
            deleteTv.setVisibility(View.VISIBLE);
        } else {
            deleteTv.setVisibility(View.GONE);
        }
        // The listener is attached whatever the visibility; a GONE view receives no clicks.
        deleteTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copyTv:
                if (this.comment != null) {
                    ClipboardManager copy = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies content_ as plain text through the legacy text-only clipboard API.
                    copy.setText(comment.content_);
                }
                this.dismiss();
                break;
            case R.id.deleteTv:
                // Must be set before dismiss(), because dismiss() runs the dismiss listener, which
                // would otherwise call refreshView on top of the delete request.
                notifyOnDismiss = false;
                if (listener != null && comment != null) {
                    listener.deleteGoodsComment(comment);
                }
                this.dismiss();
                break;
        }
    }
}
