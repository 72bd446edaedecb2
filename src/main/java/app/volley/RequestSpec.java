package app.volley;

import java.util.Map;

/**
 * Default tag is the URL, so requests whose specs share a URL share a tag.
 */
public abstract class RequestSpec {
    public String getTag() {
        return getURL();
    }

    public abstract Map<String, String> getHeaders();

    /**
     * Request method handed to the request.
     */
    public int getMethod() {
        return 0;
    }

    /**
     * Number of retries; a negative value means the configured default.
     */
    public int getNumRetries() {
        // Non-negative, so enqueue uses this value rather than the configured default retry count.
        return 1;
    }

    public Map<String, String> getParams() {
        return null;
    }

    /**
     * Timeout in milliseconds; a negative value means the configured default.
     */
    public int getTimeoutMs() {
        // -1 makes enqueue use the configured default timeout.
        return -1;
    }

    public abstract String getURL();

    public boolean shouldCache() {
        return true;
    }
}
