/*
 * Runs one of many unrelated small actions, picked by the kind fixed at construction, against the
 * target given with it, and returns that action's result: Unit for side effects, or a built object
 * such as a database helper, certificate list, classpath root list, view model, adapter or number.
 * Kinds 6 and 7 hand their work to TaskRunnable on the target's executor instead of running it on
 * the calling thread.
 */
package app.player

import android.database.sqlite.SQLiteOpenHelper
import android.view.ViewConfiguration
import app.callbacks2.CoinCardRedeemViewModel
import app.callbacks2.SettingsAction
import app.client.ClientRegistry
import app.connection.HandshakeInfo
import app.credentials.CredentialError
import app.database.DatabaseConfig
import app.database.DatabaseErrorHandler
import app.database.DatabaseHelper
import app.databinding.ItemCardBinding
import app.download.BroadcastDownloadController
import app.download.callbacks.DownloadHost
import app.event.ClientEvent
import app.holder2.MultiTypeWrapper
import app.http.HttpClient
import app.resources.ArchiveEntryFilter
import app.resources.ArchiveOpener
import app.resources.ClasspathScanner
import app.series.ui.SeriesTagsAdapter
import app.series.ui.SignInTaskAdapter
import app.storage.DefinitionParser
import app.storage.ResourceLocation
import app.text.stringSource
import app.ui.callbacks.SignInGiftCallback
import app.viewmodel.ViewModelResolver
import app.work.RequestHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CoinCardRecordsActivity
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.talvatro.tianju.ui.activity.ResetPasswordActivity
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.SplashActivity
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView
import java.io.File
import java.net.URI
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Consolidated function-typed object: small single-method implementations.
 */
