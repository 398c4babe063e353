package app.tracking

import android.os.RemoteException

/** The audio player the floating mini player controls, once the playback service has bound it. */
object AppConfig {

    /** Controls of a bound audio player; a remote one may fail with RemoteException. */
    interface AudioPlayer {
        @Throws(RemoteException::class)
        fun play()

        @Throws(RemoteException::class)
        fun pause()

        @Throws(RemoteException::class)
        fun stop()

        @Throws(RemoteException::class)
        fun isPlaying(): Boolean

        @Throws(RemoteException::class)
        fun getCurrentPosition(): Long

        @Throws(RemoteException::class)
        fun getDuration(): Long

        /** Moves playback to [position] milliseconds. */
        @Throws(RemoteException::class)
        fun seekTo(position: Int)
    }

    /** The bound player, or null while no playback service is connected. */
    @JvmStatic
    @Volatile
    var player: AudioPlayer? = null
}
