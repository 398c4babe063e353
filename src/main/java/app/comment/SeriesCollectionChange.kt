package app.comment

/** A series' collected state and collection count, as the server or a toggle last set them. */
data class SeriesCollectionChange(
    val seriesId: String,
    val collectNum: Int,
    val isCollected: Boolean
)
