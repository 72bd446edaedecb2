/*
 * Turns touches on a TextView into highlight calls on HighlightClickableSpan. ACTION_DOWN finds
 * the span under the finger, saves its character range and the on-screen point at its middle, a
 * MOVE onto other text drops that span, and an UP still on it calls highlight with the span's text
 * and that point. The span, range and point are fields kept between events, and getInstance hands
 * out one shared instance, so every widget using it shares that state. Any other action, such as a
 * cancel, only clears the span.
 */
package html;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import html.spans.HighlightClickableSpan;

public class ClickableMovementMethod extends LinkMovementMethod {
    private static volatile LinkMovementMethod instance;
    private HighlightClickableSpan activeSpan;
    private Path path = new Path();
    private RectF bounds = new RectF();
    private Rect visibleRect = new Rect();

    private ClickableMovementMethod() {
    }
    /**
     * Maps the touch to a character offset: it subtracts the total padding and adds the scroll, so
     * a touch at x=120 with 20 px left padding and no scroll hits layout x=100. When spans overlap
     * there, the last one returned wins; with none it returns null.
     */
    private HighlightClickableSpan findSpan(TextView textView, Spannable text, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        HighlightClickableSpan[] actionSpans = text.getSpans(off, off, HighlightClickableSpan.class);
        HighlightClickableSpan actionSpan = null;

        if (actionSpans.length > 0) {
            actionSpan = actionSpans[actionSpans.length - 1];
        }
        return actionSpan;
    }

    /**
     * Lazy singleton with double-checked locking; the volatile field lets other threads see a
     * fully built instance.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            synchronized (ClickableMovementMethod.class) {
                if (instance == null) {
                    instance = new ClickableMovementMethod();
                }
            }
        }
        return instance;
    }
    private float lastX, lastY;
    private int selStart, selEnd;
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Every event is consumed (true) and the widget is redrawn, whether or not a span was hit.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            activeSpan = findSpan(widget, buffer, event);
            if (activeSpan != null) {
                selStart = buffer.getSpanStart(activeSpan);
                selEnd = buffer.getSpanEnd(activeSpan);
                computeCenter(widget, selStart, selEnd);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            HighlightClickableSpan link = findSpan(widget, buffer, event);
            // A move to a different span, or to plain text, cancels the pending click, so a later
            // UP does nothing.
            if (activeSpan != null && link != activeSpan) {
                activeSpan = null;
            }
        } else {
            if (activeSpan != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // lastX and lastY are the point computeCenter worked out on the matching DOWN.
                    activeSpan.highlight(widget, widget.getText().subSequence(selStart, selEnd).toString(), lastX, lastY,
                            buffer, selStart, selEnd);
                }
            }
            activeSpan = null;
        }
        widget.invalidate();
        return true;
    }

    /**
     * Finds the screen point at the middle of the range: the cursor at selStart gives the left
     * edge and the line's top and bottom, the cursor at selEnd gives the right edge. With x1=10
     * and x2=90 the x is 50 plus the widget's left on screen.
     */
    private void computeCenter(TextView widget, int selStart, int selEnd) {
        path.reset();
        widget.getLayout().getCursorPath(selStart, path, widget.getText());

        path.computeBounds(bounds, false);

        int paddingLeft = widget.getCompoundPaddingLeft();
        int paddingTop = widget.getExtendedPaddingTop() + getVerticalOffset(widget);
        float x = paddingLeft * 1f;
        float y = paddingTop * 1f;

        int x1 = (int) Math.floor(bounds.left + x);
        int y1 = (int) Math.floor(bounds.top + y);
        int y2 = (int) Math.ceil(bounds.bottom + y);

        path.reset();
        widget.getLayout().getCursorPath(selEnd, path, widget.getText());
        path.computeBounds(bounds, false);

        int x2 = (int) Math.floor(bounds.left + x);

        widget.getGlobalVisibleRect(visibleRect);
        // The global visible rect's top already has any clipped-off top part added, so the local
        // visible top is subtracted to get back to the widget's real top.
        lastX = visibleRect.left + x1 + (x2 - x1) / 2;
        lastY = visibleRect.top + y1 + (y2 - y1) / 2;
        widget.getLocalVisibleRect(visibleRect);
        lastY -= visibleRect.top;
    }

    /**
     * Repeats TextView's gravity placement: with 100 px free and a 60 px layout, bottom gravity
     * gives 40, centered 20, top 0.
     */
    private int getVerticalOffset(TextView widget) {
        int vspace = widget.getMeasuredHeight() - (widget.getExtendedPaddingTop() +
                widget.getExtendedPaddingBottom());
        int voffset = 0;
        int gravity = widget.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        Layout layout = widget.getLayout();
        if (gravity != Gravity.TOP) {
            int boxht = layout.getHeight();
            if (boxht < vspace) {
                voffset = vspace - boxht;
                if (gravity != Gravity.BOTTOM) {
                    voffset >>= 1;
                }
            }
        }
        return voffset;
    }
}
