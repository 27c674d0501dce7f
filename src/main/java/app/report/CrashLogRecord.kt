/*
 * Immutable crash snapshot filled by CrashHandler.buildRecord and written field by field by
 * toJson; message is its only nullable field.
 */
package app.report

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
