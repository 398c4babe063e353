package app.download

import app.cover.AppUtils
import app.cover.LoginManager
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.db.EpisodeDownloadDao

/** What the download screens read downloads through: the signed-in user and the download table. */
object ServiceLocator {
    /** The signed-in user's id, or "" when signed out (downloads are kept per user). */
    fun currentUserId(): String = if (LoginManager.isLoggedIn()) AppUtils.getStringPref("useId") else ""

    fun episodeDownloadDao(): EpisodeDownloadDao = ProjectApplication.database.episodeDownloadDao()
}
