/*
 * Lists LocaleBean entries with their label and dial code. It marks the entry that matches the
 * current selection, comparing by language when matchByLanguage is true and by dial code
 * otherwise.
 */
package app.series.ui

import adapter.ItemAdapter
import android.view.View
import androidx.core.view.isVisible
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.LocaleBean

class LocaleSelectAdapter(
    val selectedDialCode: String,
    val selectedLanguage: String,
    val matchByLanguage: Boolean
) : ItemAdapter(2131493101, null) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val t = item as LocaleBean
        holder.setText(2131297705, t.label)

        // A code of "86" becomes "+86", "+1" stays as is, and null or empty gives "".
        val dial = t.countryCode?.takeIf { it.isNotEmpty() }?.let {
            if (it.startsWith("+")) it else "+$it"
        } ?: ""
        holder.setText(2131297643, dial)

        holder.getView<View>(2131296861).isVisible = if (matchByLanguage) {
            t.language.equals(selectedLanguage, ignoreCase = true)
        } else {
            // The normalized dial is compared exactly, so selectedDialCode must carry the "+" to
            // match.
            dial == selectedDialCode
        }
    }
}
