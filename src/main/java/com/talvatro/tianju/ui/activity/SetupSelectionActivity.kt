/*
 * The picker the first-run setup opens for its country and language rows: a title, a search box and
 * the list of options, filtered by what is typed. Tapping an option returns it to the setup screen:
 * a country under "setup_selected_value", a language name under "setup_selected".
 */
package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

/** What the picker lists. */
enum class SelectionType {
    COUNTRY,
    LANGUAGE
}

class SetupSelectionActivity : BaseActivity() {

    /** The views of activity_setup_selection; the search box is reached as searchInput or editText. */
    class Binding(
        val root: View,
        val backButton: ImageView,
        val titleText: TextView,
        val searchInput: EditText,
        val optionList: RecyclerView
    ) {
        val editText: EditText
            get() = searchInput
    }

    lateinit var binding: Binding
    var selectionType = SelectionType.COUNTRY
    var currentValue = ""
    var options: List<String> = emptyList()

    /** The option the user tapped; applySelection returns it. */
    var selectedOption = ""
    private val adapter = OptionAdapter()

    override fun createContentView(): View {
        val view = layoutInflater.inflate(R.layout.activity_setup_selection, null, false)
        binding = Binding(
            view,
            view.findViewById(R.id.setup_selection_back),
            view.findViewById(R.id.setup_selection_title),
            view.findViewById(R.id.setup_selection_search),
            view.findViewById(R.id.setup_selection_list)
        )
        return view
    }

    override fun initViews() {
        selectionType = runCatching {
            SelectionType.valueOf(intent.getStringExtra(EXTRA_TYPE).orEmpty())
        }.getOrDefault(SelectionType.COUNTRY)
        currentValue = intent.getStringExtra(EXTRA_CURRENT).orEmpty()
        options = if (selectionType == SelectionType.LANGUAGE) {
            LANGUAGE_NAMES
        } else {
            intent.getStringArrayListExtra(EXTRA_OPTIONS).orEmpty()
        }
        binding.titleText.setText(
            if (selectionType == SelectionType.LANGUAGE) R.string.setup_selection_language_title
            else R.string.setup_selection_country_title
        )
        binding.searchInput.setHint(R.string.setup_selection_search_hint)
        binding.backButton.setOnClickListener { finish() }
        binding.optionList.layoutManager = LinearLayoutManager(this)
        binding.optionList.adapter = adapter
        binding.searchInput.doAfterTextChanged { filterOptions(it?.toString().orEmpty()) }
        filterOptions("")
    }

    override fun initData() {
    }

    /** Shows the options whose text contains [query], ignoring case; a blank query shows all. */
    fun filterOptions(query: String) {
        val trimmed = query.trim()
        adapter.submit(
            if (trimmed.isEmpty()) options else options.filter { it.contains(trimmed, ignoreCase = true) }
        )
    }

    /** The search action of the keyboard: filters by [query]. */
    fun searchOptions(query: String) {
        filterOptions(query)
    }

    /** Filters by the text of the search box as it changes. */
    fun applyFilter(query: String) {
        filterOptions(query)
    }

    /**
     * Returns the chosen option to the setup screen and closes. The tapped option wins; with none
     * tapped, a [query] equal to one option (ignoring case) is taken; otherwise nothing is returned.
     */
    fun applySelection(query: String) {
        val choice = selectedOption.ifBlank {
            options.firstOrNull { it.equals(query.trim(), ignoreCase = true) }.orEmpty()
        }
        if (choice.isBlank()) return
        hideSoftInput()
        val key = if (selectionType == SelectionType.LANGUAGE) "setup_selected" else "setup_selected_value"
        setResult(Activity.RESULT_OK, Intent().putExtra(key, choice))
        finish()
    }

    fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(binding.searchInput.windowToken, 0)
        binding.searchInput.clearFocus()
    }

    private inner class OptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<String> = emptyList()

        fun submit(list: List<String>) {
            items = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val option = items[position]
            val text = holder.itemView as TextView
            text.text = option
            text.isSelected = option == currentValue
            text.setOnClickListener {
                selectedOption = option
                applySelection(binding.searchInput.text?.toString().orEmpty())
            }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        private const val EXTRA_TYPE = "setup_selection_type"
        private const val EXTRA_CURRENT = "setup_selection_current"
        private const val EXTRA_OPTIONS = "setup_selection_options"

        /** The language names the setup screen maps back to locales. */
        private val LANGUAGE_NAMES = listOf(
            "English", "한국어", "日本語", "繁體中文", "Español", "Português", "Français", "ไทย",
            "Tiếng Việt", "Bahasa Indonesia"
        )

        /** The picker for [type], marking [current] and listing [options] (as text) for a country. */
        fun createIntent(context: Context, type: SelectionType, current: String, options: List<*>): Intent =
            Intent(context, SetupSelectionActivity::class.java)
                .putExtra(EXTRA_TYPE, type.name)
                .putExtra(EXTRA_CURRENT, current)
                .putStringArrayListExtra(EXTRA_OPTIONS, ArrayList(options.map { it.toString() }))
    }
}
