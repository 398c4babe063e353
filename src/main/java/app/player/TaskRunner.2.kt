/*
 * One Runnable class serves many unrelated deferred jobs: kind picks the branch in run, and target
 * is cast to the type that branch expects, so a kind paired with the wrong target type throws
 * ClassCastException when it runs. Most branches are a single posted call, such as hiding a view,
 * refreshing a controller or requesting insets. Kind 18 loads emoji font data and reports to a
 * callback under the loader's lock, and kind 24 runs a queued task and then frees its slot in
 * TaskQueue.
 */
package app.player

import android.app.Activity
import android.os.Trace
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.L_2
import androidx.lifecycle.m_2
import app.activity.ActivityTask
import app.activity.FullyDrawnExecutor
import app.activity.HostActivity
import app.auth.CredentialResultHandler
import app.callbacks.PanelListener
import app.credentialerrors.SelectorError
import app.crash.PlayerErrorReporter
import app.emoji.FontMetadataLoader
import app.emojirepo.EmojiMetadataRepo
import app.metadata.MetadataReader
import app.model.PlaylistItem
import app.panel.PanelController
import app.passwordsave.SavePasswordController
import app.ui.episode.EpisodeViewHolder
import app.sidesheet.SettleTracker
import app.signin.SignInController
import app.tasks.QueuedTask
import app.tasks.TaskKeys
import app.tasks.TaskQueue
import app.typeface.TypefaceLoader
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.b_2
import com.google.android.material.textfield.d_2
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import com.talvatro.tianju.ui.view.CommentReplyEditText
import kotlin.jvm.internal.Ref
import androidx.core.view.ViewCompat

class TaskRunner(val target: Any?, val kind: Int) : Runnable {
	@Suppress("UNCHECKED_CAST")
	private fun runQueuedTask() {
		// The finally block frees the task's slot even when execute throws: its group/name key is
		// removed and the running count decremented together under TaskQueue.lock, and the next
		// task is scheduled outside the lock.
		val task = target as Ref.ObjectRef<QueuedTask>
		try {
			TaskQueue.execute(task.element)
		} finally {
			val key = TaskKeys.keyOf(task.element.group, task.element.name)
			synchronized(TaskQueue.lock) {
				TaskQueue.runningKeys.remove(key)
				TaskQueue.runningCount.decrementAndGet()
			}
			TaskQueue.scheduleNext()
		}
	}

