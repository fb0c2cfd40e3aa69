// Stand-in for the mabeijianxi small-video recorder (not served by any registry): string helpers.
package mabeijianxi.camera.util;

public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
