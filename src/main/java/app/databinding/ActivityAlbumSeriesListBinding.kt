package app.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Views of the album series list screen (layout activity_album_series_list): the top image, the
 * album cover, the series list, the toolbar, the series count and the title text. AlbumSeriesListActivity looks the views up and
 * builds it.
 */
class ActivityAlbumSeriesListBinding(
    private val rootView: ConstraintLayout,
    val ivTop: ImageView,
    val ivCover: ImageView,
    val recyclerView: RecyclerView,
    val toolbar: Toolbar,
    val tvCount: TextView,
    val tvTitle: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
