/*
 * Bundles about thirty unrelated zero-argument callbacks into one class. The constructor stores a
 * target object and a kind, and invoke switches on kind and casts target to the type that branch
 * needs. Each branch then either performs a side effect and returns Unit, or builds and returns a
 * value such as a database helper, adapter, view model or list. The target and kind must match: a
 * target of the wrong type throws ClassCastException when invoked, not when constructed. Any kind
 * outside 0 to 28, including negative values, falls to the last branch.
 */
package app.tasks

import android.database.sqlite.SQLiteOpenHelper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.ui.activity.CoinCardRecordsActivity
import com.talvatro.tianju.ui.activity.CoinRechargeWebActivity
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.ForgetPasswordActivity
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import com.talvatro.tianju.ui.helper.PaymentDownloadHelper
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView
import app.db.DatabaseConfig
import app.db.DatabaseOpenHelper
import app.db.DatabaseRef
import app.credential.CredentialContinuation
import app.credential.exceptions.CredentialUnsupportedException
import app.exec.SerialTaskHost
import app.executor.TaskHost
import app.dispatch.BoundRunnable
import app.download.DownloadRepository
import app.transfer.DownloadTask
import app.net.tls.SessionValue
import app.net.session.TlsSession
import app.loader.ArchiveReader
import app.loader.ClassPathLoader
import app.loader.EntryFilter
import app.util.PathUtils
import app.viewmodel.CoinViewModel
import app.viewmodel.DispatchMode
import app.viewmodel.RedeemViewModel
import app.viewmodel.RequestBlock
import app.viewmodel.TaskViewModel
import app.callbacks2.ViewModelCallback2 as ViewModelCallback
import request.RequestHelper
import app.cover.AppUtils as PrefsHolder
import app.ui.adapter.DramaAdapter
import app.ui.adapter.RewardListAdapter
import app.home.ListFragmentState
import app.home.RecommendFeedFragment
import java.io.File
import java.net.URI
import java.security.cert.X509Certificate
import java.util.Collections
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

