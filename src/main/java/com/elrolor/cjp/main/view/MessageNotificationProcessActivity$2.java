package com.elrolor.cjp.main.view;

import rx.functions.Action1;

/**
 * Every error, whatever its type, falls back to phone entry.
 */
class MessageNotificationProcessActivity$2 implements Action1<Throwable> {
    final MessageNotificationProcessActivity activity;

    MessageNotificationProcessActivity$2(MessageNotificationProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Throwable throwable) {
        activity.goToLoginPhone();
    }
}
