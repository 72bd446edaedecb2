/*
 * Checks that HtmlRenderer turns registered tags into spans over their text. The tags themselves
 * are removed from the output, and an empty element leaves no span. Where a clickable tag and a
 * colour tag are nested, the outer tag decides the text colour.
 */
package html;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import html.spans.CopyableSpan;
import html.spans.HighlightClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlRendererTest {

    /**
     * The factory makes a new span on each call, so two f elements get two span objects; one
     * shared object would be moved by the second setSpan, leaving a single span.
     */
    private static final CopyableSpan<ForegroundColorSpan> RED = () -> new ForegroundColorSpan(Color.RED);

    @Test
    public void tagsBecomeSpansOverTheirText() {
        Spanned text = new HtmlRenderer.Builder().addTag(RED, "f").build()
                .parse("say <f>hello</f> and <f>bye</f>");

        assertEquals("say hello and bye", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals("hello", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("bye", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
    }

    @Test
    public void anEmptyElementAddsNoSpan() {
        Spanned text = new HtmlRenderer.Builder().addTag(RED, "f").build().parse("a<f></f>b");

        assertEquals("ab", text.toString());
        assertEquals(0, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void theOuterColourWinsWhereAClickableWordAndAKeywordOverlap() {
        HtmlRenderer renderer = new HtmlRenderer.Builder()
                .addTag(new HighlightClickableSpan(Color.BLACK, Color.BLACK, Color.GRAY, null), "c")
                .addTag(RED, "f")
                .build();

        Spanned keywordOutside = renderer.parse("<f><c>word</c></f>");
        HighlightClickableSpan[] clickable = keywordOutside.getSpans(0, 4, HighlightClickableSpan.class);
        assertEquals(1, clickable.length);
        // With the keyword outside, the clickable span takes the keyword's red as its own text
        // colour.
        assertEquals(Color.RED, clickable[0].getTextColor());

        Spanned keywordInside = renderer.parse("<c><f>word</f></c>");
        assertEquals(Color.BLACK, keywordInside.getSpans(0, 4, HighlightClickableSpan.class)[0].getTextColor());
        // With the keyword inside, the clickable span keeps black and no red span is left in the
        // text.
        assertEquals(0, keywordInside.getSpans(0, 4, ForegroundColorSpan.class).length);
    }
}
