/*
 * Bottom menu for the player with six tappable rows, a collect icon and labels for the current
 * speed and quality. On creation it asks its own ContentViewModel for the series detail. It then
 * wires each row and observes two LiveData streams: one sets the collect icon and the other closes
 * the menu. Five rows dismiss the popup and hand a fixed index to itemClick. The collect row
 * instead sends a request through the view model and leaves the menu open. The speed and quality
 * labels are filled once, from PlaybackSettings and from the quality passed to the constructor.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks2.ContentViewModel
import app.cover.AppUtils
import app.cover.PlaybackSettings
import com.talvatro.tianju.R
import app.model.PlaybackSpeed
import com.talvatro.tianju.ui.helper.VideoTrackUtils

class VideoMoreDialog(val mContext: Context, val seriesId: String, private val quality: Int) :
    NavigationBarBottomPopupView(mContext) {
    private val llImageQuality by lazy { findViewById<ConstraintLayout>(R.id.llImageQuality) }

    private val llSpeed by lazy { findViewById<ConstraintLayout>(R.id.llSpeed) }
    private val llDown by lazy { findViewById<ConstraintLayout>(R.id.llDown) }
    private val llCollect by lazy { findViewById<ConstraintLayout>(R.id.llCollect) }
    private val llClear by lazy { findViewById<ConstraintLayout>(R.id.llClear) }
    private val llQuestion by lazy { findViewById<ConstraintLayout>(R.id.llQuestion) }
    /**
     * Built directly rather than through a ViewModelProvider; the same instance loads the series
     * and sends the collect request, so the observers below see results of both.
     */
    private val seriesRequestModel by lazy { ContentViewModel() }
    private val ivCollect by lazy { findViewById<ImageView>(R.id.ivCollect) }
    private val tvQuality by lazy { findViewById<TextView>(R.id.tvQuality) }
    private val tvSpeed by lazy { findViewById<TextView>(R.id.tvSpeed) }


    override fun getImplLayoutId(): Int {
        return R.layout.popup_video_more
    }



    /**
     * Receives 0, 1, 2, 4 or 5 from the rows; being lateinit, a tap before the caller assigns it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var itemClick: (Int) -> Unit


    override fun onCreate() {
        // Requested before the observers are attached; LiveData hands the latest value to an
        // observer once it becomes active, so an early result still reaches the icon.
        seriesRequestModel.loadSeriesDetail(seriesId)
        // A picked row closes the menu before its own sheet or dialog opens.
        llImageQuality.setOnClickListener {
            dismiss()
            itemClick(
                0
            )
        }
        llSpeed.setOnClickListener { dismiss(); itemClick(1) }
        llDown.setOnClickListener { dismiss(); itemClick(2) }
        // Collect neither dismisses nor calls itemClick, so index 3 is never sent.
        llCollect.setOnClickListener { seriesRequestModel.collectSeries(seriesId) }
        llClear.setOnClickListener { dismiss(); itemClick(4) }
        llQuestion.setOnClickListener { dismiss(); itemClick(5) }

        // The series' collect state (loaded, then toggled) picks the collected or the plain icon.
        seriesRequestModel.rankLiveData.observe(this) {
            ivCollect.setImageResource(
                if (it == true) R.drawable.ic_topic_collect else R.drawable.collect
            )
        }

        // Any value posted here closes the popup, whatever it holds.
        seriesRequestModel.noticeLiveData.observe(this) {

            dismiss()

        }

        // Show the label of the currently selected playback speed
        val speed: PlaybackSpeed? = AppUtils.getPlaybackSpeeds().find {
            // Exact float comparison, so a scaleX of 1.25f matches only an entry whose speed is
            // exactly 1.25f; with no match the label falls back to "1.0x".
            it.speed == PlaybackSettings.scaleX
        }
        tvSpeed.text = speed?.label ?: "1.0x"
        val trackQuality = mContext
        // The label comes from the constructor's quality, not from PlaybackSettings.
        tvQuality.text = VideoTrackUtils.getTrackLabel(trackQuality, quality)
    }


}
