package app.download

import android.content.Context

/**
 * The app's episode download manager, one per process. ProjectApplication gives it the folder
 * downloads are saved in.
 */
class DownloadListener private constructor(val context: Context) {

    /** Where downloaded episodes are saved; set once the app starts. */
    var downloadPath: String = ""

    companion object {
        @Volatile
        private var instance: DownloadListener? = null

        /** The manager, created on first use with the application context. */
        @JvmStatic
        fun getInstance(context: Context): DownloadListener =
            instance ?: synchronized(this) {
                instance ?: DownloadListener(context.applicationContext).also { instance = it }
            }

        /** The manager for this context, as getInstance. */
        @JvmStatic
        fun from(context: Context): DownloadListener? = getInstance(context)
    }
}
