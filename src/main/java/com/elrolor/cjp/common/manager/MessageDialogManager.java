/*
 * Shows a short message in a ToastDialog on the application's current activity. Any dialog this
 * manager is still showing is closed first, so at most one is visible. The single instance is
 * created lazily through the holder class on the first getInstance call.
 */
package com.elrolor.cjp.common.manager;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;

/**
 * 提示消息的仿toast窗口管理类
 */
public class MessageDialogManager {

	private com.elrolor.cjp.widget.ToastDialog dialog;

	public static MessageDialogManager getInstance() {
		return InstanceHolder.instance;
	}

	public void showMessage(String msg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		Context context = ElroLorApplication.getInstance().getCurrentActivity();
		dialog = new com.elrolor.cjp.widget.ToastDialog(context, R.style.ToastDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setMessage(msg);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.y = 250;
		w.setAttributes(lp);
		dialog.show();
	}
	
	private MessageDialogManager() {}

	private static class InstanceHolder {
		public static final MessageDialogManager instance = new MessageDialogManager();

	}
}
