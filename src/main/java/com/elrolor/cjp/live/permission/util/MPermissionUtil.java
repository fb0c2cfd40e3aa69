/*
 * Turns permission names into one short comma-separated line for messages shown to the user.
 */
package com.elrolor.cjp.live.permission.util;

import java.util.List;

/**
 * 权限相关的工具方法
 */
public class MPermissionUtil {

    /**
     * 把权限列表转成提示用的文字，去掉 "android.permission." 前缀，用逗号分隔，例如 "CAMERA,RECORD_AUDIO"
     */
    public static String toString(List<String> permissions) {
        // Null and empty lists both give an empty string; a name without the prefix is appended
        // unchanged.
        if (permissions == null || permissions.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(permission.replace("android.permission.", ""));
        }
        return sb.toString();
    }
}
