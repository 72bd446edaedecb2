/*
 * Variant of HighlightClickableSpan that saves and replaces the styles over its range like its
 * parent but reports taps to a SpanClickListener, which is given the span itself. It posts no
 * reset, so the highlight stays until something calls reset, which the listener can do through the
 * span it receives.
 */
package html.spans;

import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

public class HighlightListenerSpan extends HighlightClickableSpan {

    private SpanClickListener listener2;

    public HighlightListenerSpan(int textColor, int foregroundColor, int backgroundColor, SpanClickListener listener) {
        // The parent's listener is left null, so only listener2 is called; copy passes listener2
        // on to the new span.
        super(textColor, foregroundColor, backgroundColor, null);
        this.listener2 = listener;
    }

    @Override
    public void highlight(TextView widget, String copied, float x, float y, Spannable text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;

        innerSpans = text.getSpans(start, end, CharacterStyle.class);
        if (innerSpans != null) {
            innerStarts = new int[innerSpans.length];
            innerEnds = new int[innerSpans.length];
            innerFlags = new int[innerSpans.length];
            for (int i = 0; i < innerSpans.length; i++) {
                CharacterStyle span = innerSpans[i];
                innerStarts[i] = text.getSpanStart(span);
                innerEnds[i] = text.getSpanEnd(span);
                innerFlags[i] = text.getSpanFlags(span);
                if (span instanceof TypefaceSpan) {
                    continue;
                }
                text.removeSpan(span);
            }
        }

        text.setSpan(backgroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(foregroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // No delayed reset follows, unlike the parent's highlight.
        if (listener2 != null) {
            listener2.onSpanClick(this, widget, copied, x, y);
        }

    }

    @Override
    public CharacterStyle copy() {
        return new HighlightListenerSpan(textColor, foregroundColor,
                backgroundColor, listener2);
    }

    public interface SpanClickListener {
        void onSpanClick(HighlightListenerSpan span, TextView widget, CharSequence text, float x, float y);
    }
}
