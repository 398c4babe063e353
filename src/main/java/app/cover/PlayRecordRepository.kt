package app.cover

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.api.ApiClient
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.db.EpisodeWatchRecordEntity
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.param.PlayRecordParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * The play record of the episode being watched, and the user's play records kept in the
 * episode_watch_record table. The player points it at an episode (currentSeriesId,
 * currentEpisodeId and the series fields), starts tracking, and feeds it the position in seconds;
 * while tracking, tickRunnable reads the position once a second. saveRecord writes the row in the
 * background, commitPlaySession ends the session, writes the row and uploads it to the server.
 */
object PlayRecordRepository {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val handler = Handler(Looper.getMainLooper())

    var currentSeriesId: String? = null
    var currentEpisodeId: String? = null
    var isTracking = false

    /** The last position in whole seconds given to updateProgress for the current episode. */
    var lastSavedSeconds = 0

    /** Time played in this session, in milliseconds. */
    var watchedDurationMs = 0L
    var userId = ""
    var seriesName = ""
    var coverUrl = ""
    var episodeNumber = 0
    var contentType = ""

    /** Reads the current player position in milliseconds; null when no player reports one. */
    var positionProvider: (() -> Long)? = null

    /** Elapsed realtime at which the play clock was last read, 0 when it is not running. */
    private var clockStart = 0L

