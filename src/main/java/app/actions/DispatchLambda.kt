/*
 * Bundles many small deferred actions into one zero-argument function object: the integer kind
 * picks a branch, target is the object acted on, and arg is the value that branch needs, with both
 * cast to the branch's types only when invoke runs. Because it implements () -> Any?, one instance
 * can be stored and run later wherever a plain function is expected. Most branches touch UI state
 * and return Unit, the two download branches return the result of a database write, and the
 * credential and sign-in branches do no work of their own but post a runnable to the controller's
 * callback executor. A kind paired with the wrong target or arg type fails with a
 * ClassCastException at invoke time, not at construction.
 */
package app.actions

import adapter.EpisodeGridAdapter
import analytics.Analytics
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.lifecycle.Z_2
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.BoundRunnable
import app.dispatch.DispatchRunnable
import callbacks.LanguageSelectCallback
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView
import coroutines.CoroutineLauncher
import credentialerrors.CredentialError
import credentialerrors.CredentialFailure
import credentialerrors.CredentialStateError
import credentialprovider.CredentialController
import credentialprovider.CredentialErrorRunnable
import credentials.CredentialCallback
import credentials.CredentialResult
import app.databinding.FragmentCreatorCenterBinding
import device.DeviceUtils
import downloads.DownloadRepository
import entity.EpisodeItem
import app.home.CreatorCenterFragment
import fragment.HomeRecommendFragment
import java.net.URLEncoder
import java.util.concurrent.Executor
import kotlin.jvm.internal.Lambda
import loadcallback.LoadingCallback
import payment.PayTypes
import request.RequestHelper
import reward.SendGiftTask
import app.comment.DetailSheetController
import sheet.PageChangeCallback
import signin.SignInController
import signin.SignInErrorRunnable
import app.cover.AppUtils
import app.callbacks2.CardQueryResult as CoinCardItem
import app.callbacks2.ResultHandler as CoinCardRedeemCallback
import app.viewmodel.DispatchMode
import app.viewmodel.KeywordLambda
import app.callbacks2.StringTokenCall as RedeemCdKeyRequest
import app.viewmodel.RequestErrorHandler
import app.callbacks2.ViewModelCallback2 as ViewModelCallback

/**
 * kind selects the branch in invoke, target is the receiver that branch casts to its own type, and
 * arg is the payload; Lambda's arity argument of 0 matches the no-argument invoke.
 */
