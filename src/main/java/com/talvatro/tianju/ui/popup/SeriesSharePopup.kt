/*
 * Centered share card for one series: onCreate fills the title, an episode line and the cover from
 * seriesEpisodeList. showQrCode later supplies the link, draws it as a QR image and keeps it in
 * shareContent. The static onShareButtonClick reads that same field, so copying only works once
 * showQrCode has run with a non-blank link; until then it shows an empty-link toast. A successful
 * copy records a "link" share through trackShare and sends a request on seriesRequestModel, which
 * getViewModel exposes to static callers.
 */
package com.talvatro.tianju.ui.popup

import app.exposure.SensorsTracker
import app.exposure.SeriesTrackProps
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.lxj.xpopup.core.CenterPopupView
import app.cover.AppUtils
import app.cover.ImageLoader
import app.qrcode.QrCodeUtils
import app.callbacks2.AccountViewModel
import app.callbacks2.ContentViewModel
import app.util.ScreenUtils
import app.home.ObserverWrapper
import app.ui.callbacks.MultiActionLambda as ShareUrlLambda
import app.ui.callback.SeriesShareClickListener
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Shows a series' cover, title and episode count, plus a QR code and a copyable link for sharing
 * it. Its buttons go through SeriesShareClickListener; Save image stores the card (cover, title,
 * episodes and QR code) as a picture.
 */
class SeriesSharePopup(
    val activity: AppCompatActivity,
    val seriesEpisodeList: SeriesEpisodeList
) : CenterPopupView(activity) {

    /**
     * Both view models are built on first use, not when the popup is constructed.
     */
    private val seriesRequestModel: ContentViewModel by lazy { ContentViewModel() }
    private val commonRequestModel: AccountViewModel by lazy { AccountViewModel() }

    private val ivCover: ImageView by lazy { findViewById(R.id.ivCover) }
    private val ivQrc: ImageView by lazy { findViewById(R.id.ivQrc) }

    /**
     * Holds the last content given to showQrCode, even when drawing its QR image failed.
     */
    private var shareContent: String = ""

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observes with the popup as lifecycle owner, so the observer follows the popup's
        // lifecycle rather than the activity's.
        commonRequestModel.eventLiveData.observe(this, ObserverWrapper(ShareUrlLambda(this, 13), 0.toShort()))
    }

    override fun getImplLayoutId(): Int = R.layout.popup_series_share

    override fun onCreate() {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(SeriesShareClickListener(this, 0))
        findViewById<LinearLayout>(R.id.llDownload).setOnClickListener(SeriesShareClickListener(this, 2))
        findViewById<LinearLayout>(R.id.llShare).setOnClickListener(SeriesShareClickListener(this, 1))
        findViewById<TextView>(R.id.tvTitle).text = seriesEpisodeList.seriesVo?.title
        // Only the exact string "completed" picks the full-set text; any other status, or a null
        // seriesVo, falls to the updated-episode text. Both formats take the episode count.
        findViewById<TextView>(R.id.tvContent).text = if ("completed" == seriesEpisodeList.seriesVo?.serializationStatus) {
            context.getString(R.string.text_already_full_set).format(seriesEpisodeList.seriesVo?.episodeCount)
        } else {
            context.getString(R.string.text_already_updated_episode).format(seriesEpisodeList.seriesVo?.episodeCount)
        }
        ImageLoader.loadCover(activity, ivCover, seriesEpisodeList.seriesVo?.coverUrl, 20)
        commonRequestModel.saveConfig("share_page")
    }

    fun showQrCode(content: String) {
        // The link is stored before drawing. A blank content, a non-positive size or a thrown
        // encoder error leaves no bitmap and ends in the failure toast, but shareContent still
        // changes.
        this.shareContent = content
        val resId = R.dimen.widgetHeight_150
        // The QR edge length in pixels comes from the widgetHeight_150 dimension.
        val dimension = resources.getDimensionPixelSize(resId)
        val bitmap = if (content.isBlank() || dimension <= 0) null else try {
            QrCodeUtils.createQrBitmap(dimension, content)
        } catch (e: Exception) {
            null
        }
        if (bitmap != null) {
            ivQrc.setImageBitmap(bitmap)
        } else {
            AppUtils.showToast(context.getString(R.string.qrcode_failed))
        }
    }

    fun trackShare(channel: String) {
        // A blank top-level seriesId falls back to the one in seriesVo, and that falls back to an
        // empty string.
        val seriesId = seriesEpisodeList.seriesId.ifBlank {
            seriesEpisodeList.seriesVo?.seriesId.orEmpty()
        }
        val seriesName = seriesEpisodeList.seriesVo?.title.orEmpty()
        // A blank episodeId is sent as null rather than as an empty string.
        val episodeId = seriesEpisodeList.episodeId.ifBlank { null }
        SensorsTracker.trackContent(
            "ContentShare", SeriesTrackProps(seriesId, seriesName, channel, episodeId)
        )
    }

    companion object {
        @JvmStatic
        fun onShareButtonClick(popup: SeriesSharePopup, view: View) {
            // Copies the share link, or tells the user that there is none yet
            val link = popup.shareContent
            if (link.isBlank()) {
                AppUtils.showToast(popup.context.getString(R.string.text_share_link_empty))
            } else {
                ScreenUtils.copyText(popup.context, link)
                AppUtils.showToast(popup.context.getString(R.string.text_copy_success))
                popup.trackShare("link")
                ContentViewModel.sendWithRequestId(popup.seriesRequestModel)
            }
            // Reports the click to Sensors auto-tracking in both branches.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @JvmStatic
        fun getViewModel(popup: SeriesSharePopup): ContentViewModel = popup.seriesRequestModel
    }
}
