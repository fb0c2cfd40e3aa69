package com.elrolor.cjp.supplier.sample;

import android.view.View;

import com.elrolor.cjp.common.manager.PermissionManager;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;

class AddSampleActivity$10 implements View.OnClickListener {
   final AddSampleActivity activity;

   AddSampleActivity$10(AddSampleActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      // Request code 18. While requestPermission returns false, nothing opens and the popup stays,
      // so the user has to tap again.
      if(PermissionManager.getInstance().requestPermission(activity, "android.permission.CAMERA", 18)) {
         activity.popupDialog.dismiss();
         ImageSelectorHelper.openMultiImageSelector(activity, 19, 20, false, activity.imageList == null?0: activity.imageList.size(), 1);
      }

   }
}
