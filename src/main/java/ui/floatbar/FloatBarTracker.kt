package ui.floatbar

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * The app-wide record of follow states, so every screen showing an account's follow button agrees:
 * each known state is kept under (follower id, followed id) and the whole map is published to
 * observers whenever one changes.
 */
object FloatBarTracker {

    private val records = LinkedHashMap<Pair<String, String>, CacheRecord>()

    /** The known follow states, keyed by (follower id, followed id). */
    val event = MutableLiveData<Map<Pair<String, String>, CacheRecord>>(emptyMap())

    /** Records that [userId] does or doesn't follow [targetId] and tells the observers. */
    @JvmStatic
    fun record(userId: String, targetId: String, followed: Boolean) {
        val snapshot = synchronized(records) {
            records[userId to targetId] = CacheRecord(userId, targetId, followed)
            LinkedHashMap(records)
        }
        if (Looper.myLooper() == Looper.getMainLooper()) event.value = snapshot else event.postValue(snapshot)
    }

    /** The same record, as the follow requests post it. */
    @JvmStatic
    fun postFollowState(userId: String, targetId: String, followed: Boolean) = record(userId, targetId, followed)

    /** 1 when [userId] is known to follow [targetId], 0 when known not to, null when unknown. */
    @JvmStatic
    fun followStatus(userId: String, targetId: String): Int? =
        synchronized(records) { records[userId to targetId] }?.let { if (it.followed) 1 else 0 }
}
