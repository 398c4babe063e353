/*
 * Pairs an exposure record with a pending id; toString prints the pair in a short form.
 */
package app.exposure

import com.talvatro.tianju.network.param.SeriesExposureRecord

data class PendingExposure(
    val pendingId: Long,
    val record: SeriesExposureRecord
) {
    override fun toString(): String {
        return "Pending(id=" + pendingId + ", record=" + record + ")"
    }
}
