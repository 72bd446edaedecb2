/*
 * Handle returned by ListenerRegistry.subscribe. cancel removes the same weak reference that was
 * added, so later dispatches skip that listener.
 */
package app.lifecycle;

import java.lang.ref.WeakReference;

class ListenerSubscription implements ForegroundDetector.Subscription {
    final ForegroundDetector.ListenerRegistry registry;
    final WeakReference ref;

    ListenerSubscription(ForegroundDetector.ListenerRegistry registry, WeakReference ref) {
        this.registry = registry;
        this.ref = ref;
    }

    @Override
    public void cancel() {
        registry.listeners.remove(this.ref);
    }
}
