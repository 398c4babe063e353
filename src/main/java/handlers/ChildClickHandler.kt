/*
 * Opens the screen for a section when the "more" view on its heading is tapped. The tapped row is
 * read from the adapter's own data. Only a heading row tapped on the matching view id starts a
 * screen.
 */
package handlers

import android.content.Intent
import android.view.View
import app.series.ui.HeadingItem
import app.series.ui.SeriesGridAdapter2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity

/**
 * "More" on a home section's heading (kind 23, the heading's view 2131297734): a rankings section
 * opens the ranking screen with type "manju", any other the more-list of the section's column.
 */
class ChildClickHandler(private val adapter: SeriesGridAdapter2, private val kind: Int) : OnItemChildClickListener {
    override fun onItemChildClick(source: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id != 2131297734) return
        // A position outside the data, or a row that is not a heading, is ignored rather than
        // thrown.
        val heading = adapter.data.getOrNull(position) as? HeadingItem ?: return
        val section = heading.section
        val context = view.context
        val intent = if (section.layout == "rankings") {
            Intent(context, HomePhbActivity::class.java).putExtra("type", "manju")
        } else {
            // orderByColumn is read from the section's parameter JSON and trimmed, so
            // {"orderByColumn":" hot "} gives "hot". A null or malformed parameter, or one without
            // the key, gives an empty string.
            Intent(context, DramaMoreActivity::class.java)
                .putExtra("title", section.columnName)
                .putExtra("columnId", section.columnId)
                .putExtra("url", section.url).putExtra("orderByColumn",
                    runCatching { org.json.JSONObject(section.parameter ?: "").optString("orderByColumn").trim() }.getOrDefault(""))
        }
        context.startActivity(intent)
    }
}
