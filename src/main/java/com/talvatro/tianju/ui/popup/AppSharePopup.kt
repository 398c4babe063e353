/*
 * Centered popup that shows a share link as a QR code and copies the link on tap. On attach it
 * observes the account model's eventLiveData, and onCreate wires three click listeners and
 * requests the "download_page" config. showUrl stores the link with the invite code and renders
 * the QR image. onShareClick reads that stored link, so it only copies once showUrl has run.
 */
package com.talvatro.tianju.ui.popup

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.callbacks2.AccountViewModel
import app.callbacks2.ContentViewModel
import app.cover.AppUtils
import app.home.ObserverWrapper
import app.ui.callback.AppShareClickListener
import app.qrcode.QrCodeUtils
import app.util.ScreenUtils
import app.ui.callbacks.MultiActionLambda as ShareUrlLambda
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 分享二维码弹窗
 */
class AppSharePopup(
    val activity: AppCompatActivity,
    private val inviteCode: String,
) : CenterPopupView(activity) {

    /**
     * Both models are created on first access, not when the popup is built; seriesModelOf returns
     * the same instance that onShareClick uses.
     */
    private val seriesRequestModel: ContentViewModel by lazy { ContentViewModel() }
    private val commonRequestModel: AccountViewModel by lazy { AccountViewModel() }

    private val qrCodeView: ImageView by lazy { findViewById(2131296841) }

    /**
     * Stays empty until showUrl sets it; onShareClick treats a blank value as not ready and only
     * shows a toast.
     */
    private var shareUrl: String = ""

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The popup itself is the lifecycle owner, so LiveData ties this observer to the popup's
        // lifecycle; a new observer is added on every attach.
        commonRequestModel.eventLiveData.observe(this, ObserverWrapper(ShareUrlLambda(this, 7), 0.toShort()))
    }

    override fun onCreate() {
        findViewById<ImageView>(2131296771).setOnClickListener(AppShareClickListener(this, 0))
        findViewById<View>(2131296932).setOnClickListener(AppShareClickListener(this, 1))
        findViewById<View>(2131296955).setOnClickListener(AppShareClickListener(this, 2))
        commonRequestModel.saveConfig("download_page")
    }

    override fun getImplLayoutId(): Int = 2131493243

    companion object {

        @JvmStatic
        fun onShareClick(popup: AppSharePopup, view: View) {
            val url = popup.shareUrl
            if (url.isBlank()) {
                AppUtils.showToast(popup.context.getString(2131886963))
            } else {
                ScreenUtils.copyText(popup.context, url)
                AppUtils.showToast(popup.context.getString(2131886129))
                ContentViewModel.sendWithRequestId(popup.seriesRequestModel)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * 保存带邀请码的分享链接，并按链接生成二维码
         */
        @JvmStatic
        fun showUrl(popup: AppSharePopup, url: String) {
            // The invite code is appended as a query parameter: url "U" with code "C" gives
            // "U?inviteCode=C". The QR code below encodes this string.
            popup.shareUrl = "$url?inviteCode=${popup.inviteCode}"
            val qrSize = popup.resources.getDimensionPixelSize(2131100011)
            // The check uses the raw url, not shareUrl. A blank url, or a dimension of 0 or less,
            // skips generation; for example, a qrSize of 0 gives a null bitmap and the error
            // toast.
            val bitmap: Bitmap? = if (url.isBlank() || qrSize <= 0) {
                null
            } else {
                try {
                    QrCodeUtils.createQrBitmap(qrSize, popup.shareUrl)
                } catch (e: Exception) {
                    null
                }
            }
            if (bitmap != null) {
                popup.qrCodeView.setImageBitmap(bitmap)
            } else {
                AppUtils.showToast(popup.context.getString(2131886250))
            }
        }

        @JvmStatic
        fun seriesModelOf(popup: AppSharePopup): ContentViewModel = popup.seriesRequestModel
    }
}
