/*
 * Callback for playback start, stop and progress given as a float.
 */
package app.videolist.player;

public interface PlaybackListener {

    void onStart();

    void onStop();

    void onProgress(float position);
}
