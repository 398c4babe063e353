/*
 * Holds a public start and end time pair that callers set and read directly.
 */
package com.talvatro.tianju.ui.helper;

public final class TimeRange {

    public long startTime;
    public long endTime;

    public TimeRange(long startTime, long endTime, int i) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setPlaybackTime(long time) {
        return;
    }

    public TimeRange() {
    }
}
