/*
 * Callback that turns a video list's gesture lock on or off. The toggle mode chooses how the click
 * suppression is lifted when the lock ends.
 */
package app.player

import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

class VideoListToggleLambda : (Boolean) -> Unit {
	val videoListView: AUIVideoFunctionListView
	val toggleMode: Int

	constructor(videoListView: AUIVideoFunctionListView, toggleMode: Int) {
		this.videoListView = videoListView
		this.toggleMode = toggleMode
	}

	// While active, vertical scrolling is locked and item clicks are suppressed
	override fun invoke(active: Boolean) {
		when (this.toggleMode) {
			0 -> {
				videoListView.verticalScrollEnabled = !active
				videoListView.setSuppressItemClick(active)
			}
			else -> {
				videoListView.verticalScrollEnabled = !active
				if (active) {
					videoListView.setSuppressItemClick(true)
				} else {
					// Any non-zero mode posts a SuppressClickRunnable to the view instead of
					// calling setSuppressItemClick(false) directly.
					videoListView.post(SuppressClickRunnable(videoListView, 2))
				}
			}
		}
	}
}
