package com.elrolor.cjp.supplier.sample;

import android.view.View;

import com.elrolor.cjp.common.manager.PermissionManager;

class AddSampleActivity$9 implements View.OnClickListener {
   final AddSampleActivity activity;

   AddSampleActivity$9(AddSampleActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      // Recording starts only once camera permission is granted (request code 17). While
      // requestPermission returns false, the popup stays open.
      if(PermissionManager.getInstance().requestPermission(activity, "android.permission.CAMERA", 17)) {
         activity.popupDialog.dismiss();
         activity.startVideoRecord();
      }

   }
}
