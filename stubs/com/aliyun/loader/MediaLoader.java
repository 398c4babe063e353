// Stand-in for the Aliyun player SDK, which no registry serves: a player is a device/renderer and is not rebuilt here.
package com.aliyun.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Preloads the start of sources into the player's local cache. Nothing is fetched by the stand-in:
 * a load completes on the main Looper unless it is cancelled first; an empty URL fails.
 */
public final class MediaLoader {

    public interface OnLoadStatusListener {
        void onError(String url, int code, String msg);

        void onCompleted(String url);

        void onCanceled(String url);
    }

    public static final int ERROR_EMPTY_URL = -1;

    private static MediaLoader instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> pending = new LinkedHashSet<>();
    private OnLoadStatusListener listener;

    private MediaLoader() {
    }

    public static synchronized MediaLoader getInstance() {
        if (instance == null) {
            instance = new MediaLoader();
        }
        return instance;
    }

    public void setOnLoadStatusListener(OnLoadStatusListener listener) {
        this.listener = listener;
    }

    public void load(String url, long durationMs) {
        if (url == null || url.isEmpty()) {
            handler.post(() -> {
                OnLoadStatusListener l = listener;
                if (l != null) l.onError(url, ERROR_EMPTY_URL, "empty url");
            });
            return;
        }
        synchronized (pending) {
            if (!pending.add(url)) return;
        }
        handler.post(() -> {
            boolean wasPending;
            synchronized (pending) {
                wasPending = pending.remove(url);
            }
            OnLoadStatusListener l = listener;
            if (wasPending && l != null) l.onCompleted(url);
        });
    }

    public void cancel(String url) {
        boolean wasPending;
        synchronized (pending) {
            wasPending = url == null ? !pending.isEmpty() : pending.contains(url);
            if (url == null) {
                for (String each : pending) {
                    notifyCanceled(each);
                }
                pending.clear();
                return;
            }
            pending.remove(url);
        }
        if (wasPending) notifyCanceled(url);
    }

    private void notifyCanceled(String url) {
        OnLoadStatusListener l = listener;
        if (l != null) handler.post(() -> l.onCanceled(url));
    }
}
