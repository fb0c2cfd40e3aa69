package com.elrolor.cjp.common.manager;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import rx.d_2;

/**
 * Emits a TextView's text to one subscriber as it changes. The watcher is detached by the callback
 * registered with that subscriber.
 */
public final class TextChangeOnSubscribe implements d_2.a_2 {
    final TextView textView;

    @Override
    public void call(Object o) {
        call((rx.j) o);
    }

    public TextChangeOnSubscribe(TextView view) {
        this.textView = view;
    }

    public void call(final rx.j<? super CharSequence> subscriber) {
        rx.a.a_2.b();

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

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

        // The watcher is attached before the initial value is emitted, so edits made after
        // subscribing are not lost.
        textView.addTextChangedListener(watcher);

        subscriber.a(new rx.a.a_2() {

                    @Override
                    protected void a() {
                        textView.removeTextChangedListener(watcher);
                    }
                }
             );

        // Emit initial value.
        if (!TextUtils.isEmpty(textView.getText())) {
            // An empty field emits nothing here. The first emission then waits for a text change.
            subscriber.onNext(textView.getText());
        }
    }
}
