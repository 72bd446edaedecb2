package com.youdao.reciteword.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils {

    /** Colour of a tappable word in a card's text; a pressed word keeps it on pressedColor. */
    public static int normalColor = Color.parseColor("#333333");
    public static int pressedColor = Color.parseColor("#DDDDDD");
    /** Colour of the card's own word where it occurs in a sentence. */
    public static int keywordColor = Color.parseColor("#FF6A4D");

    private static final Pattern TAG_OR_WORD = Pattern.compile("(<[^>]*>)|([A-Za-z][A-Za-z'-]*)");
    private static final Pattern TAG_OR_TEXT = Pattern.compile("(<[^>]*>)|([^<]+)");

    /**
     * Wraps each English word of the text, outside markup already there, in a "c" tag, the
     * tag the renderer makes tappable.
     */
    public static String markClickableWords(String text) {
        Matcher m = TAG_OR_WORD.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) != null ? m.group(1) : "<c>" + m.group(2) + "</c>"));
        }
        return m.appendTail(out).toString();
    }

    /**
     * Wraps each whole-word occurrence of keyword (any case) outside markup in an "f" tag, the
     * tag the renderer colours with keywordColor.
     */
    public static String markKeyword(String text, String keyword) {
        Pattern word = Pattern.compile("(?<![A-Za-z])" + Pattern.quote(keyword) + "(?![A-Za-z])", Pattern.CASE_INSENSITIVE);
        Matcher m = TAG_OR_TEXT.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String part = m.group(1) != null ? m.group(1) : word.matcher(m.group(2)).replaceAll("<f>$0</f>");
            m.appendReplacement(out, Matcher.quoteReplacement(part));
        }
        return m.appendTail(out).toString();
    }

    /**
     * Appends count spaces, the gap the word cards put between parts of a line.
     */
    public static void appendSpace(SpannableStringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
    }
}
