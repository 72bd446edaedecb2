package html.tags;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import html.TagData;
import html.spans.CopyableSpan;
import html.spans.HighlightClickableSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps text between a matching open and close tag in a fresh copy of the span. An open tag is
 * recorded as a zero-width mark span of the handler itself.
 */
public class ClickTagHandler extends TagHandler {

    /**
     * Create new tag handler with copyable span, that would be used for preprocess input tag,
     * using while parsing and applies spans to text between <tags></tags>
     * @param clickableSpan -- copyable span, that would be applied to text between tags
     * @param tags  -- input tags of handler. All text between tags, that starts with one if input tags,
     *             would be applied by {@code span}
     * @see TagHandler#TagHandler(CopyableSpan, String...)
     */
    public ClickTagHandler(CopyableSpan clickableSpan, String... tags) {
        super(clickableSpan, tags);
    }

    /**
     * Just mark the start-index in putted string builder
     * Does't do anything else.
     * @param data -- tagData, contains tag and attributes
     * @param builder -- SpannableString builder, that build new CharSequence by parsing data
     */
    @Override
    public void onOpenTag(TagData data, SpannableStringBuilder builder) {
        int index = builder.length();
        // SPAN_MARK_MARK keeps the mark at this offset while later text is appended after it.
        builder.setSpan(this, index, index, Spannable.SPAN_MARK_MARK);
    }

    /**
     * Gets start mark index and copy copyable span by
     * applies it to new builder with returned sting between indexes.
     * @param builder -- SpannableString builder, that build new CharSequence by parsing data
     */
    @Override
    public void onCloseTag(String data, SpannableStringBuilder builder) {
        int length = builder.length();
        int end = builder.length();
        // Marks from all ClickTagHandler instances are fetched, not only this one.
        ClickTagHandler[] remove = builder.getSpans(0, end, ClickTagHandler.class);
        if (remove.length == 0) {
            return;
        }
        // The last mark returned is treated as the tag being closed, and its offset becomes the
        // span start.
        ClickTagHandler myHandler = remove [remove.length - 1];
        int i = builder.getSpanStart(myHandler);
        builder.removeSpan(myHandler);
        // An element with no text adds no span.
        if (i != length) {
            builder.setSpan(span.copy(), i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // On API 23 with other marks still open, the search re-applies the first
            // ForegroundColorSpan copy it finds over this range. A mark at the same start stops
            // the search. The removed mark reports -1 and never matches.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && remove.length > 1) {
                for (ClickTagHandler handler : remove) {
                    if (i == builder.getSpanStart(handler)) {
                        return;
                    }
                    CharacterStyle style = handler.span.copy();
                    if (style instanceof ForegroundColorSpan) {
                        builder.setSpan(style, i, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24+, with several styles over the range, the last one that yields a color
                // sets it. Every earlier clickable span then takes that color, and earlier
                // foreground spans are removed.
                CharacterStyle[] spans = builder.getSpans(i, length, CharacterStyle.class);
                if (spans != null && spans.length > 1) {
                    // The search stops at the first span that yields a color, white (-1) included.
                    int color = -1;
                    boolean found = false;
                    List<CharacterStyle> toRemove = new ArrayList<>();
                    for (int k = spans.length - 1; k >= 0; k--) {
                        if (!found) {
                            CharacterStyle span = spans[k];
                            if (span instanceof ForegroundColorSpan) {
                                color = ((ForegroundColorSpan) span).getForegroundColor();
                                found = true;
                            } else if (span instanceof HighlightClickableSpan) {
                                color = ((HighlightClickableSpan) span).getTextColor();
                                found = true;
                            }
                        } else {
                            for (int l = 0; l <= k; l++) {
                                CharacterStyle span = spans[l];
                                if (span instanceof HighlightClickableSpan) {
                                    ((HighlightClickableSpan) span).setTextColor(color);
                                } else if (span instanceof ForegroundColorSpan) {
                                    toRemove.add(span);
                                }
                            }
                            break;
                        }
                    }
                    for (CharacterStyle span : toRemove) {
                        builder.removeSpan(span);
                    }
                    return;
                }
            }

        }

    }

    @Override
    public boolean matches(String tag) {
        // Exact, case-sensitive match against the handler's tags.
        return this.tags.contains(tag);
    }

}
