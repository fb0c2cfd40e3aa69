/*
 * Shows a titled dialog holding one name field and two buttons, and hands the typed name back
 * through getName. The constructor only stores the click listener. Each call to show builds a
 * fresh view and dialog, so getName reads the field from the most recent show, and dismiss closes
 * only that dialog.
 */
package com.elrolor.cjp.supplier.customer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.widget.CommonDialog;

public class AddCustomerGroupDialog {

    private CommonDialog dialog;
    private EditText nameEdit;
    private DialogInterface.OnClickListener listener;

    /**
     * Does nothing before the first show, because dialog is still null.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The context argument is not kept; show takes its own context.
     */
    public AddCustomerGroupDialog(Context context, DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    public void show(Context context, String title) {
        View view = View.inflate(context, R.layout.view_dialog_add_customer_group, null);
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        nameEdit.setText("");
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        dialog = DialogManager.getInstance().createBuilder((BaseActivity) context)
                .setMessageView(view)
                .setLeftText("取消").setLeftTextColor(R.color.color_primary_99)
                .setRightText("添加")
                .setRightTextColor(R.color.color_primary_33)
                .setCancelable(true)
                .setTitle(title)
                .setClickListener(listener)
                .create();
        dialog.show();
    }

    /**
     * Needs show to have run first; before that nameEdit is null and this throws
     * NullPointerException.
     */
    public String getName() {
        return nameEdit.getText().toString();
    }
}
