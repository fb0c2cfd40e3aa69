/*
 * Builds CommonDialog instances through a single manager so that a new dialog replaces the one
 * still showing. DialogBuilder is an inner class and shares the manager's dialog field. Its
 * create() dismisses the dialog currently showing before it builds and records the new one.
 * showDialog uses this builder to show a one-button message box.
 */
package com.elrolor.cjp.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CommonDialog;

public class DialogManager {
    private static DialogManager instance;
    /**
     * The last dialog made by a DialogBuilder; replaced on every create().
     */
    private CommonDialog dialog;

    private DialogManager() {
    }

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Each builder shares this manager's dialog field, so dialogs built from different activities
     * still replace one another.
     */
    public DialogBuilder createBuilder(Activity activity) {
        return new DialogBuilder(activity);
    }

    /**
     * 显示弹窗
     */
    public static void showDialog(Activity activity, String title, String message) {
        // The single right-hand button only dismisses the dialog.
        CommonDialog.CommonDialogBuilder dialogBuilder = DialogManager.getInstance().createBuilder(activity)
                .setMessage(message)
                .setRightText("我知道了")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // An empty or null title hides the title area rather than showing a blank title.
        if(StringUtils.isNotEmpty(title)) {
            dialogBuilder.setTitle(title).setHasTitle(true);
        } else {
            dialogBuilder.setHasTitle(false);
        }

        dialogBuilder.create().show();
    }

    public class DialogBuilder extends CommonDialog.CommonDialogBuilder {

        public DialogBuilder(Context context) {
            super(context);
        }

        @Override
        public CommonDialog create() {
            // A failing dismiss is printed and ignored, so the new dialog is still created.
            if (dialog != null && dialog.isShowing()) {
                try {

                    dialog.dismiss();

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }
            dialog = super.create();

            return dialog;
        }

        @Override
        public CommonDialog.CommonDialogBuilder setClickListener(DialogInterface.OnClickListener clickListener) {
            return super.setClickListener(clickListener);
        }

    }

}
