/*
 * Spans that can make a new CharacterStyle copy of themselves.
 */
package html.spans;

import android.text.style.CharacterStyle;

public interface CopyableSpan<T extends CharacterStyle> {
    T copy();
}
