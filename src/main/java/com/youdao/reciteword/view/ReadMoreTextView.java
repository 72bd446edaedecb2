/*
 * A text view that cuts long text to maxLines lines ending in "... " and a clickable more label,
 * and switches to the full text followed by a less label when that label is tapped. setText stores
 * the full text, hides the view and waits for a layout pass. layoutChecker then finds the
 * character offset where the allowed lines end, and applyText builds the shown text from that
 * offset and the collapsed flag.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.youdao.reciteword.R;

public class ReadMoreTextView extends AppCompatTextView {
    private boolean collapsed = true;
    /**
     * Character offset where the last allowed line ends. It is -1 when the text has fewer than
     * maxLines lines, and then the full text is shown unchanged.
     */
    private int collapsedEnd;

    private OnMoreClickListener moreClickListener;

    private CharSequence moreText;
    private CharSequence lessText;
    private int maxLines;
    private int linkColor;

    private CharSequence fullText;
    private BufferType bufferType;

    private ToggleSpan toggleSpan;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public void setOnMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!isInEditMode()) {
            // LinkMovementMethod makes the ClickableSpan respond to taps, and the transparent
            // highlight hides the press highlight over the label.
            setMovementMethod(LinkMovementMethod.getInstance());
            setHighlightColor(Color.TRANSPARENT);
            if (TextUtils.isEmpty(text)) {
                super.setText(text, type);
                return;
            } else {
                // INVISIBLE rather than GONE keeps the view in layout, so the full text can be
                // measured without showing before it is cut.
                setVisibility(INVISIBLE);
                fullText = text;
                bufferType = type;
                registerLayoutListener();
            }
        }
        // The full text is set first so that the layout computes line ends against it.
        super.setText(text, type);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
        int moreResourceId = typedArray.getResourceId(1, 2131755358);
        int lessResourceId = typedArray.getResourceId(2, 2131755357);

        moreText = getResources().getString(moreResourceId);
        lessText = getResources().getString(lessResourceId);

        maxLines = typedArray.getInt(3, 2);
        linkColor = typedArray.getColor(
                0,
                ContextCompat.getColor(context, 2131099685));
        typedArray.recycle();

        toggleSpan = new ReadMoreTextView.ToggleSpan();
        // Inside the lambda, this is the view, so a missing layout makes the same runnable repost
        // itself every 100 ms until a layout exists.
        this.layoutChecker = () -> {
            if (getLayout() == null) {
                // Text layout is not ready, postpone some more time.
                ReadMoreTextView.this.postDelayed(this.layoutChecker, 100);
            } else {
                updateCollapsedEnd();
            }
        };
    }

    private void updateCollapsedEnd() {
        try {
            // Zero allowed lines is treated as one line's worth of text. For example, maxLines 2
            // with a four-line layout takes the end of line index 1.
            if (this.maxLines == 0) {
                collapsedEnd = getLayout().getLineEnd(0);
            } else if (this.maxLines > 0 && getLineCount() >= this.maxLines) {
                collapsedEnd = getLayout().getLineEnd(this.maxLines - 1);
            } else {
                collapsedEnd = -1;
            }
            applyText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerLayoutListener() {
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        layoutChecker.run();
                    }
                }
        );
    }

    private void applyText() {
        setVisibility(VISIBLE);
        // This calls the superclass setText and bypasses the override, so no new layout listener
        // is registered and fullText is left as it is.
        super.setText(this.chooseDisplayText(fullText), bufferType);
    }

    private CharSequence buildCollapsedText() {
        int more = 1;

        // Leaves room for "... " (four chars), the more label and one spare char, so the result
        // fits in the space the visible lines held. For example, collapsedEnd 60 with a four-char
        // label keeps 51 chars, for 59 in total. When the count goes negative, the first five
        // chars (or fewer) are kept.
        int availableChars = collapsedEnd - (4 + moreText.length() + more);
        int end = availableChars < 0 ? Math.min(5, fullText.length()) : availableChars;

        SpannableStringBuilder text =
                new SpannableStringBuilder(fullText, 0, end).append("... ").append(moreText);
        return applyToggleSpan(text, moreText);
    }

    private CharSequence buildExpandedText() {
        SpannableStringBuilder text =
                new SpannableStringBuilder(fullText, 0, fullText.length()).append(lessText);
        return applyToggleSpan(text, lessText);
    }

    private CharSequence chooseDisplayText(CharSequence text) {
        // When collapsedEnd is -1 for short text, or still 0 before any measurement, the text is
        // shown as given.
        if (text == null || collapsedEnd <= 0) {
            return text;
        } else if (collapsed) {
            // Text that the current layout already fits within maxLines lines stays uncut.
            if (getLayout().getLineCount() <= maxLines && this.isSameText(text, fullText)) {
                return text;
            } else {
                return buildCollapsedText();
            }
        } else {
            return buildExpandedText();
        }

    }

    private boolean isSameText(CharSequence text, CharSequence other) {
        return text != null && other != null && text.toString().equals(other.toString());
    }

    private CharSequence applyToggleSpan(
            SpannableStringBuilder text,
            CharSequence span) {
        // The span covers only the trailing label, so taps elsewhere in the text do nothing.
        text.setSpan(toggleSpan, text.length() - span.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Returning true consumes the tap and keeps the current collapsed or expanded state.
     */
    public interface OnMoreClickListener {
        boolean onMoreClick();
    }

    private class ToggleSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            // With no listener, or one that returns false, the tap flips between the collapsed and
            // the expanded text.
            if (moreClickListener == null || !moreClickListener.onMoreClick()) {
                collapsed = !collapsed;
                applyText();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Without the super call, the label is drawn in linkColor and is not underlined.
            ds.setColor(linkColor);
        }
    }

    Runnable layoutChecker;
}
