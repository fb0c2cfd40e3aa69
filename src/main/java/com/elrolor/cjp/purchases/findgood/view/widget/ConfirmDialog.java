/*
 * Wraps a CommonDialog with a custom content view, a cancel and a confirm button, and a title.
 * Each show call builds a new dialog. The listener passed to the constructor gets that dialog's
 * button clicks.
 */
package com.elrolor.cjp.purchases.findgood.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.widget.CommonDialog;

public class ConfirmDialog {

    private CommonDialog dialog;

    private DialogInterface.OnClickListener confirmListener;

    /**
     * Does nothing before the first show; after that it closes only the most recently built
     * dialog.
     */
    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public ConfirmDialog(Context context, DialogInterface.OnClickListener confirmListener){
        this.confirmListener = confirmListener;
    }

    /**
     * The context must be a BaseActivity for the cast below. A new dialog is created on each call
     * and replaces the stored reference.
     */
    public void show(Context context, String title, String content){
        View view = View.inflate(context, R.layout.view_dialog_choose, null);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_content);
        contentTv.setText(content);
        dialog = DialogManager.getInstance().createBuilder((BaseActivity) context)
                .setMessageView(view)
                .setLeftText("取消").setRightText("确定").setLeftTextColor(R.color.color_primary_99)
                .setCancelable(true)
                .setTitle(title)
                .setClickListener(confirmListener)
                .create();
        dialog.show();
    }

}
