package app.log

import android.util.Log

/** Debug logging under a tag. */
object Logger {

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
