package sysprops

import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs getprop and returns its output, the system property dump of "[name]: [value]" lines, or null
 * when it can't be run. The started process is kept in processRef, so the caller can destroy it
 * while this still waits on its output. At most maxMegabytes MB of output is read.
 */
class ProcessReader(
    private val processRef: AtomicReference<Process?>,
    private val maxMegabytes: Int
) : Callable<String?> {

    override fun call(): String? {
        val process = try {
            ProcessBuilder("getprop").redirectErrorStream(true).start()
        } catch (e: Exception) {
            return null
        }
        processRef.set(process)
        return try {
            val limit = maxMegabytes * 1024 * 1024
            val text = StringBuilder()
            process.inputStream.bufferedReader().use { reader ->
                val buffer = CharArray(8192)
                while (text.length < limit) {
                    val read = reader.read(buffer)
                    if (read < 0) break
                    text.append(buffer, 0, read)
                }
            }
            text.toString()
        } catch (e: Exception) {
            null
        } finally {
            process.destroy()
        }
    }
}