class SwitchLambda(
    val target: Any?,
    val kind: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            SeriesViewModel.reload(target as SeriesViewModel)
            Unit
        }
        1 -> {
            val config = target as DatabaseConfig
            // The no-backup path is used only when a name is given and the flag is set. A null
            // name goes to the else branch, which SQLiteOpenHelper treats as an in-memory
            // database. A name with the flag off keeps the default database directory.
            val helper: SQLiteOpenHelper =
                if (config.name != null && config.useNoBackupDirectory) {
                    // Place the database file in the no-backup directory.
                    val absolutePath = File(config.context.noBackupFilesDir, config.name).absolutePath
                    DatabaseOpenHelper(config.context, absolutePath, DatabaseRef(), config.callback, config.allowDataLossOnRecovery)
                } else {
                    DatabaseOpenHelper(config.context, config.name, DatabaseRef(), config.callback, config.allowDataLossOnRecovery)
                }
            // Write-ahead logging is set before the helper is returned, so callers get it already
            // configured before any database is opened through it.
            helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
            helper
        }
        2 -> {
            val view = target as LikeMotionView
            // Clears the pending-tap state: the last tap time becomes positive infinity and no tap
            // is marked pending.
            view.lastTapTime = Float.POSITIVE_INFINITY
            view.tapPending = false
            Unit
        }
        // The continuation always receives this error instead of a result, and the branch returns
        // Unit.
        3 -> {
            (target as CredentialContinuation).onError(
                CredentialUnsupportedException("Your device doesn't support credential manager")
            )
            Unit
        }
        4 -> {
            val host = target as SerialTaskHost
            // Posts a BoundRunnable bound to the same host with kind 5 onto the host's own
            // executor, so the work runs there rather than on the invoking thread. Branch 6 does
            // the same with kind 10.
            host.executor().execute(BoundRunnable(host, 5))
            Unit
        }
        // An unverified TLS peer while producing the list yields an empty list instead of
        // propagating. Any other exception still propagates.
        5 -> try {
            (target as Function0<*>).invoke() as List<*>
        } catch (e: SSLPeerUnverifiedException) {
            emptyList<Any>()
        }
        6 -> {
            val host = target as TaskHost
            host.executor().execute(BoundRunnable(host, 10))
            Unit
        }
        // Reads the whole asset as text, and use closes the reader even if reading fails.
        7 -> (target as PaymentDownloadHelper).context.assets.open("webview_download.js")
            .bufferedReader()
            .use { it.readText() }
        // Each peer certificate is cast to X509Certificate, so a certificate of another type
        // throws ClassCastException.
        8 -> (target as TlsSession).handshake!!.peerCertificates().map { it as X509Certificate }
        9 -> {
            DownloadRepository.start(target as DownloadTask)
            Unit
        }
        10 -> {
            // Class path roots: plain directories first, then jars found through their manifests.
            val loader = target as ClassPathLoader
            val classLoader = loader.classLoader
            // Only file: URLs are kept as directory roots. Each becomes a pair of the loader's
            // file system and the directory path.
            val directoryRoots = Collections.list(classLoader.getResources("")).mapNotNull { url ->
                if (url.protocol != "file") {
                    null
                } else {
                    loader.fileSystem to PathUtils.toPath(File(url.toURI()).toString(), false)
                }
            }
            // Each manifest found inside a jar marks that jar as a root. For
            // "jar:file:/lib/a.jar!/META-INF/MANIFEST.MF", the last "!" ends the slice and
            // substring from 4 drops "jar:", leaving "file:/lib/a.jar". That is turned into a file
            // path, opened as an archive and paired with ClassPathLoader.ROOT.
            val jarRoots = Collections.list(classLoader.getResources("META-INF/MANIFEST.MF")).mapNotNull { url ->
                val urlString = url.toString()
                if (!urlString.startsWith("jar:file:")) {
                    null
                } else {
                    val suffixStart = urlString.lastIndexOf("!")
                    if (suffixStart == -1) {
                        null
                    } else {
                        val jarPath = PathUtils.toPath(File(URI.create(urlString.substring(4, suffixStart))).toString(), false)
                        ArchiveReader.open(jarPath, loader.fileSystem, EntryFilter.DEFAULT) to ClassPathLoader.ROOT
                    }
                }
            }
            // Directory roots always come before jar roots in the returned list.
            directoryRoots + jarRoots
        }
        // Returns the target itself, only narrowed to SessionValue.
        11 -> target as SessionValue
        // ViewModelProvider returns the RedeemViewModel already stored for this activity if there
        // is one, so repeated calls share one instance.
        12 -> ViewModelProvider(target as CoinCardRecordsActivity)[RedeemViewModel::class.java]
        13 -> {
            val activity = target as CoinRechargeWebActivity
            PaymentDownloadHelper(activity, activity.binding.webView)
        }
        14 -> {
            val activity = target as CommentReceivedListActivity
            // Turns the arrow to 180 degrees and drops the reference to the popup window.
            activity.binding.arrowView.rotation = 180.0f
            activity.popupWindow = null
            Unit
        }
        15 -> {
            val activity = target as CreatorCenterActivity
            // Builds three strings from resource IDs, in this order.
            arrayOf(
                activity.getString(2131886417),
                activity.getString(2131886418),
                activity.getString(2131886421),
            )
        }
        16 -> {
            (target as CreatorRewardRecordsActivity).loadRecords(true)
            Unit
        }
        // A missing "orderByColumn" extra gives the adapter an empty string.
        17 -> DramaAdapter((target as DramaMoreActivity).intent.getStringExtra("orderByColumn") ?: "")
        18 -> {
            (target as ForgetPasswordActivity).refreshState()
            Unit
        }
        19 -> {
            (target as MyRewardActivity).loadRewards(true)
            Unit
        }
        20 -> {
            val activity = target as MySettingsActivity
            // The two flags block a second request while one is running or after completion. Both
            // controls are disabled before the launch, and RequestHelper gets ViewModelCallback
            // kinds 6 and 7 with global dispatch.
            if (!activity.isCompleted && !activity.isInProgress) {
                activity.isInProgress = true
                activity.binding.accountRow.actionView.isEnabled = false
                activity.binding.submitButton.isEnabled = false
                val viewModel = activity.viewModel
                RequestHelper.launch(
                    viewModel,
                    RequestBlock(1, null),
                    ViewModelCallback(viewModel, 6),
                    ViewModelCallback(viewModel, 7),
                    DispatchMode.Global,
                )
            }
            Unit
        }
        22 -> {
            // Storing null under the history key clears the saved keywords before the history and
            // empty state are redrawn.
            PrefsHolder.putString("search_history_keywords", null)
            val activity = target as SearchActivity
            activity.renderHistory()
            activity.updateEmptyState()
            Unit
        }
        24 -> {
            (target as SeriesRewardWeeklyActivity).refreshData()
            Unit
        }
        27 -> {
            val holder = target as BaseViewHolder
            // Takes whichever edge lies lower in the holder. With a top of 40 and a bottom of 56,
            // the result is 56.
            maxOf(holder.getView<View>(2131297294).top, holder.getView<View>(2131297782).bottom)
        }
        28 -> ViewModelProvider(target as ListFragmentState)[TaskViewModel::class.java]
        else -> ViewModelProvider(target as RecommendFeedFragment)[CoinViewModel::class.java]
    }
}
