/*
 * An activity that closes itself when it resumes and whenever an SDK response arrives; incoming
 * requests are ignored.
 */
package com.elrolor.cjp.wxapi;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

		
		@Override
		protected void onResume() {
			super.onResume();
			finish();
		}

		@Override
		public void onReq(BaseReq baseReq) {
		}
		
		@Override
		public void onResp(BaseResp resp) {
			finish();
		}

	}
