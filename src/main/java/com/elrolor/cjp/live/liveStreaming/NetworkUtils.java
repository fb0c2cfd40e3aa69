/*
 * Reads the active connection through the application's ConnectivityManager, so callers need no
 * Context. isNetworkConnected gives a yes or no, and getNetworkType maps the connection to one of
 * four codes.
 */
package com.elrolor.cjp.live.liveStreaming;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrolor.cjp.ElroLorApplication;

/**
 * 推流前的网络检查
 */
public class NetworkUtils {

    public static final int NETWORK_TYPE_NONE = 0;//无网络
    public static final int NETWORK_TYPE_MOBILE = 1;//手机流量
    public static final int NETWORK_TYPE_WIFI = 2;//WiFi
    public static final int NETWORK_TYPE_OTHER = 3;//其他（有线等）

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) ElroLorApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both give null, and both callers treat null as
        // no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return NETWORK_TYPE_NONE、NETWORK_TYPE_MOBILE、NETWORK_TYPE_WIFI 或 NETWORK_TYPE_OTHER
     */
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that exists but is not connected also counts as NETWORK_TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        // Only mobile and wifi have their own codes; ethernet, VPN or any other type maps to
        // NETWORK_TYPE_OTHER.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_TYPE_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            default:
                return NETWORK_TYPE_OTHER;
        }
    }
}
