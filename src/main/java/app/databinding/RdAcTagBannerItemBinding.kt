package app.databinding

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

/**
 * The filter screen's header (layout rd_ac_tag_banner_item): one vertical LinearLayout that is both
 * the root and the container the filter groups are added to.
 */
class RdAcTagBannerItemBinding(
    private val rootView: LinearLayout,
    val primary: LinearLayout,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView
}
