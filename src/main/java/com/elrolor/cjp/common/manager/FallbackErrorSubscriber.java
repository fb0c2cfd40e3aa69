/*
 * Error handler whose auth branch reports code 3 instead of clearing the login, so an
 * AuthException gives the callback 3 and then -1 from the base call.
 */
package com.elrolor.cjp.common.manager;

import com.elrolor.cjp.common.base.ErrorListener;

public class FallbackErrorSubscriber<T> extends ErrorSubscriber<T> {
    public FallbackErrorSubscriber(ErrorListener errorCallback) {
        super(errorCallback);
    }

    @Override
    protected void handleError(Throwable throwable) {
        if(errorCallback != null) {
            errorCallback.cjpError(3);
        }
    }
}