class ActionRunner(val target: Any, val kind: Int) :
  () -> Any? {
  /**
   * The kind given at construction picks one branch, and target must have the type that branch
   * casts to, or a ClassCastException is thrown. Kinds 18, 20, 22, 23 and 27 to 29 stand in ActionRunner.kt.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): Any? {
    return when (kind) {
      // Settles the episode sheet at rest: clears its translation, marks the behavior settled and
      // forces the offset to 1.
      0 -> {
        val sheet = target as EpisodeListController
        sheet.sheetView.translationY = 0f
        sheet.behavior.settled = true
        sheet.applyOffset(1f, force = true)
        Unit
      }
      // Clears the expanding flag before asking the behavior for state 5 and hiding the controller
      // with a null argument.
      1 -> {
        val controller = target as DetailSheetController
        controller.expanding = false
        controller.behavior.setState(5)
        DetailSheetController.hide(controller, null)
        Unit
      }
      2 -> {
        val downloadTask = target as BroadcastDownloadController
        downloadTask.checkTwoItemsTaskStatus()
        Unit
      }
      // Builds a database helper; with a name and fileBacked set the file lives under
      // noBackupFilesDir, e.g. name "app.db" becomes the absolute path of app.db in that folder.
      3 -> {
        val config = target as DatabaseConfig
        val helper: SQLiteOpenHelper = if (config.name != null && config.fileBacked) {
          val path = File(
            config.context.noBackupFilesDir,
            config.name
          ).absolutePath
          DatabaseHelper(
            config.context, path,
            DatabaseErrorHandler(),
            config.migrations,
            config.debug
          )
        } else {
          // Otherwise the name, possibly null, goes to the helper unchanged.
          DatabaseHelper(
            config.context, config.name,
            DatabaseErrorHandler(),
            config.migrations,
            config.debug
          )
        }
        // Write-ahead logging is set before the helper is returned, so its first opening already
        // uses the configured mode.
        helper.setWriteAheadLoggingEnabled(config.writeAhead)
        helper
      }
      // Resets touch tracking: a last Y of positive infinity matches no real touch coordinate, and
      // the animating flag is cleared.
      4 -> {
        val view = target as LikeMotionView
        view.lastTouchY = Float.POSITIVE_INFINITY
        view.isAnimating = false
        Unit
      }
      // Reports to the wrapper, as a CredentialError, that credential manager is unavailable on
      // this device.
      5 -> {
        val credentialError = CredentialError("Your device doesn't support credential manager")
        (target as MultiTypeWrapper).onError(credentialError)
        Unit
      }
      // Posts TaskRunnable kind 12 for the holder to its executor; kind 7 below does the same for
      // the download host with kind 17. The work runs there later, not during this call.
      6 -> {
        (target as RequestHolder).run {
          executor().execute(TaskRunnable(this, 12))
        }
        Unit
      }
      7 -> {
        val host = (target as DownloadHost)
        host.executor().execute(TaskRunnable(host, 17))
        Unit
      }
      // Calls the target function; an unverified peer yields an empty list, while other exceptions
      // reach the caller.
      8 -> {
        @Suppress("UNCHECKED_CAST")
        try {
          (target as () -> List<Any>)()
        } catch (_: SSLPeerUnverifiedException) {
          listOf()
        }
      }
      // Needs a handshake, or a NullPointerException is thrown, and X.509 certificates, or the
      // cast throws ClassCastException.
      9 -> {
        ((target as HandshakeInfo).handshake!!.peerCertificates())
          .map { it as X509Certificate }
      }
      10 -> {
        ClientRegistry.dispatch(target as ClientEvent)
        Unit
      }
      11 -> {
        // Classpath roots: plain directories first, then jar files found through their manifests.
        val scanner = target as ClasspathScanner
        val classLoader = scanner.classLoader
        val definitionParser = scanner.definitionParser

        // Resources named "" resolve to the loader's root locations; only those with the file
        // protocol are kept.
        val rootPaths = classLoader.getResources("").toList()

        val list = ArrayList<Pair<DefinitionParser, ResourceLocation>>()
        for (url in rootPaths) {
          val value = when (url.protocol) {
            "file" -> {
              val file = File(url.toURI())
              definitionParser to file.toString().stringSource(false)
            }
            else -> null
          }
          value?.let { list += it }
        }
        val mutableList = ArrayList<Pair<DefinitionParser, ResourceLocation>>()
        for (url in classLoader.getResources(
          "META-INF/MANIFEST.MF"
        ).toList()) {
          val str = url.toString()
          // Only manifests inside jar files count. E.g.
          // "jar:file:/x/lib.jar!/META-INF/MANIFEST.MF" is cut after "jar:" and before "!" to
          // "file:/x/lib.jar", which becomes a File through its URI; a jar url without "!" is
          // skipped.
          val value = if (str.startsWith("jar:file:")) {
            val i = str.indexOf("!")
            if (i == -1) {
              null
            } else {
              val jarPath = str.substring(
                "jar:".length, i
              )
              val jarFile = File(URI.create(jarPath))
              // Each opened archive is paired with ClasspathScanner.ROOT as its location.
              ArchiveOpener.openArchive(
                jarFile.toString().stringSource(false),
                definitionParser,
                ArchiveEntryFilter.DEFAULT
              ) to ClasspathScanner.ROOT
            }
          } else {
            null
          }
          value?.let { mutableList += it }
        }
        list + mutableList
      }
      // Returns the target itself, checked by the cast to be an HttpClient.
      12 -> target as HttpClient
      // Gets the coin card view model from the activity's store and factory, under a key built in
      // the format ViewModelProvider uses for its default key.
      13 -> {
        val storeOwner = (target as CoinCardRecordsActivity)
        val modelClass = CoinCardRedeemViewModel::class
        val qualifiedName: String = modelClass.qualifiedName
          ?: throw java.lang.IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        ViewModelResolver(
          store = storeOwner.viewModelStore,
          factory = storeOwner.defaultViewModelProviderFactory,
          defaultCreationExtras = storeOwner.defaultViewModelCreationExtras
        ).getViewModel(
          modelClass,
          "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
        )
      }
      // Turns the arrow image to 180 degrees and drops the type popup reference.
      14 -> {
        val activity = (target as CommentReceivedListActivity)
        activity.binding.imageView.rotation = 180f
        activity.typePopup = null
        Unit
      }
      // Status labels in the order scheduled, effective, expired; after the first cast target is
      // smart-cast, so the later getString calls need none.
      15 -> listOf(
        (target as CreatorCenterActivity).getString(
          R.string.subscription_status_scheduled
        ),
        target.getString(
          R.string.subscription_status_effective
        ),
        target.getString(
          R.string.subscription_status_expired
        )
      ).toTypedArray()
      // Kinds 16 and 19 load the next page of their activity's list.
      16 -> {
        (target as CreatorRewardRecordsActivity).loadRecords(isLoadMore = true)
        Unit
      }
      // The adapter gets the orderByColumn extra, or an empty string when the intent lacks it.
      17 -> {
        (target as DramaMoreActivity)
          .intent
          .getStringExtra("orderByColumn").orEmpty().let {
            SeriesTagsAdapter(it)
          }
      }
      19 -> {
        (target as MyRewardActivity).loadRewards(isLoadMore = true)
        Unit
      }
      21 -> {
        (target as ResetPasswordActivity).refreshSubmitState()
        Unit
      }
      24 -> {
        (target as SeriesRewardWeeklyActivity).loadWeeklyRewards()
        Unit
      }
      25 -> {
        SignInTaskAdapter(
          SignInGiftCallback(
            (target as SignInGiftActivity),
            3
          )
        )
      }
      // Four times the scaled touch slop in pixels, e.g. a slop of 8 gives 32.
      26 -> {
        ViewConfiguration.get((target as SplashActivity)).scaledTouchSlop * 4
      }
      else -> throw IllegalArgumentException("Unsupported kind: $kind")
    }
  }
}
