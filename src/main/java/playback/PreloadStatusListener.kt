package playback

import android.util.Log
import com.aliyun.loader.MediaLoader

/** Reports the shared MediaLoader's results to the preload that started the loads. */
class PreloadStatusListener(val preload: AliPlayerPreload) : MediaLoader.OnLoadStatusListener {

    override fun onCompleted(url: String?) {
        if (url != null) preload.onLoadCompleted(url)
    }

    override fun onError(url: String?, code: Int, msg: String?) {
        Log.w(AliPlayerPreload.TAG, "[LOAD][ERROR][$code][$msg]")
        if (url != null) preload.onLoadEnded(url)
    }

    override fun onCanceled(url: String?) {
        if (url != null) preload.onLoadEnded(url)
    }
}
