/*
 * StateAction that tells each listener it is applied to that the app has gone to the background.
 */
package app.lifecycle;

final class BackgroundNotifier implements ForegroundDetector.StateAction {
    BackgroundNotifier() {
    }

    @Override
    public void apply(ForegroundDetector.Listener listener) {
        listener.onBecameBackground();
    }
}
