/*
 * Runs one action chosen by caseId. target and arg are cast to the types each case expects, so a
 * mismatched pair throws ClassCastException. The other versions' cases (series detail sheet, like
 * motion, credential callbacks, the download table, the reward popup's gift submit)
 * stand in DispatchLambda.2.kt, kept out of the build.
 */
package app.player

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentCreatorCenterBinding
import app.home.CreatorCenterFragment
import app.home.HomeRecommendFragment
import app.series.ui.SeriesGridAdapter
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import app.callbacks2.CardQueryResult
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import java.net.URLEncoder
import app.exposure.SensorsTracker
import app.media.BitmapSaver
import app.http.ListUtils
import app.cover.AppUtils
import loading.EmptyCallback
import app.callbacks2.CommentErrorHandler
import app.callbacks2.RequestScope
import app.callbacks2.StringTokenCall
import app.viewmodel.AuthCallback
import app.viewmodel.RequestErrorHandler
import request.RequestHelper

/**
 * Because it implements () -> Unit, one class can stand behind many callbacks; the caller must
 * pair each caseId with the target and arg types that the case below casts to.
 */
class DispatchLambda(private val caseId: Int, private val target: Any?, private val arg: Any?) : () -> Unit {
    override fun invoke() {
        when (caseId) {
            // target is the feed player activity and arg the episode list it should open.
            5 -> (target as HomeRecommendFeedPlayerActivity).openEpisodePlayer(arg as SeriesEpisodeList)
            18 -> {
                // The confirm popup's card is redeemed unless the screen is closing or the number
                // is blank; a redeem still running blocks a second one (CoinCardRedeemViewModel2).
                val activity = target as CoinCardRedeemActivity
                // A blank card number or a finishing or destroyed activity skips the redeem
                // silently, with no message shown.
                val card = arg as CardQueryResult
                if (!activity.isFinishing && !activity.isDestroyed && card.cardNo.isNotBlank()) {
                    activity.getRedeemViewModel().redeem(card)
                }
            }
            19 -> {
                val data = arg as CdKeyQueryBean
                val activity = target as RedeemCenterActivity
                // The submit event is tracked before the input is checked, so a click with an
                // empty key is still recorded.
                SensorsTracker.trackWith(
                    "RedeemSubmit",
                    MultiActionLambda(16, activity, data)
                )
                val viewModel = activity.viewModel
                // Surrounding whitespace is dropped, so input of only spaces sends no request and
                // shows nothing.
                val keyInput = activity.inputText.trim()
                if (keyInput.isNotEmpty()) {
                    // Runs in RequestScope.Global with StringTokenCall carrying the trimmed key;
                    // failures go to RequestErrorHandler.cdKeyError rather than the success
                    // lambda.
                    RequestHelper.launchRequest(
                        viewModel,
                        StringTokenCall(keyInput),
                        // The screen's completed-redemption stream (AuthCallback 26) and the
                        // purchases list, which refreshes on a redemption, both hear of it.
                        { result ->
                            AuthCallback(viewModel, 26)(result)
                            app.core.App.instance().redeemResult.value = result
                        },
                        RequestErrorHandler.cdKeyError,
                        RequestScope.Global
                    )
                }
            }
            20 -> {
                // Content width is the view width minus horizontal padding: a 1080 px wide list
                // with 24 px padding on each side gives 1032.
                val newSize = (target as RecyclerView).let {
                    it.width - it.paddingLeft - it.paddingRight
                }
                // Before layout the width is 0, or the padding can make the result negative, so
                // the adapter keeps its previous itemWidth until a real width arrives.
                if (newSize > 0) {
                    val adapter = arg as SeriesGridAdapter
                    // Rebinding every item only on a real change means repeated layout passes at
                    // the same width cost nothing.
                    if (adapter.itemWidth != newSize) {
                        adapter.itemWidth = newSize
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            // target is the recommend fragment and arg the episode list; the fragment's static
            // helper does the work.
            21 -> HomeRecommendFragment.startEpisodePlayer(
                target as HomeRecommendFragment,
                arg as SeriesEpisodeList
            )
            22 -> {
                val act = target as CreatorCenterFragment
                val b = arg as FragmentCreatorCenterBinding
                // The callback can run after the fragment's view was destroyed or rebuilt, so it
                // only acts when the binding it was made for is still current and a view exists.
                if (act.binding === b && act.view != null) {
                    act.loading = false
                    // The empty placeholder is shown only when the extra services never loaded, so
                    // loaded content is not covered by it.
                    if (!act.servicesLoaded) act.moreServicesLoadService.showCallback(EmptyCallback::class.java)
                    CreatorCenterFragment.stopRefreshing(act)
                }
            }
            23 -> {
                val fragment = target as CoinRechargeQrPayDialog
                // A null result means the bitmap was not saved, and only the failure toast
                // follows.
                val saved = BitmapSaver.saveToGallery(arg as Bitmap, Bitmap.CompressFormat.PNG)
                if (saved == null) {
                    AppUtils.showToast(fragment.context.getString(R.string.save_fail))
                } else {
                    AppUtils.showToast(fragment.context.getString(R.string.save_success))
                    // After a successful save, the method's payment app is opened if the channel
                    // group type matches one of the two checks; for any other type only the
                    // success toast shows.
                    val method = fragment.channelGroupType
                    val host = fragment.activity
                    if (ListUtils.isAlipay(method)) {
                        // payUrl is URL-encoded so that it survives as a single query parameter
                        // inside the deep link.
                        val uri = Uri.parse("alipays://platformapi/startApp?appId=20000067&url=${URLEncoder.encode(fragment.payUrl)}")
                        Intent(Intent.ACTION_VIEW, uri).apply {
                            setPackage("com.eg.android.AlipayGphone")
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }.let {
                            // When no app handles the intent, the exception is swallowed and the
                            // user keeps just the success toast.
                            try {
                                host.startActivity(it)
                            } catch (e: ActivityNotFoundException) {
                                // no app to handle the intent
                            }
                        }
                    } else if (ListUtils.isWechatPay(method)) {
                        // A package that is not installed throws NameNotFoundException, which
                        // counts as false, just like an installed but disabled app.
                        val shown = try {
                            host.packageManager.getApplicationInfo("com.tencent.mm", 0).enabled
                        } catch (e: PackageManager.NameNotFoundException) { false }
                        if (shown) {
                            // On this one brand and model the package's own launch intent is used;
                            // if the package has none, nothing opens.
                            if (Build.BRAND == "vivo" && Build.MODEL == "V2073A") {
                                host.packageManager.getLaunchIntentForPackage("com.tencent.mm")?.let { host.startActivity(it) }
                            } else {
                                val wechatIntent = Intent()
                                wechatIntent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                                wechatIntent.putExtra("LauncherUI.From.Scaner.Shortcut", true)
                                wechatIntent.flags = 335544320
                                wechatIntent.action = Intent.ACTION_VIEW
                                try {
                                    host.startActivity(wechatIntent)
                                } catch (e: ActivityNotFoundException) {
                                    // no app to handle the intent
                                }
                            }
                        }
                    }
                }
            }

            else -> throw IllegalArgumentException("DispatchLambda has no case $caseId")
        }
    }
}
