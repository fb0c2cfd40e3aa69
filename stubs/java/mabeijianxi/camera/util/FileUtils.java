// Stand-in for the mabeijianxi small-video recorder (not served by any registry): file helpers.
package mabeijianxi.camera.util;

import java.io.File;

public class FileUtils {
    public static boolean checkFile(File f) {
        return f != null && f.exists() && f.canRead() && (f.isDirectory() || f.length() > 0);
    }
}
