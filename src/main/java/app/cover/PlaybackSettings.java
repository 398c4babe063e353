package app.cover;

import java.util.ArrayList;

public abstract class PlaybackSettings {
    /**
     * Scales start at 1 and the setting starts disabled.
     */
    public static float scaleX = 1f;
    public static float scaleY = 1f;
    public static boolean enabled = false;
    public static final ArrayList listeners = new ArrayList();
    /** Speed factor of the audio drama playback, 1 at normal speed. */
    public static float playbackSpeed = 1f;
}
