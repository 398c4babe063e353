package app.events;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

/**
 * Told what a list item's player reports. A position of -1 means "the position of the item the
 * report came from", for the receiver to look up.
 */
public interface PlayerEventListener {

    void onStateChanged(int position);

    void onPlayingChanged(int position, boolean playing);

    void onBufferProgress(int position, long bufferedPosition);

    void onInfo(int position, InfoBean infoBean);

    void onError(ErrorInfo errorInfo);

    void onPositionSeeked(long position);

    void onDurationKnown(int position);
}
