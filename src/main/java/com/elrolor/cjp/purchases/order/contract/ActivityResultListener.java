/*
 * Receives an activity result with its request code, result code and data.
 */
package com.elrolor.cjp.purchases.order.contract;

import android.content.Intent;

/**
 * activity回调监听
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
