package listeners;

import com.aliyun.player.bean.InfoBean;

/** Told what the player of an episode page reports: info, duration, seeks, completion and stop. */
public interface ShareListener {

    void onPlayerInfo(int position, InfoBean infoBean);

    void onPlayProgressChanged(int position, long duration);

    void onSeekTo(int position, long seekPosition);

    void onPlayCompleted(int position);

    void onPlayerStopped(int position);

    /** exists is true when the page's playback controls are shown, false when its play resumes. */
    void onVideoPageChanged(int position, boolean exists);
}
