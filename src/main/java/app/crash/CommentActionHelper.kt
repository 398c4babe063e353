package app.crash

/**
 * Sends a saved crash record to the server as its JSON text, through the same exception report
 * endpoint the player errors use. Runs on CrashReporter's background executor.
 */
class CommentActionHelper {

    /** True when the server took the record. */
    fun report(record: CrashLogRecord): Boolean {
        val json = with(CrashReporter) { record.toJson() }
        return PlayerErrorReporter.uploadLog(json.toString())
    }
}
