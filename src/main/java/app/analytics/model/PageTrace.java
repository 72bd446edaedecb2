/*
 * Mutable record for one page: its name, a state code, the referrer, an attached EventBucket, a
 * timeout and a retry count. All are set and read through plain accessors that do no validation.
 */
package app.analytics.model;

public class PageTrace {
    private String pageName;
    /**
     * There is no getter for state, so it can be written but not read through this class.
     */
    private int state;
    private String referrer;
    private EventBucket bucket;
    private int timeout;
    /**
     * Starts at 0. setRetryCount accepts any int, including negative values.
     */
    private int retryCount = 0;

    public void setState(int state) {
        this.state = state;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public EventBucket getBucket() {
        return this.bucket;
    }

    public String getPageName() {
        return pageName;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setPageName(String page) {
        this.pageName = page;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setBucket(EventBucket e) {
        this.bucket = e;
    }



}
