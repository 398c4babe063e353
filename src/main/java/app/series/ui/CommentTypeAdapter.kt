package app.series.ui

import adapter.AdapterHost

/**
 * Multi-type adapter: [LoginLocaleCallback] items use the add item type, all other items the category type.
 */
internal class CommentTypeAdapter(
    val onAddClick: () -> Unit,
    val onRemoveClick: (Any) -> Unit,
) : AdapterHost() {
    init {
        addItemProvider(ItemTypeAdapter(this, 1))
        addItemProvider(ItemTypeAdapter(this, 0))
    }

    override fun getItemType(data: List<Any>, position: Int): Int {
        // Only LoginLocaleCallback items get TYPE_ADD. Every other item, of any type, falls back
        // to TYPE_CATEGORY.
        return if (data[position] is ImageAddMarker) TYPE_ADD else TYPE_CATEGORY
    }

    private companion object {
        const val TYPE_CATEGORY = 1
        const val TYPE_ADD = 2
    }
}
