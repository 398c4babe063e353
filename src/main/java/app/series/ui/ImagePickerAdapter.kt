/*
 * Lists picked images for a picker. Two item providers are registered at construction, and
 * getItemType gives the add marker type 2 and any other entry type 1.
 */
package app.series.ui

import adapter.AdapterHost
import com.chad.library.adapter.base.provider.BaseItemProvider

class ImagePickerAdapter(
    val onAddClick: () -> Unit,
    val onRemoveClick: (Any) -> Unit
) : AdapterHost() {

    init {
        addItemProvider(HomeRankingAdapter(this, 1) as BaseItemProvider<Any>)
        addItemProvider(HomeRankingAdapter(this, 0) as BaseItemProvider<Any>)
    }

    override fun getItemType(data: List<Any>, position: Int): Int {
        return if (data[position] is ImageAddMarker) 2 else 1
    }

    fun setImages(images: List<Any>) {
        val combined = ArrayList<Any>()
        combined.addAll(images)
        // Two images give three entries with the marker last. Three or more get no add slot.
        if (images.size < 3) {
            combined.add(ImageAddMarker)
        }
        setList(combined)
    }
}
