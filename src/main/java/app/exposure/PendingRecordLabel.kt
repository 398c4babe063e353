/*
 * Labels every pending exposure with the same fixed text; PLACEHOLDER is a shared instance.
 */
package app.exposure

class PendingRecordLabel : (PendingExposure) -> CharSequence {
    override fun invoke(pending: PendingExposure): CharSequence {
        return "?"
    }

    companion object {
        val PLACEHOLDER = PendingRecordLabel()
    }
}
