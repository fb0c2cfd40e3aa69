/*
 * Shows a titled message with only a left button and no right button, and reports clicks to the
 * stored listener. It inflates the same layout as the confirm dialog. Each show builds a new
 * dialog and replaces the old reference, so dismiss affects only the most recent one.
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

public class MessageDialog {

    private CommonDialog dialog;
    private DialogInterface.OnClickListener listener;

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The context argument is not stored.
     */
    public MessageDialog(Context context, DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public void show(Context context, String title, String message) {
        View view = View.inflate(context, R.layout.view_dialog_choose, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_content);
        textView.setText(message);
        // The context must be a BaseActivity; any other type makes this cast throw.
        dialog = DialogManager.getInstance().createBuilder((BaseActivity) context)
                .setMessageView(view)
                .setLeftText("关闭").setLeftTextColor(R.color.black)
                .setCancelable(true)
                .setTitle(title)
                .setClickListener(listener)
                .create();
        dialog.show();
    }
}
