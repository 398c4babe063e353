package viewsupport

import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar

/** Listener of an ExpandableVideoProgressBar: progress changes and the start and end of a drag. */
interface Observer {
    fun onProgressChanged(seekBar: ExpandableVideoProgressBar, progress: Int)

    fun onStartTrackingTouch(seekBar: ExpandableVideoProgressBar)

    fun onStopTrackingTouch(seekBar: ExpandableVideoProgressBar)

    /** True when a drag starts. */
    fun onDraggingChanged(flag: Boolean)
}
