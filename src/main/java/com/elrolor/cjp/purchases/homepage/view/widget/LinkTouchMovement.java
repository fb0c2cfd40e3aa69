/*
 * On ACTION_DOWN, findLink maps the touch point to a character offset and looks for a
 * ClickableSpan there; the result decides both which highlight is drawn and itemClickAllowed. Only
 * one BackgroundColorSpan at a time is kept, in pressedSpan, and it is removed on ACTION_UP,
 * ACTION_CANCEL or the next ACTION_DOWN. Every event is then passed on to LinkMovementMethod,
 * which handles the link click itself.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that marks the pressed name span with linkPressedColor (or, when the touch hits no
 * span, the whole text with itemPressedColor) and tells the row whether the touch was meant for it:
 * isItemClickAllowed is false while the last touch went down on a link.
 */
public class LinkTouchMovement extends LinkMovementMethod {

    private final int linkPressedColor;
    private final int itemPressedColor;
    /**
     * The one highlight this instance has added to the text; null while nothing is pressed.
     */
    private BackgroundColorSpan pressedSpan;
    /**
     * Starts true, so the row counts as clickable before any touch has gone down on this text.
     */
    private boolean itemClickAllowed = true;

    public LinkTouchMovement(int pressedColor) {
        // One color for both the link highlight and the whole-text highlight.
        this(pressedColor, pressedColor);
    }

    public LinkTouchMovement(int linkPressedColor, int itemPressedColor) {
        this.linkPressedColor = linkPressedColor;
        this.itemPressedColor = itemPressedColor;
    }

    public boolean isItemClickAllowed() {
        return itemClickAllowed;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan link = findLink(widget, buffer, event);
            // Only ACTION_DOWN changes this; UP and CANCEL keep the value until the next press.
            itemClickAllowed = link == null;
            // Removes any highlight still left from an earlier press before a new one is added.
            clearPressed(buffer);
            if (link != null) {
                pressedSpan = new BackgroundColorSpan(linkPressedColor);
                // Covers exactly the link's range; EXCLUSIVE_EXCLUSIVE keeps it from growing over
                // text inserted at its edges.
                buffer.setSpan(pressedSpan, buffer.getSpanStart(link), buffer.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                pressedSpan = new BackgroundColorSpan(itemPressedColor);
                // No link under the finger: the highlight runs from 0 to the end of the text.
                buffer.setSpan(pressedSpan, 0, buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            clearPressed(buffer);
        }
        // Always delegates, so link clicks still fire; the return value is the parent's.
        return super.onTouchEvent(widget, buffer, event);
    }

    private void clearPressed(Spannable buffer) {
        if (pressedSpan != null) {
            buffer.removeSpan(pressedSpan);
            pressedSpan = null;
        }
    }

    private ClickableSpan findLink(TextView widget, Spannable buffer, MotionEvent event) {
        // Moves from view to layout coordinates by subtracting padding and adding scroll, e.g.
        // touch x 50, left padding 10, scroll 0 gives 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // The layout is null before the text is laid out; the touch then counts as not on a link.
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        // Gives the offset nearest to x on that line, so a touch in the blank space past a line's
        // end maps to that line's last offset.
        int off = layout.getOffsetForHorizontal(line, x);
        // With start equal to end, getSpans returns spans touching that offset; if several
        // overlap, the first is used.
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}
