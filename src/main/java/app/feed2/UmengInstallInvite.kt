package app.feed2

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The process-wide state of the one-shot install attribution: whether it is being set up, whether
 * an install-parameters request is in flight, and the invite code once known. Work is posted on
 * the main thread through handler.
 */
object UmengInstallInvite {
    val initializing = AtomicBoolean(false)
    val requestPending = AtomicBoolean(false)
    val handler = Handler(Looper.getMainLooper())

    /** The stored invite code, "" when the install came without one. */
    val inviteCodeData = MutableLiveData<String>()
}
