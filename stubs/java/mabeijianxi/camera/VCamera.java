// Stand-in for the mabeijianxi small-video recorder (not served by any registry): where recordings are kept.
package mabeijianxi.camera;

import android.content.Context;

public class VCamera {
    private static String videoCachePath;
    private static boolean debugMode;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Nothing to load: there is no native encoder in the stand-in. */
    public static void initialize(Context context) {
    }
}
