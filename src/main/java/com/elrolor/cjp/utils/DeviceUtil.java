/*
 * Detects the device's vendor system. MIUI counts if any of three system properties is present,
 * Flyme if the build display id contains "flyme", and Huawei if Build.MANUFACTURER contains
 * "HUAWEI". Properties are read through BuildProp, and an IOException gives false.
 */
package com.elrolor.cjp.utils;

import android.os.Build;

import java.io.IOException;

public class DeviceUtil {

    public static boolean isMiui() {
        boolean isMiui = false;
        try {
            BuildProp p =  BuildProp.getInstance();
            // The default passed is null, so a non-null result means that property was found; any
            // one of the three is enough.
            if (p.getPropertyOrDefault("ro.miui.ui.version.code", null) != null
                    || p.getPropertyOrDefault("ro.miui.ui.version.name", null) != null
                    || p.getPropertyOrDefault("ro.miui.internal.storage", null) != null) {
                isMiui = true;
            }
        }catch (IOException e){
        }
        return isMiui;
    }

    public static boolean isFlyme() {


        boolean isFlyme = false;
        String displayId = null;

        try {

            displayId = BuildProp.getInstance().getProperty("ro.build.display.id");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(displayId)) {
            // The lower-cased check makes the match ignore case, so "Flyme" also counts.
            isFlyme = (displayId.contains("flyme") || displayId.toLowerCase().contains("flyme"));
        }
        return isFlyme;
    }

    public static boolean isHuawei() {
        boolean isHuawei = false;
        // contains is case-sensitive, so a manufacturer string matches only if it has upper-case
        // "HUAWEI".
        if (Build.MANUFACTURER.contains("HUAWEI")) {//华为
            isHuawei = true;
        }
        return isHuawei;
    }

}
