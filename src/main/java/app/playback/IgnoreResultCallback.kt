/*
 * Provides a shared callback that accepts a success flag and a list of updated rows and discards
 * both.
 */
package app.playback

object IgnoreResultCallback : (Boolean, List<*>) -> Unit {
    override fun invoke(success: Boolean, updatedRows: List<*>) {
        // 忽略回调结果
    }
}
