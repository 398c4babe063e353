/*
 * Defers many unrelated actions through one Runnable: the constructor stores a target and an
 * integer kind, and run() switches on kind, casts target to the type that kind expects and makes
 * one call on it. The kind and the target type must match, or run() fails with a
 * ClassCastException. Any kind outside 0 to 28 falls through to the MyLikesActivity refresh. Kind
 * 18 goes through runTask, which frees a scheduler slot after the task runs. Kind 12 loads emoji
 * font metadata and reports to the loader's callback under its lock.
 */
package app.dispatch

import activity.DeferredAction
import activity.HostActivity
import activity.PendingAction
import android.app.Activity
import android.os.Trace
import androidx.appcompat.widget.W0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.M_2
import com.google.android.material.sidesheet.SideSheetBehavior
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity
import com.talvatro.tianju.ui.activity.FansListActivity
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.talvatro.tianju.ui.helper.WebViewDownloadHelper.DownloadBridge
import com.talvatro.tianju.ui.helper.PaymentDownloadHelper
import com.talvatro.tianju.ui.view.CommentReplyEditText
import compat.ViewCompatApi
import emoji.FontMetadataLoader
import errors.SelectorException
import holder.ListenerHolder
import kotlin.jvm.internal.Ref
import launcher.SelectorLauncher
import listener.ChangeListener
import loading.LoaderCallback
import logging.LogWriter
import metadata.MetadataRepo
import model.Track
import picker.PickerLauncher
import reader.MetadataReader
import selection.SelectionCallback
import sheet.SettlingTracker
import tasks.TaskKeys
import tasks.TaskRequest
import tasks.TaskScheduler
import typeface.TypefaceFactory
import com.talvatro.tianju.ui.activity.MyLikesActivity

/**
 * target is nullable because kinds 3, 14 and 15 accept a null target or a null inner listener and
 * then do nothing.
 */
class BoundRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    /**
     * Runs a TaskRequest held in a Ref.ObjectRef, then frees its key in a finally block, even when
     * execute throws, so the scheduler's running set and count match the tasks actually in flight.
     */
    private fun runTask() {
        val taskRef = target as Ref.ObjectRef<*>
        try {
            TaskScheduler.execute(taskRef.element as TaskRequest)
        } finally {
            // release the task's slot and let the scheduler start the next one
            val task = taskRef.element as TaskRequest
            // The key is rebuilt from the task's prefix and suffix, so it must equal the key
            // stored when the task was admitted, or the remove leaves a stale entry.
            val key = TaskKeys.buildKey(task.keyPrefix, task.keySuffix)
            // The key removal and the count decrement happen under one lock, so other code holding
            // that lock sees both change together.
            synchronized(TaskScheduler.lock) {
                TaskScheduler.runningKeys.remove(key)
                TaskScheduler.runningCount.decrementAndGet()
            }
            // This is called outside the lock and only after the slot is freed, so the freed slot
            // is already counted when the next task is considered.
            TaskScheduler.scheduleNext()
        }
    }

    override fun run() {
        when (kind) {
            0 -> (target as EpisodeViewHolder).updateLayout()
            1 -> ActivityCompat.a(target as Activity)
            2 -> (target as CommentReplyEditText).refreshState()
            3 -> ((target as ListenerHolder).listener as ChangeListener?)?.onChanged()
            4 -> (target as SelectionCallback).onResult(null)
            // The launch failure goes to the launcher's callback as a SelectorException with code
            // 3 instead of a result; kind 10 does the same for a PickerLauncher.
            5 -> ((target as SelectorLauncher).callback() as SelectionCallback).onError(SelectorException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3))
            6 -> {
                // The two checks run in order. When b is 0, c is set and ON_PAUSE is sent. Then,
                // when a is 0 and c is set, ON_STOP is sent and d is set. For example, a=0 and b=0
                // send both events in one run, while a=1 and b=0 send only ON_PAUSE.
                val r = target as M_2
                if (r.b == 0) {
                    r.c = true
                    r.f.e(androidx.lifecycle.m_2.ON_PAUSE)
                }
                if (r.a == 0 && r.c) {
                    r.f.e(androidx.lifecycle.m_2.ON_STOP)
                    r.d = true
                }
            }
            7 -> (target as HostActivity).invalidateOptionsMenu()
            8 -> {
                val o = target as PendingAction
                val rw = o.action
                // The action runs at most once, because it is cleared after it runs, so posting
                // this runnable again does nothing.
                if (rw != null) {
                    rw.run()
                    o.action = null
                }
            }
            9 -> DeferredAction.execute(target as DeferredAction)
            10 -> ((target as PickerLauncher).callback() as SelectionCallback).onError(SelectorException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 3))
            11 -> DownloadBridge.handle(target as PaymentDownloadHelper)
            12 -> {
                val o = target as FontMetadataLoader
                // With no callback registered there is nothing to report to, so the font fetch is
                // skipped entirely.
                synchronized(o.lock) {
                    if (o.loaderCallback == null) {
                        return
                    }
                }
                try {
                    val result = o.fetchFont()
                    val resultCode = result.resultCode
                    if (resultCode == 2) {
                        // nothing is done for this result code
                        synchronized(o.lock) {}
                    }
                    // Any non-zero code throws, and the outer catch turns that into onFailed; for
                    // example, code 1 produces "fetchFonts result is not OK. (1)".
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // Each trace section is closed in its own finally, so begin and end calls stay
                    // paired even when building the typeface or reading the metadata throws.
                    val repo =
                        try {
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                            val typeface = TypefaceFactory.IMPL.createFromFontInfo(o.context, arrayOf(result), 0)
                            val buffer = LoaderCallback.mapFile(o.context, result.uri)
                            // The MetadataRepo needs both the typeface and the mapped buffer, so a
                            // null from either one becomes a failure reported through onFailed.
                            if (buffer == null || typeface == null) {
                                throw RuntimeException("Unable to open file.")
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                                MetadataRepo(typeface, MetadataReader.read(buffer))
                            } finally {
                                Trace.endSection()
                            }
                        } finally {
                            Trace.endSection()
                        }
                    // The callback is read again under the lock, so if it was cleared after the
                    // check at the top, the result is dropped.
                    synchronized(o.lock) {
                        o.loaderCallback?.onLoaded(repo)
                    }
                    o.cleanUp()
                } catch (e: Throwable) {
                    synchronized(o.lock) {
                        o.loaderCallback?.onFailed(e)
                    }
                    o.cleanUp()
                }
            }
            13 -> {
                val o = target as SettlingTracker
                o.runnablePosted = false
                val sheet = o.behavior as SideSheetBehavior<*>
                val dragHelper = sheet.i
                // keep settling while the drag helper still moves, otherwise apply the target state
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    o.continueSettling(o.targetState)
                } else if (sheet.h == 2) {
                    sheet.s(o.targetState)
                }
            }
            14 -> (target as Runnable?)?.run()
            15 -> (target as Track?)?.let { ProjectApplication.instance.musicPlayer().play(it) }
            16 -> (target as com.google.android.material.textfield.b_2).t(true)
            17 ->
                (target as com.google.android.material.textfield.d_2).let {
                    // The popup state is read once, so t and m both get the same value.
                    val isMaterialListDrop = it.h.isPopupShowing
                    it.t(isMaterialListDrop)
                    it.m = isMaterialListDrop
                }
            18 -> runTask()
            19 -> LogWriter.write(target as String)
            // Kinds 20 to 28 each request window insets again for one activity's content layout;
            // kinds 23, 25 and 27 first cast that view to ConstraintLayout.
            20 -> ViewCompatApi.requestApplyInsets((target as CoinFlowDetailActivity).binding.contentLayout)
            21 -> ViewCompatApi.requestApplyInsets((target as CommentReceivedListActivity).binding.contentLayout)
            22 -> ViewCompatApi.requestApplyInsets((target as CreatorApplyActivity).binding.contentLayout)
            23 -> ViewCompatApi.requestApplyInsets((target as CreatorCenterActivity).binding.contentLayout as ConstraintLayout)
            24 -> ViewCompatApi.requestApplyInsets((target as CreatorNotificationListActivity).binding.contentLayout)
            25 -> ViewCompatApi.requestApplyInsets((target as FansListActivity).binding.container)
            26 -> ViewCompatApi.requestApplyInsets((target as FeedbackActivity).binding.contentLayout)
            27 -> ViewCompatApi.requestApplyInsets((target as HomePhbActivity).homeEpisodePhbLayoutBinding.contentLayout as ConstraintLayout)
            28 -> ViewCompatApi.requestApplyInsets((target as LikeReceivedListActivity).binding.contentLayout)
            else -> (target as MyLikesActivity).refreshLayout()
        }
    }
}
