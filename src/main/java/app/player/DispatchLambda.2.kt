/*
 * Runs one of many unrelated actions, with caseId choosing which. The actions are: closing the
 * series detail sheet and reporting picks or title clicks from it; clearing a gold pay dialog;
 * removing a like motion item; passing credential results and errors to a session's callback
 * executor; deleting and saving episode downloads; starting an activity; and submitting a reward
 * gift. target and arg carry each case's inputs and must match its casts. Cases 15 and 16 return a
 * database result and every other case returns Unit. Any caseId not listed, including 5, goes to
 * the reward popup branch.
 */
package app.player

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.download.callbacks.DownloadHost
import app.download.callbacks.EventDispatchRunnable
import app.ui.callback.SeriesRewardSubmitLambda
import app.sign.callbacks.SignEventRunnable
import app.sign.callbacks.WatermarkSigner
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.db.EpisodeDownloadEntity as DownloadItem
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView
import java.util.concurrent.Executor
import app.http.ListUtils
import credential.CredentialCallback
import credential.CredentialResponse
import coroutine.CoroutineUtils
import errors.CredentialError
import errors.CredentialGenericException
import errors.RequestError
import motion.MotionItem
import app.cover.AppUtils
import com.talvatro.tianju.R

class DispatchLambda(private val caseId: Int, private val target: Any?, private val arg: Any?) : () -> Any? {
    override fun invoke(): Any? {
        when (caseId) {
            0 -> {
                val sheet = target as SeriesDetailSheet
                // The sheet is marked closed and hidden, onSheetHidden runs, and only then does
                // the optional arg callback run. A null arg is skipped.
                sheet.opened = false
                sheet.behavior.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
                SeriesDetailSheet.onSheetHidden(sheet)
                @Suppress("UNCHECKED_CAST") val cb = arg as (() -> Unit)?
                cb?.invoke()
            }
            1 -> {
                val t = target as SeriesDetailSheet
                t.onSeriesPicked.invoke(arg as SeriesListBean)
            }
            2 -> {
                val t = target as SeriesDetailSheet
                t.onSeriesTitleClick.invoke(arg as String)
            }
            3 -> {
                val activity = target as EpisodePlayerActivity
                val dlg = arg as SeriesGoldPayDialog
                // This acts only when the dialog that closed is still the activity's current one,
                // so a stale dialog's dismissal leaves a newer dialog's state alone. The series is
                // reloaded only if a start was pending, the dialog did not request watching, and
                // the activity is neither finishing nor destroyed.
                if (activity.goldPayDialog === dlg) {
                    activity.goldPayDialog = null
                    activity.goldPayEpisodeIndex = -1
                    if (activity.isPendingStart && !dlg.startWatchingRequested) {
                        activity.isPendingStart = false
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            activity.getPlayerViewModel().loadSeries(activity.seriesId)
                        }
                    }
                }
            }
            4 -> {
                val host = target as DetailSheetController
                // Clears the sheet offset, turns off the collapsed state, applies full progress
                // (1f) and then runs the callback. Unlike case 0, arg is cast as non-null here.
                host.sheet.translationY = 0f
                host.behavior.skipCollapsed = true
                host.applyProgress(1f, true)
                @Suppress("UNCHECKED_CAST") val cb = arg as () -> Unit
                cb.invoke()
            }
            6 -> {
                val listener = arg as MotionItem
                val list = (target as LikeMotionView).items
                // Removes the given item from the view's item list by equality.
                list.remove(listener)
            }
            7 -> {
                Log.i("PlayServicesImpl", "During clear credential, signed out successfully!")
                (target as Executor).execute(CallbackRunnable(arg as CredentialCallback, 11))
            }
            8 -> {
                val session = target as WatermarkSigner
                // Cases 8 to 14 move onto the session's callbackExecutor and pair arg with a
                // runnable. A WatermarkSigner response uses DispatchRunnable type 8 and its
                // request error uses type 10. For a DownloadHost, case 11 maps to type 12, 13 to
                // 14 and 14 to 15. Generic exceptions go to the event runnables instead.
                session.callbackExecutor.execute(DispatchRunnable(8, session, arg as CredentialResponse))
            }
            9 -> {
                val session = target as WatermarkSigner
                session.callbackExecutor.execute(SignEventRunnable(session, arg as CredentialGenericException, 1))
            }
            10 -> {
                val session = target as WatermarkSigner
                session.callbackExecutor.execute(DispatchRunnable(10, session, arg as RequestError))
            }
            11 -> {
                val session = target as DownloadHost
                session.callbackExecutor.execute(DispatchRunnable(12, session, arg as CredentialResponse))
            }
            12 -> {
                val session = target as DownloadHost
                session.callbackExecutor.execute(EventDispatchRunnable(session, arg as CredentialGenericException, 1))
            }
            13 -> {
                val session = target as DownloadHost
                session.callbackExecutor.execute(DispatchRunnable(14, session, arg as RequestError))
            }
            14 -> {
                val session = target as DownloadHost
                session.callbackExecutor.execute(DispatchRunnable(15, session, arg as CredentialError))
            }
            15 -> {
                // deletes the given episodes of the user in one statement
                val db = ListUtils.downloadDao().db as AppDatabase
                db.assertNotMainThread()
                val builder = StringBuilder()
                // Parameter 1 is the user id from target. The episode ids bind from index 2 upward
                // in list order; for example, three ids bind at 2, 3 and 4. The IN list must
                // therefore hold exactly one placeholder per id.
                builder.append("\n        DELETE FROM episode_download\n        WHERE userId = ? AND episodeId IN (")
                @Suppress("UNCHECKED_CAST") val episodeIds = arg as List<String>
                com.bumptech.glide.d_2.b(builder, episodeIds.size)
                val statement = db.compileStatement(builder.append(")").append("\n").append("        ").toString())
                statement.bindString(1, target as String)
                var argIndex = 2
                for (episodeId in episodeIds) {
                    statement.bindString(argIndex, episodeId)
                    argIndex++
                }
                // The delete runs inside a transaction. The row count is returned only after the
                // transaction is marked successful, and endTransaction runs in every case, so the
                // transaction is not committed if executeUpdateDelete throws.
                db.beginTransaction()
                try {
                    val deleted = statement.executeUpdateDelete()
                    db.setTransactionSuccessful()
                    return deleted
                } finally {
                    db.endTransaction()
                }
            }
            16 -> {
                val dao = ListUtils.downloadDao()
                val item = arg as DownloadItem
                val userId = target as String
                val existing = dao.find(userId, item.seriesId, item.episodeId)
                // An existing row for the same user, series and episode is merged with the new
                // item. Otherwise the item is saved as a copy with its userId set to target.
                val merged = if (existing != null) ListUtils.merge(item, existing) else item.copy(userId = userId)
                return ListUtils.downloadDao().save(merged)
            }

            17 -> {
                (target as Context).startActivity(arg as Intent)
            }

            else -> {
                val popup = target as SeriesRewardPopup
                popup.isSubmitting = false
                // The submit flag is cleared first. The gift is sent only if the popup is showing,
                // its current page still holds arg, no load is in progress and the user is logged
                // in.
                if (popup.isShowing() && popup.gifts.getOrNull(popup.pageIndex) == arg && !popup.loading && popup.isLoggedIn()) {
                    val gift = popup.gifts.getOrNull(popup.pageIndex)
                    if (gift != null) {
                        val sId = popup.seriesId.toLongOrNull()
                        val eId = gift.id.toLongOrNull()
                        // The series id and the gift id must both parse as Long. If either does
                        // not, a redeem failure toast is shown and nothing is sent.
                        if (sId != null && eId != null) {
                            if (popup.checkPoints(gift)) {
                                // When checkPoints passes, loading is set and the submit state
                                // refreshed before the coroutine starts. The coroutine is bound to
                                // the activity's lifecycleScope, so it is cancelled when that
                                // scope ends.
                                popup.loading = true
                                popup.updateSubmitState()
                                CoroutineUtils.launch(
                                    popup.activity.lifecycleScope,
                                    null,
                                    null,
                                    SeriesRewardSubmitLambda(sId, eId, popup, gift, null),
                                    3
                                )
                            }
                        } else {
                            AppUtils.showToast(popup.context.getString(R.string.redeem_failed))
                        }
                    }
                }
            }
        }

        // Every case without its own return ends here with Unit.
        return Unit
    }
}
