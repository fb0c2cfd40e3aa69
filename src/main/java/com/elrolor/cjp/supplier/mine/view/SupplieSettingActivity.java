/*
 * Runs a settings screen for a supplier. It styles the title bar by the "type" extra, shows three
 * stored notification flags as checkboxes, copies an account id to the clipboard, opens a web page
 * and starts an app version check. initViews stores the extra in entryType, and both
 * applyStyleForType and the web-page click handler read it. Each checkbox listener writes all
 * three flags to UserPrefs in one call and then asks NimMessageManager to apply push settings, so
 * the stored flags and the push setup change together. When no network is found, at start or on
 * resume, the switches are shown off but the stored flags are written back. Results of a version
 * check arrive through onVersionChecked.
 */
package com.elrolor.cjp.supplier.mine.view;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.main.bean.AppVersionBean;
import com.elrolor.cjp.main.callback.VersionCallback;
import com.elrolor.cjp.main.login.CheckUpdatePresenter;
import com.elrolor.cjp.main.view.NewVersionDialog;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.ObservablePopupWindow;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * supplier mine
 * 系统设置
 */
@ContentView(R.layout.activity_supplie_setting)
public class SupplieSettingActivity extends BlackBaseActivity implements VersionCallback
{

    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.nn_net)
    private NormalNameValueItem netItem;
    @ViewInject(R.id.nn_weixin)
    private NormalNameValueItem weixinItem;
    @ViewInject(R.id.nn_inspect)
    private NormalNameValueItem inspectItem;
    @ViewInject(R.id.cb_check_new_message_notification)
    private CheckBox newMessageCheckBox;
    @ViewInject(R.id.cb_check_notification_sound)
    private CheckBox soundCheckBox;
    @ViewInject(R.id.cb_check_notification_vibrate)
    private CheckBox vibrateCheckBox;

    /**
     * Holds the popup built by the most recent showFollowWechatPopup call; the close button
     * dismisses whichever instance this field holds when it is tapped.
     */
    private ObservablePopupWindow popupWindow;
    /**
     * Created in initData with this activity as its argument; the inspect item's click handler
     * uses it, so initData must run before that item is tapped.
     */
    private CheckUpdatePresenter versionPresenter;


    /**
     * The same text is put on the clipboard and shown inside the follow popup.
     */
    private String wechatNumber = "official_account_demo";
    /**
     * Defaults to 0 when the "type" extra is missing. A value of 0 selects the dark title style
     * and any other value the light one. Only the value 1 is passed on to the web page screen.
     */
    private int entryType = 0;


    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public boolean isBar()
    {
        return true;
    }

    @Override
    public void initViews()
    {
        entryType = getIntent().getIntExtra("type", 0);
        applyStyleForType(entryType);
    }

    /**
     * The first branch gives a black status bar and a white title on a dark bar. Every other
     * value, not only 1, gives the light style with black title text.
     */
    public void applyStyleForType(int type){
        if ( type == 0 ){
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
            titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left_2);
            titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.white));
            titlePanel.setBackGround(R.color.color_primary_33);
        }else{
            StatusBarUtil.setStatusBarColor(this, getResources().getColor( R.color.colorStatusBarP ), 0);
            titlePanel.setBackIcon(R.drawable.common_icon_top_arrow_left);
            titlePanel.setCenterTitleTextColor(getResources().getColor(R.color.black));
            titlePanel.setBackGround(R.color.colorTitleBarP);
        }


        // Stored values are shown only when a network is available. Without one, all three
        // switches are forced off, but the saved flags are written back so the earlier choices
        // are kept.
        if(UploadManagerHelper.isNetworkAvailable(this)){
            // With a network, each checkbox mirrors its stored flag. Turning the master switch on
            // here also checks the system notification setting and may show the prompt.
            if(UserPrefs.getInstance().isOpenNotification()){
                newMessageCheckBox.setChecked(true);
                showNotificationPermissionDialog();
            }else{
                newMessageCheckBox.setChecked(false);
            }

            if(UserPrefs.getInstance().isNotificationRing()){
                soundCheckBox.setChecked(true);
            }else{
                soundCheckBox.setChecked(false);
            }

            if(UserPrefs.getInstance().isNotificationVibrate()){
                vibrateCheckBox.setChecked(true);
            }else{
                vibrateCheckBox.setChecked(false);
            }
        } else {
            // The flags are read before the setChecked(false) calls. If the checkbox listeners are
            // already attached, each of those calls fires a listener that stores false, and
            // writing the saved values back afterwards restores the user's stored choices.
            boolean open = UserPrefs.getInstance().isOpenNotification();
            boolean ring = UserPrefs.getInstance().isNotificationRing();
            boolean vibrate = UserPrefs.getInstance().isNotificationVibrate();
            newMessageCheckBox.setChecked(false);
            soundCheckBox.setChecked(false);
            vibrateCheckBox.setChecked(false);
            UserPrefs.getInstance().setNotificationFlags(open,ring,vibrate);
            // Push settings are applied again only after the stored flags have been restored.
            NimMessageManager.getInstance().applyPushSettings();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume. Losing the network while away from this screen turns all
        // switches off but keeps the saved flags. Regaining it does not turn them back on here.
        if(!UploadManagerHelper.isNetworkAvailable(SupplieSettingActivity.this)){
            // Same order as at startup: read the flags first, clear the switches, then restore the
            // flags so that listener writes do not replace them.
            boolean open = UserPrefs.getInstance().isOpenNotification();
            boolean ring = UserPrefs.getInstance().isNotificationRing();
            boolean vibrate = UserPrefs.getInstance().isNotificationVibrate();
            newMessageCheckBox.setChecked(false);
            soundCheckBox.setChecked(false);
            vibrateCheckBox.setChecked(false);
            UserPrefs.getInstance().setNotificationFlags(open,ring,vibrate);
            NimMessageManager.getInstance().applyPushSettings();
        }
    }

    /**
     * Returns at once when notifications are enabled for the app (or cannot be checked) and shows
     * the prompt only when they are off.
     * The dialog cannot be cancelled, so the user must pick one of its two buttons.
     */
    private void showNotificationPermissionDialog(){
        // areNotificationsEnabled was added to NotificationManager in API level 24 (N), so older
        // devices return here without any prompt.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled()){
            return;
        }
        new AlertDialog.Builder(SupplieSettingActivity.this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("没有开启通知权限")
                .setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unchecking the master switch runs its listener, which also clears and
                        // disables sound and vibrate and saves the flags.
                        newMessageCheckBox.setChecked(false);
                    }
                })
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system app details screen for package com.elrolor.cjp.
                        Uri localUri = Uri.parse("package:" + "com.elrolor.cjp");
                        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", localUri);
                        SupplieSettingActivity.this.startActivity(localIntent);
                    }
                }).show();

    }

    @Override
    public void bindEvents()
    {
        // The back arrow closes only this screen.
        titlePanel.setOnClickBacktrack(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        netItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // "name" is always "CJP". "type" 1 is added only when this screen was itself
                // opened with type 1, so any other entry type opens the page with no type extra.
                Intent intent = new Intent(SupplieSettingActivity.this, ChaoJPHttpActivity.class);
                intent.putExtra("name", "CJP");
                if ( entryType == 1 ){
                    intent.putExtra("type", 1);
                }
                startActivity(intent);
            }
        });

        weixinItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                /*拷贝到粘贴板*/
                if (getSdkVersion() >= 11)
                {
                    // Both branches put wechatNumber on the clipboard as plain text. The API used
                    // depends on getSdkVersion: android.text.ClipboardManager.setText in the first
                    // branch, a ClipData in the second.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(wechatNumber);
                } else
                {
                    android.content.ClipboardManager cm = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText(null, wechatNumber);
                    cm.setPrimaryClip(mClipData);
                }

                // The popup is shown first and the toast after it, so both appear together after a
                // single tap.
                showFollowWechatPopup();
                showCopiedToast();
            }
        });

        inspectItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The presenter was built with this activity, which implements VersionCallback; a
                // forced update is handled in onVersionChecked.
                versionPresenter.checkAppVersion();
            }
        });

        newMessageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // When on, sound and vibrate become enabled and take their stored flags. When off,
                // they are unchecked first and then disabled, so they cannot be turned on without
                // the master switch.
                if (isChecked)
                {
                    soundCheckBox.setEnabled(true);
                    vibrateCheckBox.setEnabled(true);
                    showNotificationPermissionDialog();
                    soundCheckBox.setChecked(UserPrefs.getInstance().isNotificationRing());
                    vibrateCheckBox.setChecked(UserPrefs.getInstance().isNotificationVibrate());
                } else
                {
                    soundCheckBox.setChecked(false);
                    vibrateCheckBox.setChecked(false);
                    soundCheckBox.setEnabled(false);
                    vibrateCheckBox.setEnabled(false);
                }
                // Reads the sub-switches after they were updated above, so the saved triple
                // matches the screen; for example, turning the master switch off stores false,
                // false, false.
                UserPrefs.getInstance().setNotificationFlags(isChecked, soundCheckBox.isChecked(), vibrateCheckBox.isChecked());
                NimMessageManager.getInstance().applyPushSettings();
            }
        });

        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // setNotificationFlags takes all three values, so each sub-switch saves its own
                // new state together with the current state of the other two checkboxes.
                UserPrefs.getInstance().setNotificationFlags(newMessageCheckBox.isChecked(), isChecked, vibrateCheckBox.isChecked());
                NimMessageManager.getInstance().applyPushSettings();
            }
        });

        vibrateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                UserPrefs.getInstance().setNotificationFlags(newMessageCheckBox.isChecked(), soundCheckBox.isChecked(), isChecked);
                NimMessageManager.getInstance().applyPushSettings();
            }
        });
    }

    /**
     * 获取当前系统的版本
     */
    public static int getSdkVersion()
    {
        // Build.VERSION.SDK holds the API level as a string; for example, "23" parses to 23. Text
        // that is not a number makes this method return 0.
        int sdkVerison = 0;
        try
        {
            sdkVerison = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e)
        {
            return sdkVerison;
        }
        return sdkVerison;
    }