    /**
     * Once a second while tracking: adds the played time, takes the player's position and stores
     * the record. A zero position is taken only while nothing has been saved, as in the player.
     */
    val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!isTracking) return
            val seriesId = currentSeriesId
            val episodeId = currentEpisodeId
            val provider = positionProvider
            if (seriesId != null && episodeId != null && provider != null) {
                val seconds = (provider() / 1000L).toInt()
                if (seconds != 0 || lastSavedSeconds <= 0) {
                    updateProgress(seconds, seriesId, episodeId)
                }
            }
            saveRecord()
            handler.postDelayed(this, 1000L)
        }
    }

    /** Starts the play clock of the session from now. */
    fun resetPlayClock() {
        clockStart = SystemClock.elapsedRealtime()
    }

    /** Adds the time since the clock was last read to watchedDurationMs. */
    private fun readPlayClock() {
        if (clockStart <= 0L) return
        val now = SystemClock.elapsedRealtime()
        if (isTracking) {
            watchedDurationMs += (now - clockStart).coerceAtLeast(0L)
            clockStart = now
        } else {
            clockStart = 0L
        }
    }

    /**
     * Takes the position in seconds, but only for the episode the repository is pointed at; the
     * positions of other episodes are ignored.
     */
    fun updateProgress(seconds: Int, seriesId: String?, episodeId: String?) {
        if (seriesId == null || episodeId == null) return
        if (seriesId != currentSeriesId || episodeId != currentEpisodeId) return
        lastSavedSeconds = seconds.coerceAtLeast(0)
    }

    /**
     * The record of the current episode as it stands now, or null when there is no episode or no
     * user. Reads the play clock first.
     */
    fun flushSync(): EpisodeWatchRecordEntity? {
        readPlayClock()
        val seriesId = currentSeriesId
        val episodeId = currentEpisodeId
        if (seriesId.isNullOrEmpty() || episodeId.isNullOrEmpty() || userId.isBlank()) return null
        return EpisodeWatchRecordEntity(
            userId = userId,
            seriesId = seriesId,
            episodeId = episodeId,
            watchDurationSec = lastSavedSeconds.toLong(),
            updatedAt = System.currentTimeMillis(),
            seriesTitle = seriesName,
            coverUrl = coverUrl,
            episodeNumber = episodeNumber,
            contentType = contentType
        )
    }

    /** Writes the current record in the background while a session is tracked. */
    fun saveRecord() {
        if (!isTracking) return
        val record = flushSync() ?: return
        scope.launch { writeRecord(record) }
    }

    /** Writes the record to the table and then uploads it; a failed upload keeps the row. */
    suspend fun flushDurable(record: EpisodeWatchRecordEntity) {
        writeRecord(record)
        upload(record, (watchedDurationMs / 1000L).toInt())
    }

    /**
     * Ends the tracked session: the tick stops, and the record is written and uploaded in the
     * background. Does nothing when no session is tracked, so repeated calls commit once.
     */
    fun commitPlaySession() {
        if (!isTracking) return
        val record = flushSync()
        val watchedSeconds = (watchedDurationMs / 1000L).toInt()
        watchedDurationMs = 0L
        isTracking = false
        clockStart = 0L
        handler.removeCallbacks(tickRunnable)
        if (record != null) {
            scope.launch {
                writeRecord(record)
                upload(record, watchedSeconds)
            }
        }
    }

    private suspend fun writeRecord(record: EpisodeWatchRecordEntity) = withContext(Dispatchers.IO) {
        ProjectApplication.database.episodeWatchRecordDao().save(record)
    }

    private suspend fun upload(record: EpisodeWatchRecordEntity, watchedSeconds: Int): Boolean {
        return try {
            val response = ApiClient.getApi().addPlayRecord(
                PlayRecordParam(
                    episodeId = record.episodeId,
                    duration = watchedSeconds,
                    progress = record.watchDurationSec.toInt(),
                    seriesId = record.seriesId
                )
            )
            response.code == 200
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
    }

    /** The signed-in user's stored record of the series, or null. */
    suspend fun lastWatched(seriesId: String): EpisodeWatchRecordEntity? {
        val user = sessionUserId()
        if (user.isBlank() || seriesId.isEmpty()) return null
        return withContext(Dispatchers.IO) { ProjectApplication.database.episodeWatchRecordDao().find(user, seriesId) }
    }

    /** The user whose records are read and written: the stored user id while logged in. */
    private fun sessionUserId(): String =
        if (LoginManager.isLoggedIn()) AppUtils.getStringPref("useId") else ""

    /**
     * Keeps the server's play records in the table (a row is replaced only by a record at least
     * as new) and returns the rows unchanged.
     */
    suspend fun cacheRecords(rows: List<PlayRecordsBean>?): List<PlayRecordsBean> {
        val list = rows.orEmpty()
        val user = sessionUserId()
        if (user.isBlank() || list.isEmpty()) return list
        withContext(Dispatchers.IO) {
            val dao = ProjectApplication.database.episodeWatchRecordDao()
            for (row in list) {
                val episodeId = row.lastEpisodeId
                if (row.seriesId.isEmpty() || episodeId.isNullOrEmpty()) continue
                val updatedAt = parseTime(row.lastPlayTime)
                val stored = dao.find(user, row.seriesId)
                if (stored != null && stored.updatedAt > updatedAt) continue
                dao.save(
                    EpisodeWatchRecordEntity(
                        userId = user,
                        seriesId = row.seriesId,
                        episodeId = episodeId,
                        watchDurationSec = row.progress.toLong(),
                        updatedAt = updatedAt,
                        seriesTitle = row.title.orEmpty(),
                        coverUrl = row.coverUrl.orEmpty(),
                        episodeNumber = row.lastEpisodeNumber,
                        contentType = row.type.orEmpty()
                    )
                )
            }
        }
        return list
    }

    suspend fun mapRows(rows: List<PlayRecordsBean>?): List<PlayRecordsBean> = cacheRecords(rows)

    suspend fun fetch(list: MutableList<PlayRecordsBean>): List<PlayRecordsBean> = cacheRecords(list)

    /** "yyyy-MM-dd HH:mm:ss" or ISO time in milliseconds; 0 when blank or unreadable. */
    private fun parseTime(text: String?): Long {
        if (text.isNullOrBlank()) return 0L
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text)?.time ?: 0L
        } catch (e: ParseException) {
            AppUtils.parseIsoTime(text) ?: 0L
        }
    }

    /**
     * Deletes the user's play records of these series on the server and in the table. Returns
     * whether the server accepted the deletion.
     */
    suspend fun deleteRecords(seriesIds: List<String>): Boolean {
        val ids = seriesIds.filter { it.isNotEmpty() }
        if (ids.isEmpty()) return false
        val user = sessionUserId()
        if (user.isNotBlank()) {
            withContext(Dispatchers.IO) {
                ProjectApplication.database.episodeWatchRecordDao().deleteBySeries(user, ids)
            }
        }
        return try {
            ApiClient.getApi().deletePlayRecords(ids).code == 200
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            false
        }
    }

    /** Uploads the user's stored records whose last episode is one of these episodes. */
    suspend fun syncLocalRecords(localEpisodeIds: ArrayList<String>) {
        val user = sessionUserId()
        if (user.isBlank() || localEpisodeIds.isEmpty()) return
        val records = withContext(Dispatchers.IO) {
            ProjectApplication.database.episodeWatchRecordDao().findByEpisodes(user, localEpisodeIds)
        }
        for (record in records) {
            upload(record, 0)
        }
    }

    /**
     * Uploads a list of play records: each item is a PlayRecordParam or a stored
     * EpisodeWatchRecordEntity; other items are skipped. Returns how many the server accepted.
     */
    suspend fun submitBatch(items: ArrayList<*>): Int {
        var accepted = 0
        for (item in items) {
            val ok = when (item) {
                is EpisodeWatchRecordEntity -> upload(item, 0)
                is PlayRecordParam -> try {
                    ApiClient.getApi().addPlayRecord(item).code == 200
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    false
                }
                else -> false
            }
            if (ok) accepted++
        }
        return accepted
    }

    /**
     * Stores the user's record of the series at the episode on screen (the page currentPage of
     * episodes, or else the episode with episodeId), keeping the saved position when the episode
     * is the stored one. From the episode player the repository is pointed at that episode too.
     * Returns the stored record, or null when there is no user or episode.
     */
    suspend fun recordPlayState(
        seriesId: String,
        episodes: List<SeriesEpisodeList>,
        isEpisodePlayerActivity: Boolean,
        episodeId: String?,
        uid: String?,
        currentPage: Int
    ): EpisodeWatchRecordEntity? {
        val user = uid.orEmpty()
        if (user.isBlank() || seriesId.isEmpty()) return null
        val episode = episodes.getOrNull(currentPage)
            ?: episodes.firstOrNull { it.episodeId == episodeId }
            ?: return null
        val record = withContext(Dispatchers.IO) {
            val dao = ProjectApplication.database.episodeWatchRecordDao()
            val stored = dao.find(user, seriesId)
            val seriesVo = episode.seriesVo
            val record = EpisodeWatchRecordEntity(
                userId = user,
                seriesId = seriesId,
                episodeId = episode.episodeId,
                watchDurationSec = if (stored?.episodeId == episode.episodeId) stored.watchDurationSec else 0L,
                updatedAt = System.currentTimeMillis(),
                seriesTitle = seriesVo?.title ?: stored?.seriesTitle.orEmpty(),
                coverUrl = seriesVo?.coverUrl ?: stored?.coverUrl.orEmpty(),
                episodeNumber = episode.episodeNumber,
                contentType = stored?.contentType.orEmpty()
            )
            dao.save(record)
            record
        }
        if (isEpisodePlayerActivity) {
            withContext(Dispatchers.Main) {
                if (currentSeriesId != seriesId || currentEpisodeId != episode.episodeId) {
                    commitPlaySession()
                    currentSeriesId = seriesId
                    currentEpisodeId = episode.episodeId
                    lastSavedSeconds = record.watchDurationSec.toInt()
                    watchedDurationMs = 0L
                }
                seriesName = record.seriesTitle
                coverUrl = record.coverUrl
                episodeNumber = record.episodeNumber
            }
        }
        return record
    }
}
