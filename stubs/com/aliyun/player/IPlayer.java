// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.aliyun.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;

/**
 * The player contract the app drives: a source, the play controls, the render target and the
 * listeners through which the player reports back.
 */
public interface IPlayer {

    int unknow = -1;
    int idle = 0;
    int initalized = 1;
    int prepared = 2;
    int started = 3;
    int paused = 4;
    int stopped = 5;
    int completion = 6;
    int error = 7;

    enum ScaleMode { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL }

    enum SeekMode { Accurate, Inaccurate }

    interface OnPreparedListener { void onPrepared(); }

    interface OnInfoListener { void onInfo(InfoBean infoBean); }

    interface OnCompletionListener { void onCompletion(); }

    interface OnErrorListener { void onError(ErrorInfo errorInfo); }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingProgress(int percent, float netSpeed);

        void onLoadingEnd();
    }

    interface OnStateChangedListener { void onStateChanged(int newState); }

    interface OnRenderingStartListener { void onRenderingStart(); }

    interface OnSeekCompleteListener { void onSeekComplete(); }

    interface OnTrackReadyListener { void onTrackReady(MediaInfo mediaInfo); }

    void setDataSource(UrlSource source);

    void prepare();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long positionMs);

    void seekTo(long positionMs, SeekMode mode);

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder holder);

    void surfaceChanged();

    boolean isLoop();

    void setLoop(boolean loop);

    float getSpeed();

    void setSpeed(float speed);

    ScaleMode getScaleMode();

    void setScaleMode(ScaleMode mode);

    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();

    int getPlayerState();

    MediaInfo getMediaInfo();

    /** The video track's width in pixels, 0 before prepared. */
    int getVideoWidth();

    /** The video track's height in pixels, 0 before prepared. */
    int getVideoHeight();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnLoadingStatusListener(OnLoadingStatusListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnRenderingStartListener(OnRenderingStartListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnTrackReadyListener(OnTrackReadyListener listener);
}
