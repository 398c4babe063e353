package app.crash

/**
 * 未捕获异常的记录实体，由 [CrashReporter] 保存为 JSON 文件。
 */
data class CrashLogRecord(
    val crashId: String,
    val timestamp: Long,
    val threadName: String,
    val exceptionClass: String,
    val message: String?,
    val stackTrace: String,
    val appVersionName: String,
    val appVersionCode: Int,
    val packageName: String,
    val userId: String,
    val deviceBrand: String,
    val deviceModel: String,
    val androidVersion: String,
    val sdkInt: Int
)
