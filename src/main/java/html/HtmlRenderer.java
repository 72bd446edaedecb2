package html;

import android.text.Spanned;
import android.widget.TextView;

import html.spans.CopyableSpan;
import html.tags.ClickTagHandler;

/**
 * Html renderer for add text and color spans. Applies spans to string parts
 */
public class HtmlRenderer {

    /**
     * Without this movement method, taps never reach HighlightClickableSpan. The one instance is
     * shared by every attached view.
     */
    public void attach(TextView textView) {
        textView.setMovementMethod(ClickableMovementMethod.getInstance());
    }

    public static class Builder {

        private TagParser parser;

        public Builder() {
            this.parser = new TagParser();
        }

        /**
         * Create new tag with text and copyable span by given tags.
         * Use tags to add HTML feature like {@link android.text.Html}
         * @param span -- copyable span to apply to text inside input tags parameters
         * @param tags -- string tags to work with
         * @return -- builder itself
         */
        public HtmlRenderer.Builder addTag(CopyableSpan span, String... tags) {
            // All handlers go into the same parser. Each call adds one handler for its tag set.
            parser.addHandler(new ClickTagHandler(span, tags));
            return this;
        }

        /**
         * Create and initialize html renderer tags and copyable spans by newly created or existing parser
         * Applies tags & spans to future {@link HtmlRenderer#parse(String)} call
         * @return -- new instance of HtmlRenderer
         */
        public HtmlRenderer build() {
            // The renderer keeps the builder's parser, so tags added after build also apply to it.
            return new HtmlRenderer(parser);
        }

    }

    // Initialized in builder
    private final TagParser parser;

    private HtmlRenderer(TagParser parser) {
        this.parser = parser;
    }

    /**
     * Convert Html-marked text to {@link Spanned}
     * Parse on xml using parser instance with handlers added from builder
     * Text, that contains in input tags, appends with special internal tag
     * and applies spans by {@link ClickTagHandler}
     * @param text -- string with HTML marks
     * @return -- Spanned CharSequence
     */
    public Spanned parse(String text) {
        // This empty element is always placed before the caller's text. A handler matching
        // "inject" would open and close at offset 0 and add no span.
        String root = "<inject/>";
        return parser.parse(root + text);
    }

}
