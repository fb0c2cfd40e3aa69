package com.elrolor.cjp.supplier.sample;

import android.view.View;

class AddSampleActivity$11 implements View.OnClickListener {
   final AddSampleActivity activity;

   AddSampleActivity$11(AddSampleActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      // Cancel only closes the picker popup.
      activity.popupDialog.dismiss();
   }
}
