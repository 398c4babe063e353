/*
 * Wraps an Okio BufferedSource as a closeable body; closing it closes the source, and equality and
 * hash follow the wrapped source.
 */
package app.http

import okio.BufferedSource

@OptIn(ExperimentalStdlibApi::class)
class SourceResponseBody(val source: BufferedSource):AutoCloseable {

    override fun close() {
        source.close()
    }

    override fun equals(other: Any?): Boolean {
     return (other is SourceResponseBody)&&(source==other.source)
    }

    override fun hashCode(): Int {
        return source.hashCode()
    }

    override fun toString(): String {
        return "SourceResponseBody(source="+source+")"
    }
}
