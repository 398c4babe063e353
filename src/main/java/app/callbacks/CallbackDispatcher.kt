package app.callbacks

import app.callbacks2.ServiceEvent
import app.ui.callback.SettingsLanguageOption
import com.talvatro.tianju.ui.activity.LanguageSettingsActivity
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.ui.activity.ContactUsActivity
import com.talvatro.tianju.ui.activity.SeriesDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity

/**
 * Result callback of a screen, chosen by kind. Kind 15: a server config value for the contact
 * screen, shown in the row of its key (service_email, service_qq); other keys are ignored.
 * Kind 26: a loaded series, whose episodes fill the series details list. Kind 27: the same for
 * the episode management list, which stops refreshing and shows the episodes of its filter.
 * Kind 21: the language picked on the language screen, whose labels then show in it.
 */
class CallbackDispatcher(private val target: Any, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            15 -> {
                val event = value as ServiceEvent
                val binding = (target as ContactUsActivity).binding
                when (event.name) {
                    "service_email" -> binding.rowEmail.subtitleView.text = event.value
                    "service_qq" -> binding.rowQq.subtitleView.text = event.value
                }
            }
            21 -> {
                val option = value as SettingsLanguageOption
                val activity = target as LanguageSettingsActivity
                activity.languageCode = option.languageCode
                activity.updateLanguageLabels()
            }
            26 -> {
                val details = value as SeriesDetails? ?: return
                (target as SeriesDetailsActivity).adapter.setList(details.episodes)
            }
            27 -> {
                val activity = target as SeriesEpisodeManageActivity
                activity.binding.refreshLayout.isRefreshing = false
                val details = value as SeriesDetails? ?: return
                activity.episodeList = details.episodes
                activity.applyFilter()
            }
        }
    }
}
