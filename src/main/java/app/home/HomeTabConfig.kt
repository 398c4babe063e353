package app.home

import com.talvatro.tianju.R

/**
 * Titles of the drama tab's pages, in MultiTabPagerAdapter's type 2 order: binge list, watch
 * history, series, play records, following. Audio dramas ("broadcast_drama") are listened to, so
 * their history and records pages say so; every other content type, "manju" included, is watched.
 */
object HomeTabConfig {

    fun getTabTitle(contentType: String, position: Int): Int {
        val listened = contentType == "broadcast_drama"
        return when (position) {
            0 -> R.string.drama_tab_binge
            1 -> if (listened) R.string.drama_tab_listen_history else R.string.drama_tab_watch_history
            2 -> R.string.drama_tab_series
            3 -> if (listened) R.string.drama_tab_listen_records else R.string.drama_tab_watch_records
            else -> R.string.drama_tab_following
        }
    }
}
