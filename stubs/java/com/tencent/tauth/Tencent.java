// Stand-in for the Tencent QQ connect SDK (com.tencent.tauth, not served by any registry): the app's handle on QQ. No QQ app runs here: shareToQQ KEEPS the share
// bundle the code built (sharedBundles, for tests to read) and answers the listener on the main thread
// the way QQ does after a share: onComplete with {"ret":0}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
    /** Every share bundle handed to QQ, oldest first. */
    public static final List<Bundle> sharedBundles = Collections.synchronizedList(new ArrayList<Bundle>());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        sharedBundles.add(new Bundle(params));
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("ret", 0);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(ret);
            }
        });
    }
}
