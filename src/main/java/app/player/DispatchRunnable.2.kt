/*
 * Runs one of many small tasks, with taskType choosing which; each task casts target and argument
 * to the types it needs. The tasks are: expanding the detail sheet; passing a pending user to a
 * profile slide host; finishing a list refresh; saving or updating a download record; applying a
 * typeface; passing credential results and errors to a CredentialSession; rethrowing a fragment
 * policy violation; uploading a crash log; and laying out an expandable description. A taskType
 * with no branch does nothing.
 */
package app.player

import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.q_2

import app.cache.DownloadStore
import app.cache.DownloadStoreTask
import app.cache.LoadAllDownloads
import app.crash.CrashLogRecord
import app.crash.CrashStore
import app.crash.CrashUploader
import app.credential.CredentialResponse
import app.credential.CredentialSession
import app.download.DownloadInfo
import app.download.callbacks.DownloadHost
import app.error.ErrorResult
import app.fragment.FragmentViolation
import app.font.FontApplier
import app.player.ui.PlayerListAdapter
import app.request.RequestError
import app.request.RequestHolder

import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity

import kotlin.jvm.internal.Ref

import java.io.File
import app.home.HomeRecommendFragment
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity

class DispatchRunnable(val taskType: Int, val target: Any?, val argument: Any?) : Runnable {
  override fun run() {
    when (taskType) {
      0 -> {
        val sheet = target as DetailSheetController
        sheet.expand(argument as CommentInputReset)
      }
      1 -> {
        val fragment = target as HomeRecommendFeedPlayerActivity
        val value = argument as String
        fragment.userProfileSlideHost?.setPendingUser(value)
      }
      3 -> {
        val player = target as PlayerListAdapter
        // The callback runs before the refresh flags are cleared, so while it runs the adapter
        // still reports a refresh in progress.
        val callback = argument as Runnable?
        callback?.run()
        player.isRefreshing = false
        player.isRefreshQueued = false
      }
      4 -> {
        val info = argument as DownloadInfo?
        if (info != null) {
          DownloadStore.prepare(info)
        }
        // Every stored download is loaded to decide between an update and an insert.
        val saved = DownloadStore.execute(LoadAllDownloads) as List<*>
        val exists: Boolean
        // With a record id, contains relies on DownloadInfo's equality. In the branch without one,
        // a stored item whose id fields are empty never matches.
        if (TextUtils.isEmpty(info!!.recordId)) {
          // Without a record id, a download matches on series, episode and owner
          var found = false
          for (item in saved) {
            val other = item as DownloadInfo?
            if (other != null && !TextUtils.isEmpty(other.seriesId) && other.seriesId == info.seriesId &&
                !TextUtils.isEmpty(other.episodeId) && other.episodeId == info.episodeId &&
                !TextUtils.isEmpty(other.ownerId) && other.ownerId == info.ownerId) {
              found = true
              break
            }
          }
          exists = found
        } else {
          exists = saved.contains(info)
        }
        // A match updates the stored record. Otherwise a new record is inserted for the current
        // owner, and nothing is inserted when there is no owner id.
        if (exists) {
          DownloadStore.update(info)
        } else {
          val ownerId = DownloadStore.currentOwnerId()
          if (ownerId.isNotEmpty()) {
            (DownloadStore.execute(DownloadStoreTask(info, ownerId, 0)) as Number).toLong()
          }
        }
      }
      5 -> {
        val viewBinding = target as FontApplier
        val value = argument as Typeface
        viewBinding.applyTypeface(value)
      }
      6 -> {
        val version = target as CredentialSession
        val exception = argument as Exception
        // The exception's message goes into an ErrorResult, and that message may be null.
        version.onError(ErrorResult(exception.message))
      }
      7 -> {
        val repository = target as CredentialSession
        repository.onError(argument)
      }
      8 -> {
        // Cases 8 to 15 all reach a CredentialSession through getCallback(). Responses go to
        // onResult and errors to onError, and for Ref.ObjectRef arguments the wrapped element is
        // passed, not the ref itself.
        val component = target as RequestHolder
        val messageInfo = argument as CredentialResponse
        (component.getCallback() as CredentialSession).onResult(messageInfo)
      }
      9 -> {
        val context = target as RequestHolder
        val reference = argument as Ref.ObjectRef<*>
        (context.getCallback() as CredentialSession).onError(reference.element)
      }
      10 -> {
        val adapterView = target as RequestHolder
        val errorResult = argument as RequestError
        (adapterView.getCallback() as CredentialSession).onError(errorResult)
      }
      11 -> {
        val loginHost = argument as Runnable
        val sheetView = target as q_2
        try {
          // The runnable runs first, and a() on the q_2 runs afterwards even if the runnable
          // throws. Case 24 does the same with target and argument swapped.
          loginHost.run()
        } finally {
          sheetView.a()
        }
      }
      12 -> {
        val item = target as DownloadHost
        val view = argument as CredentialResponse
        (item.getCallback() as CredentialSession).onResult(view)
      }
      13 -> {
        val listener = target as DownloadHost
        val state = argument as Ref.ObjectRef<*>
        (listener.getCallback() as CredentialSession).onError(state.element)
      }
      14 -> {
        val dialog = target as DownloadHost
        val errorCode = argument as RequestError
        (dialog.getCallback() as CredentialSession).onError(errorCode)
      }
      15 -> {
        val execution = target as DownloadHost
        val status = argument as Exception
        (execution.getCallback() as CredentialSession).onError(status)
      }
      16 -> {
        val violation = argument as FragmentViolation
        // The violation is logged with the fragment name taken from target and then rethrown, so
        // this branch always ends by throwing.
        Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in ${target as String}", violation)
        throw violation
      }
      17 -> {
        val clientApi = target as CrashLogRecord
        // The local file is named after the record id; for example, id 42 gives 42.json in the
        // crash log directory. It is deleted only after a successful upload.
        val file = File(CrashStore.logDirectory(), "${clientApi.id}.json")
        val json = CrashStore.toJson(clientApi).toString()
        // Delete the local copy once the record has been sent
        if (CrashUploader.upload(json) && file.exists()) {
          file.delete()
        }
      }
      19 -> {
        val userId = target as TextView
        val destination = argument as SeriesNewDetailsActivity
        val lineCount = userId.layout
        // The description can expand when its layout exists and has more than two lines, or when
        // its second line (index 1) is ellipsized. A null layout, as before the text is laid out,
        // counts as not expandable.
        destination.canExpandDescription = lineCount != null && (lineCount.lineCount > 2 || lineCount.getEllipsisCount(1) > 0)
        if (!destination.canExpandDescription) {
          destination.isDescriptionExpanded = false
        }
        // A collapsed description is limited to two lines. The expand button shows only on tab 0,
        // and only when expansion is possible.
        if (!destination.isDescriptionExpanded) {
          userId.maxLines = 2
        }
        val binding = destination.binding
        binding.tvExpand.visibility = if (destination.tabIndex == 0 && destination.canExpandDescription) View.VISIBLE else View.GONE
        destination.refreshDescriptionLayout()
      }
      22 -> {
        val fragment = target as HomeRecommendFragment
        val value = argument as String
        fragment.userProfileSlideHost?.setPendingUser(value)
      }
      24 -> {
        val action = target as Runnable
        val lifecycle = argument as q_2
        try {
          action.run()
        } finally {
          lifecycle.a()
        }
      }
    }
  }
}
