/*
 * Edit text whose input connection turns a one-character backward delete from the keyboard into a
 * DEL key down and up pair. Key listeners therefore see a real key event instead of a bare text
 * deletion, while all other deletions pass through to the wrapped connection.
 */
package richtexteditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.elrolor.cjp.widget.ElroLorEditText;

public class DeletableEditText extends ElroLorEditText {
	public DeletableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeletableEditText(Context context) {
		super(context);
	}

	@Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Wraps whatever connection the parent class creates, marked mutable so the target can be
		// replaced later.
		return new DeletableInputConnection(super.onCreateInputConnection(outAttrs), true);
	}

	private class DeletableInputConnection extends InputConnectionWrapper {

		public DeletableInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override public boolean sendKeyEvent(KeyEvent event) {
			return super.sendKeyEvent(event);
		}

		@Override public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			// Only the case of one character before the cursor and none after becomes key events;
			// with && the up event is sent only if the down event was accepted, and the result is
			// true only if both were.
			if (beforeLength == 1 && afterLength == 0) {
				return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
						&& sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			}
			return super.deleteSurroundingText(beforeLength, afterLength);
		}
	}
}
