// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk, not served by any registry): makes the WeChat handle. No WeChat app runs here: the handle reports
// WeChat present, KEEPS every request it is given (sentRequests, for tests to read) and answers the way
// WeChat does, by opening the app's <package>.wxapi.WXEntryActivity (share) or WXPayEntryActivity (pay)
// with the answer in the intent. Pay is billing, so it answers "cancelled" (errCode -2) unless a test
// calls setPayAnswerPaid(true).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    /** Every request handed to WeChat, oldest first. */
    public static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());
    private static boolean payAnswerPaid;

    /** For tests only: whether WeChat Pay answers paid. */
    public static synchronized void setPayAnswerPaid(boolean paid) {
        payAnswerPaid = paid;
    }

    private static synchronized boolean payAnswerPaid() {
        return payAnswerPaid;
    }

    /**
     * appId, and checkSignature in the overload below, are ignored: no handle made here looks for
     * an installed WeChat.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || context == null) {
                return false;
            }
            sentRequests.add(req);
            int errCode = req.getType() == 5 && !payAnswerPaid() ? BaseResp.ERR_USER_CANCEL : BaseResp.ERR_OK;
            String entry = req.getType() == 5 ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + entry);
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, 0),
                    intent.getStringExtra(EXTRA_TRANSACTION)));
            return true;
        }
    }
}
