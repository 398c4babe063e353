/*
 * Lists language options, showing each label from its string resource and a marker beside the
 * option whose code matches selectedValue.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.View
import app.ui.callback.SettingsLanguageOption
import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class SelectableTextAdapter(layoutResId: Int, data: MutableList<SettingsLanguageOption>?) : BaseQuickAdapter<SettingsLanguageOption, BaseViewHolder>(layoutResId, data) {
    /**
     * Changing this does not rebind rows by itself; callers must notify the adapter. While it is
     * null, no non-null languageCode matches.
     */
    var selectedValue: String? = null

    override fun convert(holder: BaseViewHolder, item: SettingsLanguageOption) {
        holder.setText(2131297705, context.getString(item.labelRes))
        holder.getView<View>(2131296861).visibility = if (item.languageCode == selectedValue) 0 else 8
    }
}
