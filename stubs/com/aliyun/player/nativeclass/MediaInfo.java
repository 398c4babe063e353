// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.aliyun.player.nativeclass;

import java.util.ArrayList;
import java.util.List;

/** What a prepared source holds: its tracks and duration. */
public class MediaInfo {

    private final List<TrackInfo> trackInfos = new ArrayList<>();
    private int duration;

    public List<TrackInfo> getTrackInfos() {
        return trackInfos;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
