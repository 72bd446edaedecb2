/*
 * Parcelable record of a page event: type, page, start and end times, an elapsed value, a session
 * id and extra string pairs. writeToParcel and EventCreator are a pair and must list the fields in
 * the same order. CREATOR binds EventCreator so Android can rebuild instances. EventLogger.logPage
 * reads the page, the times and the extras to build its parameter map.
 */
package app.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class StatsEvent implements Parcelable {
    /**
     * Android finds this public static field by the name CREATOR when it unparcels a StatsEvent.
     */
    public static final Parcelable.Creator<StatsEvent> CREATOR = new EventCreator();
    private int eventType;
    private String page;
    private long startTime;
    private long endTime;
    private long elapsed;
    /**
     * May be null; EventLogger.logPage checks for null before merging it.
     */
    private Map<String, String> extras;
    private String sessionId;

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getElapsed() {
        return elapsed;
    }

    public long getEndTime() {
        return endTime;
    }

    public Map<String, String> getExtras() {
        return extras;
    }


    public String getSessionId() {
        return sessionId;
    }

    public String getPage() {
        return page;
    }
    public long getStartTime() {
        return startTime;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the layout that EventCreator.createFromParcel reads back.
        dest.writeInt(this.eventType);
        dest.writeString(this.page);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.elapsed);
        dest.writeString(this.sessionId);
        dest.writeMap(this.extras);
    }
    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;

    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }



}
