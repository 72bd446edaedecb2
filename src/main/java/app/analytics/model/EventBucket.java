/*
 * Named holder for two string maps, params and extras, which both start as ConcurrentHashMaps. A
 * new bucket is disabled and has no size cap.
 */
package app.analytics.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBucket {
    private String name;
    private boolean enabled;
    private Map<String, String> params;
    private Map<String, String> extras;

    /**
     * Integer.MAX_VALUE means no limit, and nothing in this class changes it.
     */
    private int maxSize = Integer.MAX_VALUE;

    public EventBucket(String name) {
        this.enabled = false;
        this.name = name;
        this.params = new ConcurrentHashMap<>();
        this.extras = new ConcurrentHashMap<>();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public  Map<String, String> getExtras() {
        return extras;
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces the map outright, so after this call extras is whatever Map the caller passed,
     * concurrent or not.
     */
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }


}
