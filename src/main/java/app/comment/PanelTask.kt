/*
 * Runnable for a CommentSheetController that, when which is 0, calls refreshLayout and otherwise
 * derives halfHeight and expandedHeight from measured heights.
 */
package app.comment

import java.lang.Runnable

/** Deferred work posted for a [CommentSheetController]. */
class PanelTask(private val sheet: CommentSheetController, private val which: Int) : Runnable {
    override fun run() {
        when (which) {
            0 -> sheet.refreshLayout()
            else -> {
                val height = sheet.listView.height
                // Skipped until the list is measured; for a 1000px list halfHeight is 500, and
                // expandedHeight is the header height if positive, else 1000.
                if (height > 0) {
                    sheet.halfHeight = (height * 0.5f).toInt()
                    val headerHeight = sheet.headerView.height
                    sheet.expandedHeight = if (headerHeight > 0) headerHeight else height
                }
            }
        }
    }
}
