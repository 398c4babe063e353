package popupaction

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.data.ActivityIntents
import com.talvatro.tianju.network.bean.PopupBean
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import java.util.Locale

/**
 * Opens the series a notice popup links to, when its linkUrl names one: an audio drama
 * ("broadcast_drama") on its details page, a short series ("manju") in the episode player from
 * the first episode. Returns whether a series was opened, so the caller can fall back to a list.
 */
object PopupClickHandler {

    fun handleClick(activity: AppCompatActivity, popup: PopupBean): Boolean {
        val seriesId = popup.linkUrl?.trim().orEmpty()
        if (seriesId.isEmpty()) return false
        return when (popup.linkTarget.trim().lowercase(Locale.ROOT)) {
            "broadcast_drama" -> {
                activity.startActivity(
                    Intent(activity, DramaDetailsActivity::class.java).putExtra("seriesId", seriesId)
                )
                true
            }
            "manju" -> {
                activity.startActivity(ActivityIntents.episodePlayer(activity, 0, seriesId))
                true
            }
            else -> false
        }
    }
}
