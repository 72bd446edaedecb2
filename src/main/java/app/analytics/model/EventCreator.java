/*
 * Rebuilds a StatsEvent from a Parcel and serves as StatsEvent.CREATOR.
 */
package app.analytics.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

final class EventCreator implements Parcelable.Creator<StatsEvent> {
    EventCreator() {
    }

    @Override
    public StatsEvent createFromParcel(Parcel source) {
        // Reads must follow the exact order of StatsEvent.writeToParcel: type, page, start, end,
        // elapsed, session id, then extras. Any mismatch shifts every field read after it.
        StatsEvent event = new StatsEvent();
        event.setEventType(source.readInt());
        event.setPage(source.readString());
        event.setStartTime(source.readLong());
        event.setEndTime(source.readLong());
        event.setElapsed(source.readLong());
        event.setSessionId(source.readString());

        // A new HashMap is filled and attached, so extras on an unparceled event is always a
        // non-null HashMap.
        HashMap<String, String> map = new HashMap<>();
        source.readMap(map, HashMap.class.getClassLoader());
        event.setExtras(map);
        return event;
    }

    @Override
    public StatsEvent[] newArray(int size) {
        return new StatsEvent[size];
    }
}
