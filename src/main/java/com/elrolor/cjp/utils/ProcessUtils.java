/*
 * Reads process and permission state from system services. getCurrentProcessName matches this
 * process id against the running-app list and retries every 100 ms until it finds a name, blocking
 * the calling thread until then. checkOpStatus calls checkOp on the app-ops service by reflection
 * and maps its mode to the codes documented on it, using DeviceUtil to tell MIUI, Flyme and Huawei
 * devices from others.
 */
package com.elrolor.cjp.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class ProcessUtils {

    public static final String getCurrentProcessName(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        String processName = null;
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    // break leaves only the for loop; the outer loop ends at the emptiness check
                    // below.
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                break;
            }
            // An interrupt is printed and the loop keeps retrying.
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    /**
     * 查看指定权限的开关权限状态
     *
     * @param op AppOps 操作码
     * @return 返回值：
     * -1：检测异常或其他状态
     * 0：权限允许
     * 1：权限被忽略（MIUI、Flyme 或华为）
     * 2：权限被忽略（其他系统）
     */
    public static int checkOpStatus(Context mContext, int op) {
        // Below KITKAT (API 19), no lookup is made and -1 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Object object = mContext.getSystemService(Context.APP_OPS_SERVICE);
            Class c = object.getClass();
            try {
                Class[] cArg = new Class[3];
                cArg[0] = int.class;
                cArg[1] = int.class;
                cArg[2] = String.class;
                // The (int, int, String) signature matches checkOp(op, uid, packageName).
                Method lMethod = c.getDeclaredMethod("checkOp", cArg);
                // Binder.getCallingUid is the uid of the current binder caller, or this process's
                // own uid outside a transaction.
                int result = (int) lMethod.invoke(object, op, Binder.getCallingUid(), mContext.getPackageName());
                // Modes other than allowed and ignored, such as errored or default, fall through
                // to -1.
                if (result == AppOpsManager.MODE_ALLOWED) {
                    return 0;
                } else if (result == AppOpsManager.MODE_IGNORED) {

                    // The DeviceUtil checks run in order and stop at the first true one.
                    if (DeviceUtil.isMiui() || DeviceUtil.isFlyme() || DeviceUtil.isHuawei()) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            } catch (NoSuchMethodException e) {
                // Each reflection failure is printed, and the method then returns -1.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }
}
