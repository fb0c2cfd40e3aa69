/*
 * Tints the status bar and switches its icon colour, each guarded by the API level that introduced
 * the feature: 21 for a coloured bar and 23 for dark icons. Older devices are left untouched.
 */
package com.elrolor.cjp.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 状态栏颜色和文字颜色
 */
public class StatusBarUtil {

    /**
     * Sets the status bar to color with the given alpha over it (0 = the color as it is).
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < 21) return;
        int a = 255 - alpha;
        // Alpha darkens the colour toward black: with alpha 51, a is 204, so a red channel of 255
        // becomes 255 * 204 / 255 = 204. Alpha 255 gives pure black, and the result is always
        // opaque.
        int c = Color.argb(255, Color.red(color) * a / 255, Color.green(color) * a / 255, Color.blue(color) * a / 255);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Translucent status is cleared so that the solid colour is drawn instead of a translucent
        // overlay.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(c);
    }

    /**
     * dark true: dark status bar text (for a light bar); false: light text.
     */
    public static void setStatusBarStyle(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < 23) return;
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags so that only the light-status-bar bit changes and all
        // other system UI flags are kept.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
