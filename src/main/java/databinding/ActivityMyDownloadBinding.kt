package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the downloads screen (layout activity_my_download): toolbar and edit button, the
 * downloading and completed tabs with their indicators, the content-type filters shown on the
 * completed tab, the two lists, the empty state and the selection bar of the edit mode.
 * The click handlers read some of them under second names, kept below.
 */
class ActivityMyDownloadBinding(
    private val rootView: ConstraintLayout,
    val toolbar: Toolbar,
    val tvEdit: TextView,
    val tabActive: TextView,
    val activeIndicator: View,
    val tabCompleted: TextView,
    val completedIndicator: View,
    val layoutContentTypeTabs: LinearLayout,
    val filterManju: TextView,
    val filterOther: TextView,
    val rvActive: RecyclerView,
    val rvCompleted: RecyclerView,
    val emptyState: EmptyState,
    val selectionBar: SelectionBar,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    val tabManju: TextView get() = filterManju
    val tabBroadcastDrama: TextView get() = filterOther
    val layoutBottomActions: SelectionBar get() = selectionBar

    /** The empty state shown when a list has nothing. */
    class EmptyState(private val rootView: LinearLayout) : ViewBinding {
        override fun getRoot(): LinearLayout = rootView
    }

    /** The edit mode's bar: select all and the count of selected items (which deletes them). */
    class SelectionBar(
        private val rootView: LinearLayout,
        val selectAll: TextView,
        val selectionCount: TextView,
    ) : ViewBinding {
        override fun getRoot(): LinearLayout = rootView
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityMyDownloadBinding {
            val view = inflater.inflate(R.layout.activity_my_download, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivityMyDownloadBinding {
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ActivityMyDownloadBinding(
                view as ConstraintLayout,
                find(R.id.toolbar),
                find(R.id.tv_edit),
                find(R.id.tab_active),
                find(R.id.active_indicator),
                find(R.id.tab_completed),
                find(R.id.completed_indicator),
                find(R.id.layout_content_type_tabs),
                find(R.id.filter_manju),
                find(R.id.filter_other),
                find(R.id.rv_active),
                find(R.id.rv_completed),
                EmptyState(find(R.id.empty_state)),
                SelectionBar(find(R.id.selection_bar), find(R.id.select_all), find(R.id.selection_count)),
            )
        }
    }
}
