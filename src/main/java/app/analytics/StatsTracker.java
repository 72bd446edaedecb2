package app.analytics;

/**
 * Hooks of the stats tracker. LogTracker keeps one StoreCallback and flushes it on the main thread
 * each time stored logs are sent.
 */
public class StatsTracker {

    public interface StoreCallback {
        void flush();
    }
}
