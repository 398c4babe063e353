/*
 * Stores exposure records in one SQLite table capped at 5 MiB and hands them out per identity in
 * batches. Both insertExposure and queryPendingRecords first call pruneOldRows, so rows older than
 * three days or beyond the newest 10,000 are gone before any read or write. A caller reads a batch
 * with queryPendingRecords and later passes the same PendingExposure objects to deleteRecords,
 * which removes them by id.
 */
package app.exposure

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteOpenHelper
import android.text.format.DateUtils.DAY_IN_MILLIS
import com.talvatro.tianju.network.param.SeriesExposureRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * id            主键自增 id，用于记录记录顺序
 * identity      身份标识
 * series_id     视频 id
 * scene_key     页面标识
 * display_time  记录时间的 utc 格式
 * created_at    记录时间,毫秒时间戳
 */
class ExposureDatabaseHelper(
    context: Context,
    databaseName: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, databaseName, factory, version) {

    /**
     * Runs on each open of the connection. The size cap set here is what makes insertOrThrow raise
     * SQLiteFullException once the file reaches 5,242,880 bytes.
     */
    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)
        db.setMaximumSize(MAX_DATABASE_SIZE_BYTES)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE exposures (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                identity TEXT NOT NULL,
                series_id INTEGER NOT NULL,
                scene_key TEXT NOT NULL,
                display_time TEXT NOT NULL,
                created_at INTEGER NOT NULL
            )
            """.trimIndent(),
        )
        // Serves both the identity filter and the id ordering used by queryPendingRecords.
        db.execSQL("CREATE INDEX exposure_identity ON exposures(identity, id)")
    }

    /**
     * A version change leaves the existing table and its rows as they are.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /**
     * Every public method locks on this helper, so other threads cannot interleave with pruning
     * and the read or insert that follows it.
     */
    @Synchronized
    fun queryPendingRecords(identity: String): List<PendingExposure> {
        val db = writableDatabase
        pruneOldRows(db)
        // Returns at most 100 rows for this identity, oldest id first, so batches come out in
        // insertion order and stay bounded.
        db.query(
            TABLE,
            arrayOf("id", "series_id", "scene_key", "display_time"),
            "identity = ?",
            arrayOf(identity),
            null,
            null,
            "id ASC",
            PENDING_QUERY_LIMIT.toString(),
        ).use { cursor ->
            return buildList {
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val seriesId = cursor.getLong(1)
                    val sceneKey = cursor.getString(2)
                    val displayTime = cursor.getString(3)
                    add(PendingExposure(id, SeriesExposureRecord(seriesId, sceneKey, displayTime)))
                }
            }
        }
    }

    @Synchronized
    fun deleteRecords(records: List<PendingExposure>) {
        // An empty list would build "id IN ()", which SQLite rejects, so no statement is sent.
        if (records.isEmpty()) return
        // Builds one placeholder per record; for example, three records give "?,?,?", and these
        // are bound to the records' pendingId values as strings.
        val ids = records.joinToString(",") { "?" }
        writableDatabase.delete(
            TABLE,
            "id IN ($ids)",
            records.map { it.pendingId.toString() }.toTypedArray(),
        )
    }

    @Synchronized
    fun countExposures(identity: String): Long = readableDatabase.rawQuery(
        "SELECT COUNT(*) FROM $TABLE WHERE identity = ?",
        arrayOf(identity),
    ).use { c ->
        c.moveToFirst()
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds. An identity with no
        // stored rows reads as 0.
        c.getLong(0)
    }

    @Synchronized
    fun insertExposure(seriesId: Long, createdAt: Long, identity: String, sceneKey: String) {
        val db = writableDatabase
        pruneOldRows(db)
        // Formats createdAt as UTC ISO-8601 with milliseconds; for example, 0 becomes
        // 1970-01-01T00:00:00.000Z.
        val utcFmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val values = ContentValues().apply {
            put("identity", identity)
            put("series_id", seriesId)
            put("scene_key", sceneKey)
            put("display_time", utcFmt.format(Date(createdAt)))
            put("created_at", createdAt)
        }
        try {
            db.insertOrThrow(TABLE, null, values)
        } catch (e: SQLiteFullException) {
            // When the size cap is hit, this drops the 1,000 lowest ids across all identities and
            // retries once. A second failure propagates to the caller.
            db.execSQL(
                "DELETE FROM $TABLE WHERE id IN (SELECT id FROM $TABLE ORDER BY id LIMIT 1000)",
            )
            db.insertOrThrow(TABLE, null, values)
        }
    }

    companion object {
        private const val TABLE = "exposures"
        private const val MAX_DATABASE_SIZE_BYTES = 5L * 1024 * 1024
        private const val MAX_ROWS = 10_000
        private const val MAX_AGE_DAYS = 3
        private const val PENDING_QUERY_LIMIT = 100
    }

    private fun pruneOldRows(db: SQLiteDatabase) {
        // Three days is 259,200,000 ms. Any row created before now minus that is deleted.
        val cutoffCreatedAt = System.currentTimeMillis() - MAX_AGE_DAYS * DAY_IN_MILLIS
        db.delete(
            TABLE,
            "created_at < ?",
            arrayOf(cutoffCreatedAt.toString()),
        )
        // Keeps only the newest 10,000 rows by id. LIMIT -1 means no limit, so with 10,005 rows
        // the five lowest ids are deleted.
        db.execSQL(
            """
            DELETE FROM $TABLE WHERE id IN (
                SELECT id FROM $TABLE ORDER BY id DESC LIMIT -1 OFFSET ${MAX_ROWS}
            )
            """.trimIndent(),
        )
    }
}