//    popuwindow初始化
    public void showFollowWechatPopup()
    {

        // The layout is inflated again on every call, so each popup is a new window with its own
        // listeners.
        View popView = View.inflate(this, R.layout.weixin_popuwindows, null);

        // FILL_PARENT for both width and height asks the window to take all the space it can below
        // its anchor.
        popupWindow = new ObservablePopupWindow(popView,
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        TextView closeW = (TextView) popView.findViewById(R.id.tv_close);
        TextView textView = (TextView) popView.findViewById(R.id.tv_text);

        // For example, the shown text becomes 关注公众号已复制[official_account_demo] with the default
        // value.
        String text = "关注公众号已复制[" + wechatNumber + "]";
        textView.setText(text);

        closeW.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                popupWindow.dismiss();
            }
        });

        // On a PopupWindow, a background drawable together with focusable lets a tap outside or
        // the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);

        if (popupWindow.isShowing())
        {
            popupWindow.dismiss();
        } else
        {
            // showAsDropDown places the popup's top at the bottom edge of titlePanel with no
            // horizontal or vertical offset.
            popupWindow.showAsDropDown(titlePanel, 0, 0);
        }

        /** 设置监听 */
        popupWindow.setPopupListener(new ObservablePopupWindow.OnShowDismissListener()
        {

            @Override
            public void onShow()
            {
            }

            @Override
            public void onDismiss()
            {

            }
        });
    }

    /*已复制到粘贴板*/
    public void showCopiedToast()
    {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = getLayoutInflater();
        //加载我们自定义的布局文件
        View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup)findViewById(R.id.ll_toast));

        // Builds a toast from the custom_toast layout instead of plain text.
        Toast toast = new Toast(this);
        //设置toast的一下属性
        toast.setDuration(Toast.LENGTH_LONG);
        // Shown at the bottom centre and raised 110 pixels from the bottom edge.
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 110);
        toast.setView(layout);
        toast.show();

    }


    @Override
    public void initData()
    {
        // Must exist before the inspect item is tapped, because its click handler calls this
        // presenter directly.
        versionPresenter = new CheckUpdatePresenter(this);

        // A non-empty stored "new_version" string is shown as the hint. Otherwise the hint is the
        // up-to-date text followed by the installed version name.
        String newVersion = UserPrefs.getInstance().getString(this, "new_version");
        if (StringUtils.isNotEmpty(newVersion))
        {
            inspectItem.setContentHint(newVersion);
        } else
        {
            inspectItem.setContentHint("已是最新版本 V"+ DisplayUtils.getVersionName(this));
        }

        // The check item can be tapped only when UserPrefs reports a newer version, so on other
        // screens no check can start from here.
        if (UserPrefs.getInstance().hasNewVersion())
            inspectItem.setEnabled(true);
        else
            inspectItem.setEnabled(false);
    }

    @Override
    public void onVersionChecked(boolean checked, boolean forceUpdate, AppVersionBean versionBean)
    {
        // Only a forced update with a non-null bean opens NewVersionDialog; optional updates and
        // failed checks show nothing here.
        if (checked && forceUpdate)
        {
            if (versionBean != null)
            {
                new NewVersionDialog(SupplieSettingActivity.this, versionBean).showUpdateDialog();
            }
        }
    }

    @Override
    public void cjpError(int code)
    {

    }
}
