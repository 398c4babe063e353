package app.download

/** The selection of a download list, by the keys its adapter gives its rows. */
interface DownloadSelection {
    fun getSelectedIds(): List<String>

    /** Drops the rows whose key is among keys, and those keys from the selection. */
    fun removeSelected(keys: Set<String>)
}
