/*
 * Builds a new object for a numeric kind on each call, either a view model or a list item view;
 * any kind above 28 falls through to ActiveDownloadAdapter. Several kinds map to the same class,
 * yet each caller still gets its own instance. The return type is Any?, so every caller must cast
 * the result to the type it expects.
 */
package app.ui.callbacks

import com.talvatro.tianju.R
import app.viewmodel.DialogViewModel
import w4.ActiveDownloadAdapter
import w4.BannerView
import w4.CardView2
import w4.FooterView
import w4.GridItemView
import w4.HeaderView
import w4.ListItemView
import w4.SectionView
import w4.TabView

class ScreenFactory(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            6 -> DialogViewModel()
            7 -> ListItemView(R.layout.item_title_tag, null)
            9 -> DialogViewModel()
            10 -> HeaderView(58)
            11 -> DialogViewModel()
            // The apply blocks here and on kind 20 set one property before the object is returned,
            // so callers receive it already configured: an empty item map here, and selection 1 on
            // the tab view.
            12 -> SectionView(2131493074, null).apply { items = emptyMap() }
            13 -> GridItemView(0, 15)
            17 -> BannerView(R.layout.item_banner, null)
            22 -> CardView2(R.layout.item_user_video, null)
            26 -> FooterView()
            else -> ActiveDownloadAdapter()
        }
    }
}
