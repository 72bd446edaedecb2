package html.tags;

import android.text.SpannableStringBuilder;

import html.TagData;
import html.spans.CopyableSpan;

import java.util.Arrays;
import java.util.List;

/**
 * Tag handlers that apply spans to text between handled tags
 */
public abstract class TagHandler {

    /**
     * Tags that have handled by this instance
     */
    protected List<String> tags;
    /**
     * Copyable span, that would be used for preprocess input tag and apply to text while parsing
     */
    protected CopyableSpan span;

    /**
     * Create new tag handler with copyable span, that would be used for preprocess input tag,
     * using while parsing and applies spans to text between <tags></tags>
     * @param span -- copyable span, that would be applied to text between tags 
     * @param tags -- input tags of handler. All text between tags, that starts with one if input tags,
     *             would be applied by {@code span}
     */
    public TagHandler(CopyableSpan span, String... tags) {
        // Subclasses receive open and close calls only for names where matches returns true.
        this.span = span;
        // The list is fixed-size and backed by the caller's array, so later changes to that array
        // show through.
        this.tags = Arrays.asList(tags);
    }

    /**
     * Triggered when open tag name detected while parsing
     * @param data -- tagData, contains tag and attributes
     * @param builder -- SpannableString builder, that build new CharSequence by parsing data
     */
    public abstract void onOpenTag(TagData data, SpannableStringBuilder builder);

    /**
     * Triggered when close tag name (without "/") detected while parsing
     * @param tagName -- tag, that detected while parsing
     * @param builder -- SpannableString builder, that build new CharSequence by parsing data
     */
    public abstract void onCloseTag(String tagName, SpannableStringBuilder builder);

    /**
     * Triggers when specified tag detected while parsing
     * @param tagName -- tag, that detected while parsing
     * @return true, of specified tag contains in assigned tags of this instance
     */
    public abstract boolean matches(String tagName);

}
