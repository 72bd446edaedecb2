/*
 * Lets highlight schedule the span's reset through the widget's postDelayed.
 */
package html.spans;

class ResetRunnable implements Runnable {

    final HighlightClickableSpan that;

    ResetRunnable(HighlightClickableSpan span) {
        this.that = span;
    }

    @Override
    public void run() {
        that.reset();
    }
}
