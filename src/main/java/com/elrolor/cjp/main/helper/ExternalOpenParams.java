/*
 * Pulls a live id, a room id and a stream address out of an incoming URI and keeps them in one
 * static list shared by the whole process. parseExternalParams fills and returns that list,
 * getParams reads the last stored list back, and clearParams drops it so later reads see null.
 */
package com.elrolor.cjp.main.helper;

import android.net.Uri;

import com.elrolor.cjp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ExternalOpenParams {
    private static List<String> params;

    public static List<String> parseExternalParams(Uri data){
        List<String> result;
        // A null URI returns null and leaves any earlier stored list untouched.
        if(data == null){
            result = null;
        }else {
            try {
                params = new ArrayList<>();
                params.add(data.getQueryParameter("liveid"));
                params.add(data.getQueryParameter("roomid"));
                params.add("rtmp://" + data.getQueryParameter("pullurl"));
                LogUtils.logDebug("ExternalOpenParams", "liveId : " + params.get(0));
                LogUtils.logDebug("ExternalOpenParams", "roomId : " + params.get(1));
                LogUtils.logDebug("ExternalOpenParams", "pullUrl : " + params.get(2));
                result = params;
            }catch (Exception e){
                // On any exception while parsing, the caller gets null.
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public static void clearParams(){
        params = null;
    }

    public static List<String> getParams() {
        return params;
    }
}
