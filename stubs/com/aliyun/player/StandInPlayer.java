// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;

/**
 * Accepts a source and plays it on a clock without decoding or drawing anything: prepare reports
 * loading, track info and onPrepared on the main Looper; start advances the position with the
 * speed and reports it every PROGRESS_INTERVAL_MS through onInfo; reaching the duration loops or
 * completes. A missing URL is reported through onError.
 */
final class StandInPlayer implements AliListPlayer {

    /** How long every source lasts, since nothing is decoded to learn it. */
    static long sourceDurationMs = 60_000L;
    static final long PROGRESS_INTERVAL_MS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UrlSource source;
    private int state = idle;
    private boolean released;
    private boolean startWhenPrepared;
    private boolean renderingReported;
    private long durationMs;
    private long positionMs;
    private long lastTickAt;
    private boolean loop;
    private float speed = 1f;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private Surface surface;
    private SurfaceHolder display;
    private MediaInfo mediaInfo;

    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnLoadingStatusListener onLoadingStatusListener;
    private OnStateChangedListener onStateChangedListener;
    private OnRenderingStartListener onRenderingStartListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnTrackReadyListener onTrackReadyListener;

    private final Runnable prepareTask = this::finishPrepare;
    private final Runnable tickTask = this::tick;

    StandInPlayer(Context context) {
        // Nothing is decoded or drawn, so the context is not needed.
    }

    @Override
    public void setDataSource(UrlSource source) {
        if (released) return;
        stopClock();
        handler.removeCallbacks(prepareTask);
        this.source = source;
        positionMs = 0L;
        durationMs = 0L;
        mediaInfo = null;
        renderingReported = false;
        setState(initalized);
    }

    @Override
    public void prepare() {
        if (released || state == prepared || state == started || state == paused) return;
        if (onLoadingStatusListener != null) onLoadingStatusListener.onLoadingBegin();
        handler.removeCallbacks(prepareTask);
        handler.post(prepareTask);
    }

    private void finishPrepare() {
        if (released) return;
        String url = source == null ? null : source.getUri();
        if (onLoadingStatusListener != null) onLoadingStatusListener.onLoadingEnd();
        if (url == null || url.trim().isEmpty()) {
            ErrorInfo info = new ErrorInfo();
            info.setCode(ErrorCode.ERROR_DATASOURCE_EMPTY);
            info.setMsg("no data source");
            setState(error);
            if (onErrorListener != null) onErrorListener.onError(info);
            return;
        }
        durationMs = sourceDurationMs;
        MediaInfo info = new MediaInfo();
        info.setDuration((int) durationMs);
        TrackInfo track = new TrackInfo();
        track.index = 0;
        track.mType = TrackInfo.Type.TYPE_VIDEO;
        info.getTrackInfos().add(track);
        mediaInfo = info;
        if (onTrackReadyListener != null) onTrackReadyListener.onTrackReady(info);
        setState(prepared);
        if (onPreparedListener != null) onPreparedListener.onPrepared();
        reportInfo(InfoCode.BufferedPosition, durationMs);
        if (startWhenPrepared && state == prepared) start();
    }

    @Override
    public void start() {
        if (released) return;
        if (state == idle || state == initalized || state == error) {
            // Starting before prepare has finished plays as soon as it has.
            startWhenPrepared = true;
            return;
        }
        if (state == started) return;
        if (state == completion || state == stopped) positionMs = 0L;
        startWhenPrepared = false;
        // The clock starts before the listeners hear of it, so a position they read is counted from now.
        lastTickAt = SystemClock.uptimeMillis();
        setState(started);
        if (!renderingReported) {
            renderingReported = true;
            if (onRenderingStartListener != null) onRenderingStartListener.onRenderingStart();
        }
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, PROGRESS_INTERVAL_MS);
    }

    private void tick() {
        if (released || state != started) return;
        long now = SystemClock.uptimeMillis();
        positionMs += (long) ((now - lastTickAt) * speed);
        lastTickAt = now;
        if (positionMs >= durationMs) {
            if (loop) {
                positionMs = 0L;
                reportInfo(InfoCode.LoopingStart, 0L);
            } else {
                positionMs = durationMs;
                reportInfo(InfoCode.CurrentPosition, positionMs);
                setState(completion);
                if (onCompletionListener != null) onCompletionListener.onCompletion();
                return;
            }
        }
        reportInfo(InfoCode.CurrentPosition, positionMs);
        handler.postDelayed(tickTask, PROGRESS_INTERVAL_MS);
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (released || state != started) return;
        advanceClock();
        stopClock();
        setState(paused);
    }

    @Override
    public void stop() {
        startWhenPrepared = false;
        handler.removeCallbacks(prepareTask);
        if (released || state == idle || state == stopped) return;
        advanceClock();
        stopClock();
        setState(stopped);
    }

    @Override
    public void release() {
        stop();
        released = true;
        handler.removeCallbacksAndMessages(null);
        surface = null;
        display = null;
        onPreparedListener = null;
        onInfoListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onLoadingStatusListener = null;
        onStateChangedListener = null;
        onRenderingStartListener = null;
        onSeekCompleteListener = null;
        onTrackReadyListener = null;
    }

    @Override
    public void seekTo(long position) {
        seekTo(position, SeekMode.Inaccurate);
    }

    @Override
    public void seekTo(long position, SeekMode mode) {
        if (released || durationMs <= 0L) return;
        positionMs = Math.max(0L, Math.min(position, durationMs));
        lastTickAt = SystemClock.uptimeMillis();
        reportInfo(InfoCode.CurrentPosition, positionMs);
        if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete();
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        this.display = holder;
    }

    @Override
    public void surfaceChanged() {
        // Nothing is drawn, so a new surface size needs no work.
    }

    @Override
    public boolean isLoop() {
        return loop;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setSpeed(float speed) {
        advanceClock();
        this.speed = speed;
    }

    @Override
    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    @Override
    public void setScaleMode(ScaleMode mode) {
        this.scaleMode = mode;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        advanceClock();
        return positionMs;
    }

    @Override
    public long getBufferedPosition() {
        return durationMs;
    }

    @Override
    public int getPlayerState() {
        return state;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public int getVideoWidth() {
        TrackInfo track = videoTrack();
        return track == null ? 0 : track.videoWidth;
    }

    @Override
    public int getVideoHeight() {
        TrackInfo track = videoTrack();
        return track == null ? 0 : track.videoHeight;
    }

    private TrackInfo videoTrack() {
        if (mediaInfo == null) return null;
        for (TrackInfo track : mediaInfo.getTrackInfos()) {
            if (track.mType == TrackInfo.Type.TYPE_VIDEO) return track;
        }
        return null;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        onLoadingStatusListener = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        onRenderingStartListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnTrackReadyListener(OnTrackReadyListener listener) {
        onTrackReadyListener = listener;
    }

    private void advanceClock() {
        if (state != started) return;
        long now = SystemClock.uptimeMillis();
        positionMs = Math.min(durationMs, positionMs + (long) ((now - lastTickAt) * speed));
        lastTickAt = now;
    }

    private void stopClock() {
        handler.removeCallbacks(tickTask);
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        if (onStateChangedListener != null) onStateChangedListener.onStateChanged(newState);
    }

    private void reportInfo(InfoCode code, long value) {
        if (onInfoListener == null) return;
        InfoBean bean = new InfoBean();
        bean.setCode(code);
        bean.setExtraValue(value);
        onInfoListener.onInfo(bean);
    }
}
