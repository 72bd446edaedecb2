/*
 * StateAction that calls onBecameForeground on each listener it is applied to.
 */
package app.lifecycle;

final class ForegroundNotifier
        implements ForegroundDetector.StateAction {
    ForegroundNotifier() {
    }

    @Override
    public void apply(ForegroundDetector.Listener listener) {
        listener.onBecameForeground();
    }
}
