/*
 * Asks the server for the latest Android app version and tells a VersionCallback whether it is
 * newer than the installed one. checkVersion sends the request through mApi, and on a SUCCESS
 * reply compareVersion stores the returned bean and sets hasUpdate before the callback reads both
 * fields. Both fields live on in the instance, so a failed or skipped check reports the bean from
 * an earlier successful one, or null if there was none.
 */
package com.elrolor.cjp.main.helper;

import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.main.bean.AppVersionBean;
import com.elrolor.cjp.main.callback.VersionCallback;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VersionChecker extends BaseModel {
    /**
     * Only compareVersion changes it, and only when it is given a bean.
     */
    private boolean hasUpdate = false;
    private AppVersionBean latestVersion = null;

    private void compareVersion(AppVersionBean bean) {
        // A null bean leaves both fields as the previous check left them.
        if(bean != null) {
            latestVersion = bean;
            // This local hides the field of the same name; it holds only the version string.
            String latestVersion = bean.version_;
            String currentVersion = DisplayUtils.getVersionName(ElroLorApplication.getInstance().getCurrentActivity());
            try {
                // Compares the dotted numbers one by one, so "1.10.0" is newer than "1.9.0".
                hasUpdate = compareDotted(latestVersion, currentVersion) > 0 ? true : false;
            } catch (Exception e) {
                // Reached when a part is not a whole number, for example "1.2.beta"; then any
                // difference in the two strings, even an older server version, counts as an
                // update.
                hasUpdate = StringUtils.isContentEqual(latestVersion, currentVersion) ? false : true;
            }
        }
    }

    /**
     * Missing parts count as 0, so "2.0" and "2.0.0" compare equal; the sign of the result follows
     * Integer.compare, and a non-numeric part throws NumberFormatException.
     */
    private static int compareDotted(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /**
     * mApi comes from BaseModel; without it no request is made and the callback hears a failure at
     * once.
     */
    public void checkVersion(final VersionCallback callback) {
        if(mApi != null) {
            // Request errors go to an ErrorSubscriber built with the callback, which is an
            // ErrorListener.
            mApi.getAppVersionInfo("android")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<AppVersionBean>>() {
                        @Override
                        public void call(CJPResult<AppVersionBean> result) {
                            handleResult(result);
                        }

                        public void handleResult(CJPResult<AppVersionBean> result) {
                            if (result.status == CJPResult.SUCCESS) {
                                compareVersion(result.data);
                                callback.onVersionChecked(true, hasUpdate, latestVersion);
                            } else {
                                // A non-SUCCESS status reports no update, passing along whatever
                                // bean an earlier check stored.
                                callback.onVersionChecked(false, false, latestVersion);
                            }
                        }
                    }, new ErrorSubscriber(callback));
        } else {
            callback.onVersionChecked(false, false, latestVersion);
        }
    }
}
