/*
 * Shows an update prompt for an AppVersionBean and records what the user chose. showUpdateDialog
 * inflates the message view and builds a CommonDialog through DialogManager, with this object as
 * its click listener. onClick then either opens the download link and clears the stored
 * "update_tip" value, or stores the current time under that key, and dismisses the dialog. The
 * context must be a BaseActivity, because it is cast to one when the dialog is built.
 */
package com.elrolor.cjp.main.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.main.bean.AppVersionBean;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.widget.CommonDialog;

public class NewVersionDialog implements DialogInterface.OnClickListener{

    private Context context;
    /**
     * Set only in showUpdateDialog, so that method must run before onClick, which dismisses
     * through this field.
     */
    private CommonDialog dialog;

    private AppVersionBean version;

    public NewVersionDialog(Context c, AppVersionBean v) {
        super();
        this.context = c;
        this.version = v;
    }

    public void showUpdateDialog() {
        View v = View.inflate(context, R.layout.view_dialog_app_new_version, null);
        TextView te = (TextView) v.findViewById(R.id.tv_content);
        // Literal backslash-n sequences in the server text become real line breaks, so "a\\nb"
        // shows as two lines. A null or empty message falls back to a fixed default.
        te.setText(StringUtils.isNotEmpty(version.msg_) ? version.msg_.replace("\\n", "\n") : "可以更新啦!");
        // A forced update gets no left text, so only the upgrade choice is offered. Otherwise an
        // ignore option is added on the left.
        if (version.need_update_){
            dialog = DialogManager.getInstance()
                    .createBuilder((BaseActivity)context)
                    .setMessageView(v)
                    .setRightText("升级")
                    .setLeftTextColor(R.color.color_primary_99)
                    .setHasTitle(true)
                    .setTitle("新版本提示")
                    .setClickListener(this)
                    .create();
        }else {
            dialog = DialogManager.getInstance()
                    .createBuilder((BaseActivity)context)
                    .setMessageView(v)
                    .setLeftText("忽略")
                    .setRightText("升级")
                    .setLeftTextColor(R.color.color_primary_99)
                    .setHasTitle(true)
                    .setTitle("新版本提示")
                    .setClickListener(this)
                    .create();
        }
        dialog.show();
        // Applied after show so that back presses and outside taps cannot close the prompt without
        // a choice.
        dialog.setCancelable(false);
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than positive counts as ignore. SplashActivity compares the stored time
        // with TimeUtil.isToday to hold back the prompt for the rest of that day.
        if (which == DialogInterface.BUTTON_POSITIVE){
            // 打开下载地址
            openDownloadUrl(version.download_url_);
            UserPrefs.getInstance().saveString(context,"update_tip","");
        }else {
            // 记录忽略的时间
            UserPrefs.getInstance().saveString(context,"update_tip",TimeUtil.formatNowDateTime());
        }
        this.dialog.dismiss();
    }

    private void openDownloadUrl(String url){
        Uri uri;
        // Only http or https URLs are opened as given. Null, empty or other schemes fall back to a
        // fixed store address.
        if (StringUtils.isNotEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))){
            uri = Uri.parse(url);
        }else {
            uri = Uri.parse("http://www.store.example");
        }
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

}
