package app.episode

import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar

/**
 * Hears the user drag an episode's progress bar: the start of a drag, each progress change and the
 * release.
 */
interface ProgressBarListener {
    fun onStartTracking(seekBar: ExpandableVideoProgressBar?)
    fun onProgressChanged(seekBar: ExpandableVideoProgressBar?, progress: Int)
    fun onSeekBarStop(seekBar: ExpandableVideoProgressBar?)
}
