/*
 * Intercepts link taps in a TextView. On touch-up over a URLSpan, it hands the span's URL to the
 * registered ClickHandleFunctionality and consumes the event, skipping the default link handling.
 * All other touches fall through to LinkMovementMethod. setClickHandleFunctionality must be called
 * before a link is tapped, and it returns this so it can be chained after construction.
 */
package com.valrara.popxo.helper;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.valrara.popxo.interfaces.ClickHandleFunctionality;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    ClickHandleFunctionality clickHandleFunctionality;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Maps the touch point from view coordinates to layout coordinates by removing padding
            // and adding scroll. For example, a tap at x=50 with 16px left padding and no scroll
            // maps to layout x=34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Only the first span at the offset is checked. Other ClickableSpan types, and
                    // ACTION_DOWN on any link, go to the superclass.
                    if (link[0] instanceof URLSpan) {
                        clickHandleFunctionality.triggerOnUrlClick(((URLSpan) link[0]).getURL());
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public CustomLinkMovementMethod setClickHandleFunctionality(ClickHandleFunctionality clickHandleFunctionality) {
        this.clickHandleFunctionality = clickHandleFunctionality;
        return this;
    }
}
