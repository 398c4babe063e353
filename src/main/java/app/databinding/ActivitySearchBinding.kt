/*
 * Holds the search screen's views and, through its activity property, routes their clicks to that
 * screen. inflate creates the view tree and passes it to bind, which resolves every id into the
 * constructor and throws on a missing one. Setting activity installs one listener per clickable
 * view, each calling the matching handler on that screen. Setting it to null removes those
 * listeners, so the screen can detach before it goes away.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SearchActivity

/**
 * Views of the search screen (layout activity_search): the toolbar with the keyword field, the
 * home panel (history, guess and hot lists), the results panel with its tabs and lists, and the
 * suggestion list. Setting activity wires the clicks to the activity's handlers.
 */
class ActivitySearchBinding(
    private val rootView: LinearLayout,
    val toolbar: Toolbar,
    val etSearch: EditText,
    val ivClearKeyword: ImageView,
    val tvSearchAction: TextView,
    val btnHeaderAction: TextView,
    val layoutSearchHome: NestedScrollView,
    val layoutHistory: LinearLayout,
    val ivHistoryEdit: ImageView,
    val layoutHistoryEditActions: LinearLayout,
    val tvHistoryDeleteAll: TextView,
    val tvHistoryDone: TextView,
    val rvHistory: RecyclerView,
    val ivRefreshGuess: ImageView,
    val rvGuess: RecyclerView,
    val rvHot: RecyclerView,
    val layoutSearchResults: LinearLayout,
    val tvTabManju: TextView,
    val tvTabBroadcast: TextView,
    val tvTabContentLabel: TextView,
    val tvTabUser: TextView,
    val rvSearchResults: RecyclerView,
    val rvSearchUsers: RecyclerView,
    val rvSearchSuggestions: RecyclerView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    /** The screen the layout's click handlers call; null detaches them. */
    var activity: SearchActivity? = null
        set(value) {
            // Stored first, although the listeners below capture value itself rather than reading
            // this field at click time.
            field = value
            // Builds a listener only for a non-null screen; for null it clears the view's
            // listener, so a reset replaces each handler that referred to the old screen.
            fun click(view: View, handler: (SearchActivity, View) -> Unit) =
                view.setOnClickListener(if (value == null) null else View.OnClickListener { handler(value, it) })
            // Only these nine views are wired here; the keyword field, the header action, the
            // content label and the lists get no listener from this setter.
            click(tvSearchAction) { a, v -> a.onSearchActionClick(v) }
            click(ivClearKeyword) { a, v -> a.onClearKeywordClick(v) }
            click(ivHistoryEdit) { a, v -> a.onHistoryEditEntryClick(v) }
            click(tvHistoryDeleteAll) { a, v -> a.onHistoryDeleteAllClick(v) }
            click(tvHistoryDone) { a, v -> a.onHistoryDoneClick(v) }
            click(ivRefreshGuess) { a, v -> a.onRefreshGuessClick(v) }
            // Each of the three result tabs calls its own handler on the screen.
            click(tvTabManju) { a, v -> a.onSearchTabManjuClick(v) }
            click(tvTabBroadcast) { a, v -> a.onSearchTabBroadcastClick(v) }
            click(tvTabUser) { a, v -> a.onSearchTabUserClick(v) }
        }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivitySearchBinding {
            // Inflated unattached so that a non-null parent still gives layout params; the view is
            // added by hand only when asked and a parent exists.
            val view = inflater.inflate(R.layout.activity_search, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivitySearchBinding {
            // Throws with the id's resource name instead of returning null, so every constructor
            // argument is a real view.
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Order must follow the constructor: many arguments share a type, such as the
            // TextViews and RecyclerViews, so a swap would still compile and bind the wrong view.
            return ActivitySearchBinding(
                view as LinearLayout,
                find(R.id.toolbar),
                find(R.id.et_search),
                find(R.id.iv_clear_keyword),
                find(R.id.tv_search_action),
                find(R.id.btn_header_action),
                find(R.id.layout_search_home),
                find(R.id.layout_history),
                find(R.id.iv_history_edit),
                find(R.id.layout_history_edit_actions),
                find(R.id.tv_history_delete_all),
                find(R.id.tv_history_done),
                find(R.id.rv_history),
                find(R.id.iv_refresh_guess),
                find(R.id.rv_guess),
                find(R.id.rv_hot),
                find(R.id.layout_search_results),
                find(R.id.tv_tab_manju),
                find(R.id.tv_tab_broadcast),
                find(R.id.tv_tab_content_label),
                find(R.id.tv_tab_user),
                find(R.id.rv_search_results),
                find(R.id.rv_search_users),
                find(R.id.rv_search_suggestions),
            )
        }
    }
}
