/*
 * Clickable span that draws its text in textColor without underline and briefly recolors itself
 * when tapped. highlight saves every style over the range with its bounds and flags, takes off all
 * but TypefaceSpans, lays its own foreground and background color spans over the range, calls the
 * listener and posts reset 50 ms later. reset removes the two color spans and puts the saved
 * styles back, so it depends on the fields highlight filled in. onClick only stores the view that
 * reset redraws.
 */
package html.spans;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.TextView;

public class HighlightClickableSpan extends ClickableSpan implements CopyableSpan {
    private ClickListener listener;
    protected int textColor;
    protected CharacterStyle[] innerSpans;
    protected int[] innerStarts;
    protected int[] innerEnds;
    protected int[] innerFlags;
    protected ForegroundColorSpan foregroundSpan;
    protected BackgroundColorSpan backgroundSpan;
    protected int foregroundColor;
    protected int backgroundColor;
    protected View widget;
    protected int start;
    protected int end;
    protected Spannable text;

    public HighlightClickableSpan(int textColor, int foregroundColor, int backgroundColor, ClickListener listener) {
        this.textColor = textColor;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.listener = listener;
        this.foregroundSpan = new ForegroundColorSpan(this.foregroundColor);
        this.backgroundSpan = new BackgroundColorSpan(this.backgroundColor);
    }

    /**
     * Each tagged range gets its own instance, so saved state is not shared between ranges.
     */
    @Override
    public CharacterStyle copy() {
        return new HighlightClickableSpan(textColor, foregroundColor,
                backgroundColor, listener);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Does nothing to the text until highlight has set it; TypefaceSpans are skipped because
     * highlight left them in place.
     */
    public void reset() {
        if (this.text != null) {
            this.text.removeSpan(backgroundSpan);
            this.text.removeSpan(foregroundSpan);

            if (innerSpans != null) {
                for (int i = 0; i < innerSpans.length; i++) {
                    CharacterStyle style = innerSpans[i];
                    if (style instanceof TypefaceSpan) {
                        continue;
                    }
                    // Each style is restored over the range and with the flags it had before.
                    this.text.setSpan(style, innerStarts[i], innerEnds[i], innerFlags[i]);
                }
            }
        }
        if (this.widget != null) {
            widget.invalidate();
        }
    }

    @Override
    public void onClick(View widget) {
        this.widget = widget;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }

    public void highlight(TextView widget, String copied, float x, float y, Spannable text, int start, int end) {

        this.text = text;
        this.start = start;
        this.end = end;

        // This span is itself a CharacterStyle, so it is saved, removed during the highlight and
        // restored by reset. Saved bounds are each span's full range, which may reach past start
        // and end.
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

        // Exclusive on both ends so the colors do not grow if text is inserted at the range edges.
        text.setSpan(backgroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(foregroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (listener != null) {
            listener.onSpanClick(widget, copied, x, y);
        }

        // Runs reset on the widget's thread after 50 ms, ending the highlight.
        widget.postDelayed(new ResetRunnable(this), 50L);
    }

    public interface ClickListener {
        void onSpanClick(TextView widget, CharSequence text, float x, float y);
    }
}