class DispatchLambda(
    val kind: Int, val target: Any?,
    val arg: Any?,
) : Lambda<Any?>(0), () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Every kind not listed, including any value above 23 or below 0, falls to the else
        // branch, which casts target to HomeRecommendFeedPlayerActivity and arg to
        // SeriesEpisodeList.
        return when (kind) {
            // Puts the content view back at rest, turns host interaction back on and applies full
            // progress before running the arg callback, so that callback only runs once the view
            // has settled.
            23 -> {
                val callback = target as PageChangeCallback
                callback.contentView.translationY = 0.0f
                callback.host.interactionEnabled = true
                callback.applyProgress(1.0f, true)
                (arg as Function0<*>).invoke()
                Unit
            }

            22 -> {
                val activity = target as EpisodePlayerActivity
                val payDialog = activity.goldPayDialog
                val dialog = arg as SeriesGoldPayDialog?
                if (payDialog === dialog) {
                    activity.goldPayDialog = null
                    activity.pendingEpisodeIndex = -1
                    // The flag is cleared before resuming so playback resumes once per dialog, and
                    // it is skipped entirely when the dialog itself asked to start watching.
                    if (activity.resumeAfterPayDialog && !dialog!!.startWatchingRequested) {
                        activity.resumeAfterPayDialog = false
                        // Resuming is skipped when the activity is finishing or destroyed, so the
                        // player view model is not asked to resume for a screen that is going
                        // away.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            activity.playerViewModel()
                                .resume(activity.currentEpisode)
                        }
                    }
                }
                Unit
            }

            // Passes the keyword string straight to the controller's handler; a non-String arg
            // fails at the cast.
            21 -> {
                (target as DetailSheetController).onKeywordClick.invoke(arg as String)
                Unit
            }

            20 -> {
                val book = arg
                (target as DetailSheetController).onSeriesClick.invoke(
                    book as SeriesListBean
                )
                Unit
            }

            // Marks the sheet hidden before moving sheetBehavior to state 5 and calling
            // onSheetHidden; the optional arg callback runs last and is skipped when null.
            19 -> {
                val controller = target as DetailSheetController
                controller.sheetVisible = false
                controller.sheetBehavior.E(5)
                DetailSheetController.onSheetHidden(controller)
                (arg as Function0<*>?)?.invoke()
                Unit
            }

            18 -> {
                val popup = target as SeriesRewardPopup
                // Cleared on every path, so a later tap can ask again even when this one sends
                // nothing.
                popup.giftRequestPending = false
                val gift = arg as SeriesRewardGiftBean?
                // Only send when the gift that was tapped is still the selected one
                if (popup.isShowing()
                    && popup.gifts.getOrNull(popup.selectedIndex) == gift
                    && !popup.isSending && popup.canSend()
                ) {
                    // The selected gift is read again here and is the one actually sent, instead
                    // of using arg.
                    val g = popup.gifts.getOrNull(popup.selectedIndex)
                    if (g != null) {
                        val seriesIdLong = popup.seriesId.toLongOrNull()
                        val giftIdLong = g.id.toLongOrNull()
                        // Both ids arrive as strings and must parse as Long; a series id such as
                        // "12a" gives null and shows the error toast instead of sending.
                        if (seriesIdLong != null && giftIdLong != null) {
                            // When the gift is not affordable, nothing is sent and isSending stays
                            // false.
                            if (popup.checkAffordable(g)) {
                                // isSending is set before the coroutine is launched, so a second
                                // run of this branch fails the !popup.isSending check above and
                                // cannot send twice.
                                popup.isSending = true
                                popup.showSendingState()
                                CoroutineLauncher.launch(
                                    Z_2.f(popup.lifecycleOwner),
                                    null,
                                    null,
                                    SendGiftTask(seriesIdLong, giftIdLong, popup, g, null),
                                    3
                                )
                            }
                        } else {
                            AppUtils.showToast(popup.context.getString(2131887340))
                        }
                    }
                }
                Unit
            }

            17 -> {
                val dialog = target as CoinRechargeQrPayDialog
                // A null result from saving the bitmap as PNG shows the failure toast; any other
                // result shows the success toast and then tries to open the matching payment app.
                if (DeviceUtils.saveToAlbum(arg as Bitmap?, Bitmap.CompressFormat.PNG) == null) {
                    AppUtils.showToast(dialog.context.getString(2131886255))
                } else {
                    AppUtils.showToast(dialog.context.getString(2131886256))
                    val payType = dialog.payType
                    val context: Context = dialog.hostContext
                    if (PayTypes.isAlipay(payType)) {
                        // Open Alipay's scanner with the pay link
                        val uri = Uri.parse(
                            "alipays://platformapi/startApp?appId=20000067&url="
                                    + URLEncoder.encode(dialog.payUrl)
                        )
                        val intent = Intent("android.intent.action.VIEW", uri)
                        intent.setPackage("com.eg.android.AlipayGphone")
                        intent.setFlags(268435456)
                        // If no activity handles the intent, the exception is swallowed and the
                        // user is left with only the saved-image toast.
                        try {
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                        }
                    } else if (PayTypes.isWechat(payType)) {
                        // Stays false when the package name check fails or the package is not
                        // installed, in which case no app is opened.
                        var wechatEnabled = false
                        if (!DeviceUtils.isBlank("com.tencent.mm")) {
                            val packageManager = DeviceUtils.application().packageManager
                            try {
                                wechatEnabled = packageManager.getApplicationInfo("com.tencent.mm", 0).enabled
                            } catch (e: PackageManager.NameNotFoundException) {
                            }
                        }
                        if (wechatEnabled) {
                            // On this one brand and model, the package's ordinary launch intent is
                            // used instead of the component intent below; a null launch intent
                            // opens nothing.
                            if (Build.BRAND == "vivo" && Build.MODEL == "V2073A") {
                                val launchIntent = context.packageManager
                                    .getLaunchIntentForPackage("com.tencent.mm")
                                if (launchIntent != null) {
                                    context.startActivity(launchIntent)
                                }
                            } else {
                                // Open WeChat's scanner
                                val intent = Intent()
                                intent.setComponent(
                                    ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                                )
                                intent.putExtra("LauncherUI.From.Scaner.Shortcut", true)
                                intent.setFlags(335544320)
                                intent.setAction("android.intent.action.VIEW")
                                try {
                                    context.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                }
                            }
                        }
                    }
                }
                Unit
            }

            16 -> {
                val fragment = target as CreatorCenterFragment
                val binding = fragment.binding
                // Ignore results that arrive for an old view
                if (binding === arg as FragmentCreatorCenterBinding? && fragment.view != null) {
                    fragment.refreshPending = false
                    // The loading state is shown only before content has first loaded, so a
                    // refresh over loaded content keeps it on screen while more services load.
                    if (!fragment.contentLoaded) {
                        fragment.moreServicesLoadService
                            .showCallback(LoadingCallback::class.java)
                    }
                    CreatorCenterFragment.loadMoreServices(fragment)
                }
                Unit
            }

            15 -> {
                HomeRecommendFragment.bindEpisodeList(
                    target as HomeRecommendFragment,
                    arg as SeriesEpisodeList
                )
                Unit
            }

            14 -> {
                val view = target as RecyclerView
                // Width minus horizontal padding; for example 1080 wide with 24 padding on each
                // side gives 1032 for the adapter.
                val availableWidth =
                    view.width - view.paddingLeft - view.paddingRight
                // Zero or negative means the view has no usable width yet, so the adapter is left
                // alone.
                if (availableWidth > 0) {
                    val adapter = arg as EpisodeGridAdapter
                    // The adapter is rebound only when the width changes, so repeated runs with
                    // the same width cost nothing.
                    if (adapter.containerWidth != availableWidth) {
                        adapter.containerWidth = availableWidth
                        adapter.notifyDataSetChanged()
                    }
                }
                Unit
            }

            13 -> {
                val redeemCode = arg as CdKeyQueryBean?
                val activity = target as RedeemCenterActivity
                // The submit event is logged before the code is checked, so an empty submit is
                // still counted; the arg bean feeds only this event.
                Analytics.logEvent(
                    "RedeemSubmit", LanguageSelectCallback(15, activity, redeemCode)
                )
                val viewModel = activity.viewModel()
                // The code sent comes from the activity's cdKey, not from arg; trimming makes an
                // input of only spaces empty, and then no request is made.
                val code = activity.cdKey.trim()
                if (code.isNotEmpty()) {
                    RequestHelper.launchRequest(
                        viewModel,
                        RedeemCdKeyRequest(code),
                        ViewModelCallback(viewModel, 26),
                        RequestErrorHandler.DEFAULT,
                        DispatchMode.Global
                    )
                }
                Unit
            }

            12 -> {
                val activity = target as CoinCardRedeemActivity
                // Nothing is sent for an activity that is finishing or destroyed, or for a card
                // number that is empty after trimming.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val viewModel = activity.viewModel()
                    val code = (arg as CoinCardItem).cardNo.trim()
                    if (code.isNotEmpty()) {
                        val existingJob = viewModel.redeemJob
                        // Don't start a second redeem while one is running
                        if (existingJob == null || !existingJob.isRunning()) {
                            // The new job is kept on the view model so the running check above can
                            // refuse a second redeem until this one ends.
                            viewModel.redeemJob = RequestHelper.launchRequest(
                                viewModel,
                                KeywordLambda(code),
                                CoinCardRedeemCallback(viewModel, 1),
                                CoinCardRedeemCallback(viewModel, 2),
                                DispatchMode.Global
                            )
                        }
                    }
                }
                Unit
            }

            11 -> {
                (target as Context).startActivity(arg as Intent?)
                Unit
            }

            10 -> {
                val dao = DownloadRepository.dao()
                val item = arg as EpisodeItem
                // Looks up an existing download row by user id (the target string), book id and
                // episode id.
                val existing = dao.findDownload(target as String, item.bookId, item.episodeId)
                // An existing row is merged with the incoming item; otherwise the item is copied
                // with the target as its userId, and the insert result is returned.
                val effectiveEntity = if (existing != null) {
                    DownloadRepository.merge(item, existing)
                } else {
                    item.copy(userId = target)
                }
                DownloadRepository.dao()
                    .insert(effectiveEntity)
            }

            9 -> {
                // Deletes the user's downloads of the given episodes
                val database = DownloadRepository
                    .dao()
                    .database as AppDatabase
                // Room's check that this delete is not running on the main thread.
                database.assertNotMainThread()
                val builder = StringBuilder()
                builder.append("\n        DELETE FROM episode_download\n        WHERE userId = ? AND episodeId IN (")
                val episodeIds = arg as List<String>
                // Adds one placeholder per episode id; with ids ["a", "b"] two placeholders are
                // added and the ids bind at positions 2 and 3.
                RequestHelper.appendPlaceholders(builder, episodeIds.size)
                val statement = database.compileStatement(
                    builder.append(")").append("\n").append("        ").toString()
                )
                // Position 1 is always the user id, which is why the episode ids start at index 2.
                statement.bindString(1, target as String)
                var index = 2
                for (episodeId in episodeIds) {
                    statement.bindString(index, episodeId)
                    index++
                }
                // The number of deleted rows is returned only after the transaction is marked
                // successful; endTransaction runs in finally, so a failed delete is rolled back
                // before the exception leaves.
                database.beginTransaction()
                try {
                    val count = statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                    count
                } finally {
                    database.endTransaction()
                }
            }

            // Each credential and sign-in branch posts its result to the controller's callback
            // executor, so the follow-up runs on whatever thread that executor uses rather than
            // the caller's; DispatchRunnable's kind number picks the handler.
            8 -> {
                val controller = target as CredentialController
                controller.callbackExecutor().execute(
                    DispatchRunnable(12, controller, arg as CredentialFailure)
                )
                Unit
            }

            7 -> {
                val controller = target as CredentialController
                controller.callbackExecutor().execute(
                    DispatchRunnable(11, controller, arg as CredentialError)
                )
                Unit
            }

            // State errors go through CredentialErrorRunnable rather than DispatchRunnable, still
            // on the callback executor.
            6 -> {
                val controller = target as CredentialController
                controller.callbackExecutor().execute(
                    CredentialErrorRunnable(controller, arg as CredentialStateError, 1)
                )
                Unit
            }

            5 -> {
                val controller = target as CredentialController
                controller.callbackExecutor().execute(
                    DispatchRunnable(9, controller, arg as CredentialResult)
                )
                Unit
            }

            4 -> {
                val controller = target as SignInController
                controller.callbackExecutor().execute(
                    DispatchRunnable(7, controller, arg as CredentialError)
                )
                Unit
            }

            // As with the credential controller, sign-in state errors get their own runnable type,
            // SignInErrorRunnable.
            3 -> {
                val controller = target as SignInController
                controller.callbackExecutor().execute(
                    SignInErrorRunnable(controller, arg as CredentialStateError, 1)
                )
                Unit
            }

            2 -> {
                val controller = target as SignInController
                controller.callbackExecutor().execute(
                    DispatchRunnable(5, controller, arg as CredentialResult)
                )
                Unit
            }

            1 -> {
                // Logs the successful sign-out, then hands the callback to the target executor
                // wrapped in a BoundRunnable of kind 4.
                Log.i("PlayServicesImpl", "During clear credential, signed out successfully!")
                (target as Executor).execute(BoundRunnable(arg as CredentialCallback, 4))
                Unit
            }

            0 -> {
                (target as LikeMotionView).items.remove(arg as LikeMotionItem)
                Unit
            }

            else -> {
                HomeRecommendFeedPlayerActivity.openEpisodePlayer(
                    target as HomeRecommendFeedPlayerActivity,
                    arg as SeriesEpisodeList
                )
                Unit
            }
        }
    }
}
