// Stand-in for the mabeijianxi small-video recorder (not served by any registry): device facts.
package mabeijianxi.camera.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= 9;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /** Whether this phone's model is one of those named. */
    public static boolean isDevice(String... models) {
        for (String model : models) {
            if (model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }
}
