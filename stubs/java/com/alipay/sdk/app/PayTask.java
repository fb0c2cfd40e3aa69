// Stand-in for the Alipay SDK (com.alipay.sdk, not served by any registry): payment of a signed order
// string. This is billing, so payV2 answers unpaid (resultStatus 6001, "cancelled by the user") unless a
// test's own call setAnswerPaid(true) says otherwise. Every order string is KEPT (orders) for tests.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {
    /** Every order string handed to payV2, oldest first. */
    public static final List<String> orders = Collections.synchronizedList(new ArrayList<String>());
    private static boolean answerPaid;

    /** For tests only: whether payV2 answers paid (9000). */
    public static synchronized void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    private static synchronized boolean answerPaid() {
        return answerPaid;
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the real flow (call it off the main thread) and returns resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // This stub shows no payment page and ignores showLoading. It answers at once with 6001
        // unless setAnswerPaid(true), unlike Alipay, which runs its pay flow.
        orders.add(orderInfo);
        Map<String, String> result = new HashMap<>();
        if (answerPaid() && orderInfo != null && !orderInfo.isEmpty()) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "cancelled by the user");
        }
        return result;
    }
}
