/*
 * Turns a TextView's text changes into an RxJava stream. Subscribing attaches a TextWatcher, and
 * unsubscribing removes it through a MainThreadSubscription. verifyMainThread is checked first, so
 * subscription must happen on the main thread. The current text is emitted once at subscribe time
 * when it is not empty.
 */
package com.elrolor.cjp.common.manager;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public final class TextChangeOnSubscribe implements Observable.OnSubscribe {
    final TextView textView;

    @Override
    public void call(Object o) {
        call((Subscriber) o);
    }

    public TextChangeOnSubscribe(TextView view) {
        this.textView = view;
    }

    public void call(final Subscriber<? super CharSequence> subscriber) {
        MainThreadSubscription.verifyMainThread();

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Deleting the only character leaves "" at start 0, which is emitted, and typing a
            // space into empty text gives " " at start 0, which is also emitted. Typing a second
            // space at start 1 gives "  ", which is skipped. Nothing is emitted after
            // unsubscription.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emit when the text was cleared from the start or has non-blank content.
                if ((start == 0 && (s == null || s.toString().trim().equals(""))
                        || s != null && !s.toString().trim().equals("")) && !subscriber.isUnsubscribed()) {
                    subscriber.onNext(s);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        };

        textView.addTextChangedListener(watcher);

        subscriber.add(new MainThreadSubscription() {

                    @Override
                    protected void onUnsubscribe() {
                        textView.removeTextChangedListener(watcher);
                    }
                }
             );

        // Emit initial value.
        if (!TextUtils.isEmpty(textView.getText())) {
            subscriber.onNext(textView.getText());
        }
    }
}
