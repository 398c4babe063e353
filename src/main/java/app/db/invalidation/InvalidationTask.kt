/*
 * Runs one of four jobs chosen by kind. Kind 0 lowers the calling thread to background priority
 * and runs owner as a Runnable. Kind 1 blocks on a MediaHelper's reference queue and passes each
 * dequeued ResourceReference to onResourceReleased until the thread is interrupted. Kind 2 reads
 * invalidated table ids under the tracker's read lock and hands the resulting set to every
 * registered n_2. Any other kind ticks a dialog countdown once per second by reposting itself.
 * owner must match the kind, or the cast throws ClassCastException.
 */
package app.db.invalidation

import C0.a_2
import android.database.sqlite.SQLiteException
import android.os.Process
import android.util.Log
import app.media.MediaHelper
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import y0.n_2
import y0.o_2
import java.lang.ref.ReferenceQueue
import kotlin.concurrent.withLock

class InvalidationTask(
    val owner: Any,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                (owner as Runnable).run()
            }
            1 -> {
                (owner as MediaHelper).run {
                    while (true) {
                        try {
                            // remove() blocks until a reference is enqueued, so this thread sleeps
                            // between releases; the cast expects only ResourceReference objects on
                            // this queue.
                            val obj = (second as ReferenceQueue<*>).remove() as ResourceReference
                            onResourceReleased(obj)
                        } catch (ex: InterruptedException) {
                            // Restoring the interrupt flag lets the caller still see the
                            // interrupt, and return is the only way out of the endless loop.
                            Thread.currentThread().interrupt()
                            return
                        }
                    }
                }
            }
            2 -> {
                val tracker = owner as o_2
                val invalidatedIds = tracker.a.i.readLock().withLock {
                    try {
                        if (!tracker.b()) return
                        // compareAndSet clears the pending flag atomically, so only one run
                        // handles a given batch; a run that finds it already false returns without
                        // querying.
                        if (tracker.f.compareAndSet(true, false)) {
                            if (tracker.a.j().O().P()) return
                            val db = tracker.a.j().O()
                            db.e()
                            try {
                                // The ids are returned only after db.Y() has run; if
                                // collectInvalidatedIds throws, Y is skipped while the finally
                                // block still calls t.
                                collectInvalidatedIds().also { db.Y() }
                            } finally {
                                db.t()
                            }
                        } else {
                            return
                        }
                    } catch (e: IllegalStateException) {
                        Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                        emptySet<Int>()
                    } catch (e: SQLiteException) {
                        Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                        emptySet<Int>()
                    }
                }
                // Observers are notified after the read lock is released, while this thread holds
                // tracker.j's monitor for the whole iteration.
                if (invalidatedIds.isNotEmpty()) {
                    synchronized(tracker.j) {
                        val iterator = tracker.j.iterator()
                        while (iterator.hasNext()) {
                            ((iterator.next() as Map.Entry<*, *>).value as n_2).a(invalidatedIds)
                        }
                    }
                }
            }
            else -> {
                val dialog = owner as CoinRechargeQrPayDialog
                // A countdown that starts at 3000 refreshes at 3000, 2000, 1000 and 0, stopping
                // after four refreshes with no further repost.
                if (dialog.remainingMillis <= 0L) {
                    dialog.refreshCountdown()
                } else {
                    dialog.refreshCountdown()
                    dialog.remainingMillis -= 1000L
                    dialog.countdownHandler.postDelayed(this, 1000L)
                }
            }
        }
    }

    /**
     * Reads column 0 of every log row flagged invalidated = 1 into a set, so repeated ids
     * collapse, and returns an empty set when no rows match. If any ids are found, tracker.h must
     * be non-null and its e() is called before returning.
     */
    fun collectInvalidatedIds(): Set<Int> {
        val tracker = owner as o_2
        val invalidatedIds = mutableSetOf<Int>()
        tracker.a.p(
            a_2("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"),
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                invalidatedIds.add(cursor.getInt(0))
            }
        }
        val result = invalidatedIds.toSet()
        if (result.isNotEmpty()) {
            // A null h makes checkNotNull throw IllegalStateException, which run catches, logs,
            // and turns into an empty result.
            checkNotNull(tracker.h)
            val helper = tracker.h ?: throw IllegalArgumentException("Required value was null.")
            helper.e()
        }
        return result
    }
}