	override fun run() {
		when (kind) {
			0 -> {
				val controller = target as FeedController
				// Refreshes only while the controller's state is active; otherwise the posted call
				// does nothing.
				if (controller.state.active) {
					controller.refresh()
				}
			}

			1 -> {
				val sizer = target as SheetSizer
				val height = sizer.container.height
				// A height of 0 means the container is not laid out yet, so both sizes keep their
				// old values. Example: a 1000 px container gives maxHeight 700, and if the content
				// is still 0 high, contentHeight falls back to 1000.
				if (height > 0) {
					sizer.maxHeight = (height * 0.7f).toInt()
					val contentHeight = sizer.content.height
					sizer.contentHeight = if (contentHeight > 0) contentHeight else height
				}
			}

			2 -> {
				val activity = target as HomeRecommendFeedPlayerActivity
				if (activity.shouldResumeFeed) {
					activity.feedSession.resume()
				}
			}

			3 -> {
				(target as FrameLayout).visibility = View.GONE
			}

			4 -> {
                (target as ConstraintLayout).visibility = View.GONE
            }
            5 -> {
                val binder = target as StateBinder
                // The state is recomputed before it is applied, so applyState sees values current
                // when the job runs, not when it was posted.
                binder.currentState = binder.computeState()
                binder.applyState()
            }
            6 -> {
                (target as VisibilityNotifier).onVisibilityChanged(false)
            }
            7 -> {
                ActivityCompat.a(target as Activity)
            }
            8 -> {
                (target as EpisodeViewHolder).refresh()
            }
            9 -> {
                (target as CommentReplyEditText).requestKeyboard()
            }
            10 -> {
                val controller = target as PanelController
                (controller.listener as PanelListener?)?.onClosed()
            }
            11 -> {
                (target as CredentialResultHandler).onResult(null)
            }
            12 -> {
                val callback = (target as SignInController).callback()
                // The failure goes to the controller's callback as a SelectorError with code 3
                // instead of being thrown.
                val error = SelectorError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                        3)
                (callback as CredentialResultHandler).onError(error)
            }
            13 -> {
                // Deferred pause/stop dispatch once nothing is resumed or started any more
                val owner = target as L_2
                val resumed = owner.b
                val registry = owner.f
                // Both checks run in one pass, so when owner.b and owner.a are both 0, ON_PAUSE is
                // dispatched before ON_STOP. The stop check also needs owner.c, which the first
                // check sets.
                if (resumed == 0) {
                    owner.c = true
                    registry.e(m_2.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    registry.e(m_2.ON_STOP)
                    owner.d = true
                }
            }
            14 -> {
                (target as HostActivity).invalidateOptionsMenu()
            }
            15 -> {
                val executor = target as FullyDrawnExecutor
                val pending = executor.pendingRunnable
                // The field is cleared after the runnable runs, so a later posting finds nothing
                // to run unless a new one has been set.
                if (pending != null) {
                    pending.run()
                    executor.pendingRunnable = null
                }
            }
            16 -> {
                ActivityTask.execute(target as ActivityTask)
            }
            17 -> {
                val callback = (target as SavePasswordController).callback()
                val error = SelectorError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                        3)
                (callback as CredentialResultHandler).onError(error)
            }
            18 -> {
                // Builds the emoji typeface and metadata, then reports to the waiting callback
                val loader = target as FontMetadataLoader
                synchronized(loader.lock) {
                    // With no callback waiting, the font is never fetched and cleanUp is not
                    // called.
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.retrieveFontInfo()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any nonzero result code, including 2, throws into the catch below, which
                    // hands the throwable to the callback's M and cleans up.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // The inner and outer trace sections each end in their own finally, so they
                    // stay paired when typeface or metadata creation throws.
                    val repo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceLoader.impl.createTypeface(loader.context, arrayOf(fontInfo), 0)
                        val buffer = com.bumptech.glide.d_2.J(loader.context, fontInfo.uri)
                        // A missing buffer or typeface is turned into an exception, so it takes
                        // the same failure path as a bad result code.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            EmojiMetadataRepo(typeface, MetadataReader.read(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock with a null check, so a callback
                    // cleared during loading gets no report, while cleanUp still runs.
                    synchronized(loader.lock) {
                        loader.callback?.N(repo)
                    }
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.M(e)
                    }
                    loader.cleanUp()
                }
            }
            19 -> {
                val tracker = target as SettleTracker
                // posted is cleared first so that schedule can post again; while the drag helper
                // is still settling, the job repeats for the same targetState.
                tracker.posted = false
                val behavior = tracker.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.i
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    tracker.schedule(tracker.targetState)
                } else if (behavior.h == 2) {
                    behavior.s(tracker.targetState)
                }
            }
            20 -> {
                val item = target as PlaylistItem?
                if (item != null) {
                    ProjectApplication.instance.favoritesRepository().addToFavoritePlaylist(item)
                }
            }
            21 -> {
                (target as Runnable?)?.run()
            }
            22 -> {
                (target as b_2).t(true)
            }
            23 -> {
                val delegate = target as d_2
                val popupShowing = delegate.h.isPopupShowing
                delegate.t(popupShowing)
                delegate.m = popupShowing
            }
            24 -> {
                runQueuedTask()
            }
            25 -> {
                PlayerErrorReporter.report(target as String)
            }
            26 -> {
				ViewCompat.requestApplyInsets((target as CoinFlowDetailActivity).binding.contentLayout)
			}
			27 -> {
				ViewCompat.requestApplyInsets((target as CommentReceivedListActivity).binding.contentLayout)
			}
			else -> {
				// Every kind not matched above, including any value over 27, lands here, so its
				// target must be a CreatorCenterActivity.
				ViewCompat.requestApplyInsets((target as CreatorCenterActivity).binding.contentLayout as ConstraintLayout)
			}
		}
	}
}
