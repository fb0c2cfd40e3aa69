/*
 * Shows a titled dialog with a message and two buttons, and passes clicks to the listener given at
 * construction. Each show inflates a new view and replaces the stored dialog, so dismiss closes
 * only the latest one and does nothing before the first show.
 */
package com.elrolor.cjp.supplier.customer.dialog;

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
    private DialogInterface.OnClickListener listener;

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The context is ignored here; show needs its own, and that one must be a BaseActivity.
     */
    public ConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public void show(Context context, String title, String message) {
        View view = View.inflate(context, R.layout.view_dialog_choose, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_content);
        textView.setText(message);
        // Both buttons report to the one stored listener; the right one is colored red here, where
        // the add dialog uses a primary color.
        dialog = DialogManager.getInstance().createBuilder((BaseActivity) context)
                .setMessageView(view)
                .setLeftText("取消").setLeftTextColor(R.color.color_primary_99)
                .setRightText("确定")
                .setRightTextColor(R.color.color_red)
                .setCancelable(true)
                .setTitle(title)
                .setClickListener(listener)
                .create();
        dialog.show();
    }
}
