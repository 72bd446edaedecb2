/*
 * Builds a Spanned from HTML-like text with the TagSoup SAX parser. parse starts a new
 * SpannableStringBuilder, character data is appended to it as it arrives, and each opening and
 * closing tag is passed to every registered TagHandler whose matches accepts the local name, in
 * the order they were added, so handlers can mark positions and later set spans over the text in
 * between. Parser errors come back as IllegalArgumentException.
 */
package html;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import org.ccil.cowan.tagsoup.Parser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import html.tags.TagHandler;

class TagParser extends DefaultHandler {

    private final Parser xmlReader;
    private SpannableStringBuilder builder;

    private final ArrayList<TagHandler> handlers;

    TagParser() {
        this.xmlReader = new Parser();
        this.handlers = new ArrayList<>();
    }

    Spanned parse(String xmlText) {
        // A new builder per call means a Spanned returned earlier is not changed by later parses.
        builder = new SpannableStringBuilder();
        try {
            xmlReader.setContentHandler(this);
            xmlReader.parse(new InputSource(new StringReader(xmlText)));
        } catch (IOException | SAXException e) {
            throw new IllegalArgumentException(e);
        }

        return builder;
    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        // Copies exactly the given slice of the shared character buffer.
        builder.append(new StringBuilder().append(ch, start, length));
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        for (TagHandler handler : this.handlers) {
            // All matching handlers run, not just the first.
            if (!handler.matches(localName)) continue;
            handler.onCloseTag(localName, builder);
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        int length = attributes.getLength();
        // Attributes are keyed by local name; if two share one, the later value is kept.
        Map<String, String> attr = new HashMap<>(length);
        for (int i = 0; i < length; i++)
            attr.put(attributes.getLocalName(i), attributes.getValue(i));
        TagData tag = new TagData(localName, attr);
        for (TagHandler handler : this.handlers) {
            if (!handler.matches(localName)) continue;
            handler.onOpenTag(tag, builder);
        }
    }

    void addHandler(TagHandler tagHandler) {
        this.handlers.add(tagHandler);
    }
}
