package app.playback

import app.cover.LoginManager

/**
 * Reports a source together with its payload on a background coroutine scope,
 * once per change of the source.
 */
object ScreenTracker {

    @JvmField
    var lastScreen: String? = null

    @JvmField
    var lastTrackTime: Long = 0L

    @JvmField
    val scope: Y5.c_2 = T5.D_2.a(T5.G_2.a() + a6.d_2.b)

    @JvmStatic
    fun track(source: String?, jsonPayload: String?) {
        if (source.isNullOrBlank() || jsonPayload.isNullOrBlank()) return
        if (!LoginManager.isLoggedIn()) return

        // Only a change of source is reported. A repeat of the last source is dropped even when
        // its payload differs.
        if (source == lastScreen) return

        lastScreen = source
        lastTrackTime = System.currentTimeMillis()

        T5.G_2.i(scope, null, null, ScreenTrackTask(source, 0, jsonPayload, null), 3)
    }
}
