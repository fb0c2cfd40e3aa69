// Stand-in for the yixia video editor native adapter (part of the small-video recorder, not served by
// any registry): the native filter parser. There is no native code here, so it only keeps whether the
// parser is set up.
package com.yixia.videoeditor.adapter;

public class UtilityAdapter {
    private static boolean filterParser;

    public static void initFilterParser() {
        filterParser = true;
    }

    public static void freeFilterParser() {
        filterParser = false;
    }
}
