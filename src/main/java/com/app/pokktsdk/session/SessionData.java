/*
 * Counters and timestamps for one app session, created through SessionDetails.createNewSession and
 * serialized along with it. The id and creation time are fixed at construction. The last activity
 * time starts equal to the creation time, and the setters overwrite the remaining values.
 */
package com.app.pokktsdk.session;

import com.app.pokktsdk.util.AndroidDeviceInfo;

import java.io.Serializable;
import java.util.UUID;

/**
 * One session of the app: its times (ms), what was watched and earned, and the count of each video
 * event type (0 to 9).
 */
public class SessionData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A random UUID, so two sessions created in the same millisecond still differ.
     */
    private final UUID sessionId = UUID.randomUUID();
    /**
     * Field initializers run in order, so lastActivityTime below reads this already-set value.
     */
    private final long creationTime = AndroidDeviceInfo.getTimestamp();
    private long lastActivityTime = creationTime;
    /**
     * -1 until the session has ended.
     */
    private long endTime = -1;
    private int totalVideoWatchedCount = 0;
    private float totalPointsEarned = 0;
    /**
     * getAllEventsCount returns this array itself, so callers change the counts in place. An event
     * type outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    private final long[] allEventsCount = new long[10];

    public UUID getSessionId() {
        return sessionId;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getLastActivityTime() {
        return lastActivityTime;
    }

    public void setLastActivityTime(long lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTotalVideoWatchedCount() {
        return totalVideoWatchedCount;
    }

    public void setTotalVideoWatchedCount(int totalVideoWatchedCount) {
        this.totalVideoWatchedCount = totalVideoWatchedCount;
    }

    public float getTotalPointsEarned() {
        return totalPointsEarned;
    }

    public void setTotalPointsEarned(float totalPointsEarned) {
        this.totalPointsEarned = totalPointsEarned;
    }

    public long[] getAllEventsCount() {
        return allEventsCount;
    }
}
