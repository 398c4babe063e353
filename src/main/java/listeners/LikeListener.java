package listeners;

/** Told of taps on an episode page: a single tap toggles its playback. */
public interface LikeListener {

    void onPlayPauseToggle(int position);
}
