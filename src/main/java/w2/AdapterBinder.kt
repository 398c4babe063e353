package w2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.cover.ImageLoader
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CdKeyQueryBean

/**
 * Fills the series row of the redeem popups from a redeem-code query: the series cover and title.
 */
object AdapterBinder {

    /** Cover corner radius of the row, in dp. */
    private const val COVER_RADIUS = 8

    @JvmStatic
    fun bind(activity: AppCompatActivity, itemView: View, seriesInfo: CdKeyQueryBean) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = seriesInfo.title.orEmpty()
        ImageLoader.loadCover(
            activity,
            itemView.findViewById<ImageView>(R.id.ivCover),
            seriesInfo.seriesId,
            seriesInfo.coverUrl,
            seriesInfo.type,
            COVER_RADIUS,
            0,
        )
    }
}
