// Stand-in for the NetEase NIM SDK (not served by any registry): entry point: init, services, login status, status-bar notices.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /** Keeps the context; a non-null autoLogin logs that account in, as the SDK's auto login does. */
    public static void init(Context context, LoginInfo autoLogin, SDKOptions options) {
        NimCloud.init(context, autoLogin);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        // Each class gets one instance made by its no-argument constructor, whereas the NIM SDK
        // hands out its own implementations of the service interfaces.
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + clazz, e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    public static StatusCode getStatus() {
        return NimCloud.getStatus();
    }

    public static void toggleNotification(boolean on) {
        NimCloud.setNotificationOn(on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        NimCloud.setNotificationConfig(config);
    }
}
