package com.belrevex.access.open.fastaccess.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link clicks for a TextView with ClickableSpans: the touched link gets the pressed background
 * until the finger lifts, then its onClick runs; text outside links is not clickable.
 */
public class MovementMethod extends LinkMovementMethod {
    private final int normalColor;
    private final int pressedColor;
    private BackgroundColorSpan pressedSpan;

    /**
     * @param normalColor  highlight colour of the text view's selection (the link at rest)
     * @param pressedColor background of a link while pressed
     */
    public MovementMethod(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL) {
            release(buffer);
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            release(buffer);
            Selection.removeSelection(buffer);
            return false;
        }
        ClickableSpan link = links[0];
        if (action == MotionEvent.ACTION_DOWN) {
            widget.setHighlightColor(normalColor);
            release(buffer);
            pressedSpan = new BackgroundColorSpan(pressedColor);
            buffer.setSpan(pressedSpan, buffer.getSpanStart(link), buffer.getSpanEnd(link),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            release(buffer);
            link.onClick(widget);
        }
        return true;
    }

    private void release(Spannable buffer) {
        if (pressedSpan != null) {
            buffer.removeSpan(pressedSpan);
            pressedSpan = null;
        }
    }
}
